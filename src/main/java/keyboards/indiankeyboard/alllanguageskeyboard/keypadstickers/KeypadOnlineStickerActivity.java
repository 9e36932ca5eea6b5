/*
 * Lets the user browse sticker or GIF packs listed by a server and download one of them.
 * KeyboardSettings.mode is read in several places and picks the folders, the preferences key, the
 * header and which server list fills the grid. loadStickerList fetches keyboard.php and fills the
 * list it shares with OnlineStickerAdapter. Tapping a row starts a DownloadTask that saves the
 * preview file, downloads and unzips the pack archive and appends the pack name to the JSON array
 * stored under prefKey. On success the row is removed and a PostDownloadTask passes the pack to
 * KeyboardSettings.applyPack and closes the shared progress dialog.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import keyboards.indiankeyboard.alllanguageskeyboard.KeypadStartActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.BannerAd;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.InterstitialAdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.jsonmodel.StickerModel;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

@SuppressLint({ "NewApi" })
public class KeypadOnlineStickerActivity extends Activity {

	// This is the same list object given to the adapter. loadStickerList refills it in place and
	// removeAt shrinks it, so a grid position in onItemClick always indexes the row that is shown.
	ArrayList<String> stickerNames;
	GridView stickerGrid;

	ProgressDialog progressDialog;
	TextView statusText, headerText;
	// Set in onCreate to "stknm" for sticker mode or "gifnm" for gif_popup mode. Any other mode
	// leaves it null.
	String prefKey;

	// Fetches one pack's preview file into stickerDir, then downloads the pack zip into zipDir,
	// unzips it there, deletes the zip and records the base name under prefKey. position is the
	// grid row removed when the task succeeds.
	public class DownloadTask extends AsyncTask<Void, String, Boolean> {
		String url;
		String zipUrl;
		File zipFile;
		/**
		 * Set by onCancelled. doInBackground checks it before unzipping, and onPostExecute checks
		 * it before treating the run as a success.
		 */
		boolean cancelled = false;
		/**
		 * zipDir and stickerDir are chosen by mode in the constructor and stay null for any other
		 * mode. fileBaseName is filled in doInBackground.
		 */
		String zipDir, stickerDir, fileBaseName;
		int position;

		/**
		 * url is the preview image shown in the grid, zipUrl is the archive with the pack
		 * contents, and position is the adapter row to remove after success.
		 */
		public DownloadTask(String url, String zipUrl, int position) {
			super();
			this.position = position;
			this.url = url;
			this.zipUrl = zipUrl;

			if (KeyboardSettings.mode.equals("sticker")) {
				zipDir = KeyboardSettings.stickerZipDir;
				stickerDir = KeyboardSettings.stickerDir;

			} else if (KeyboardSettings.mode.equals("gif_popup")) {
				zipDir = KeyboardSettings.gifZipDir;
				stickerDir = KeyboardSettings.gifDir;
			}

		}

		/**
		 * Deletes whatever the download has written so far and ignores any error from the deletes.
		 * downloadedFile is the activity field, so it refers to the newest preview file written by
		 * any task.
		 */
		@Override
		protected void onCancelled() {

			try {
				if (downloadedFile != null && downloadedFile.exists())
					downloadedFile.delete();
				if (zipFile != null && zipFile.exists())
					zipFile.delete();
			} catch (Exception e) {

			}
			cancelled = true;
			super.onCancelled();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				URL stickerUrl = new URL(url);
				File file = new File(url);
				File dir = new File(stickerDir);
				if (!dir.exists())
					dir.mkdirs();

				// Download the Sticker

				Gson gson = new Gson();

				// Cuts at the first dot, so "cats.v2.png" gives "cats.v2"… no, it gives "cats". A
				// name with no dot makes substring throw, and the catch below turns that into a
				// false result.
				fileBaseName = file.getName().substring(0,
						file.getName().indexOf("."));

				// Names are kept as a JSON string array, "[]" before the first one. This name is
				// saved once the pack is downloaded and unzipped.
				String savedNamesJson = prefs.getString(prefKey, "[]");

				// The stored array is read and extended here but written only after the archive is
				// unzipped. A second download of the same pack appends the name again, because
				// nothing checks for duplicates.
				ArrayList<String> namesList = new ArrayList<String>(
						Arrays.asList(gson.fromJson(savedNamesJson, String[].class)));
				namesList.add(fileBaseName);
				String namesJson = gson.toJson(namesList.toArray(new String[namesList
						.size()]));

				InputStream input = new BufferedInputStream(
						stickerUrl.openStream());
				OutputStream output = new BufferedOutputStream(
						new FileOutputStream(dir + "/" + file.getName()));

				// Copies the preview one byte at a time through the buffered streams until read
				// returns -1.
				int data = input.read();
				while (data != -1) {
					output.write(data);
					data = input.read();
				}
				input.close();
				output.close();
				// Set only after the preview is fully written. PostDownloadTask later takes the
				// pack name from this file.
				downloadedFile = new File(dir + "/" + file.getName());

				// Drops the last extension only: ".../stk/cats.zip" becomes ".../stk/cats".
				String zipUrlNoExt = zipUrl
						.substring(0, zipUrl.lastIndexOf('.'));

				// now attempt the Zip file (resoureces)

				int count;
				URL zipFileUrl = new URL(zipUrl);
				// getContentLength is -1 when the server sends no length. The progress step below
				// skips percentages in that case.
				URLConnection connection = zipFileUrl.openConnection();
				connection.connect();
				// getting file length
				int lengthOfFile = connection.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(zipFileUrl.openStream());

				// Output stream to write file
				dir = new File(zipDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The archive is saved as zipDir/<name>.zip, and unzip below opens the file by
				// that same name.
				String zipBaseName = new File(zipUrlNoExt).getName();
				zipFile = new File(dir, zipBaseName + ".zip");

				output = new FileOutputStream(zipFile);

				byte buffer[] = new byte[1024];

				long total = 0;

				while ((count = input.read(buffer)) != -1) {
					// total is a long, so total * 100 cannot overflow for large archives. For
					// example, 512 of 2048 bytes publishes "25".
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called. A server that sends no length
					// (-1) or 0 gets no percent.
					if (lengthOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lengthOfFile));

					// writing data to file
					output.write(buffer, 0, count);
				}

				output.flush();
				// closing streams
				output.close();
				input.close();

				// The archive is deleted whether or not extraction worked. A failed extraction
				// returns false before the name list is saved.
				if (!cancelled) {
					boolean unzipped = unzip(zipDir + "/", new File(zipUrlNoExt).getName() + ".zip");
					zipFile.delete();
					if (!unzipped)
						return false;
				}

				// Replaces the stored array with the list read at the start of the task plus this
				// pack's name.
				prefs.edit().putString(prefKey, namesJson).commit();

			} catch (Exception e) {

				// Any failure ends here: a malformed URL, a name without a dot, a network error or
				// a write error. The row then stays in the grid.
				return false;

			}

			return true;
		}

		/**
		 * Runs on the UI thread. After a download it drops the pack from the grid and then applies
		 * it in the background; PostDownloadTask dismisses the dialog. A failed download keeps its
		 * row and only closes the dialog.
		 */
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			try {
				if (!cancelled && result) {
					stickerAdapter.removeAt(position);
					new PostDownloadTask().execute();
				} else {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			// The percentage travels as a string, so it is parsed back into the 0 to 100 range set
			// by setMax.
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPreExecute() {

			cancelled = false;

			// The dialog cannot be cancelled by the user; PostDownloadTask dismisses it, or
			// onPostExecute when the download fails.
			progressDialog = new ProgressDialog(KeypadOnlineStickerActivity.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Downloading file..");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();

			super.onPreExecute();
		}

	}

	// Extracts every entry of absolutePath + filename into absolutePath. The path must end with a
	// separator because entry names are joined to it by concatenation. Returns false on any
	// IOException.
	private boolean unzip(String absolutePath, String filename) {

		try {
			FileInputStream fin = new FileInputStream(absolutePath + filename);
			ZipInputStream zin = new ZipInputStream(
					new BufferedInputStream(fin));
			ZipEntry ze = null;
			byte[] buffer = new byte[1024];
			while ((ze = zin.getNextEntry()) != null) {

				String fileName = ze.getName();

				// skip entries that would land outside the target folder
				File target = new File(absolutePath + fileName);
				// With absolutePath "/d/zips/", the entry "../a.png" resolves to "/d/a.png". That
				// path does not start with "/d/zips/", so the entry is skipped.
				if (!target.getCanonicalPath().startsWith(
						new File(absolutePath).getCanonicalPath() + File.separator)) {
					continue;
				}

				if (ze.isDirectory()) {
					File files = new File(absolutePath + fileName);
					files.mkdirs();

				} else {
					FileOutputStream fout = new FileOutputStream(absolutePath
							+ fileName);
					int count = 0;
					while ((count = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}

					fout.close();

					// Only file entries are closed here. getNextEntry also closes the current
					// entry before it moves on.
					zin.closeEntry();
				}

			}

			zin.close();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	// Returns true whenever there is an active network, without checking whether it is actually
	// connected.
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	OnlineStickerAdapter stickerAdapter;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	// Sends a GET to baseUrl + "keyboard.php" and parses the response as a StickerModel. Failures
	// inside onSuccess are swallowed, and a request failure only shows a toast.
	void loadStickerList() {

		try {

			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

			client.get(KeyboardSettings.baseUrl + "keyboard.php",
					new com.loopj.android.http.AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							StickerModel stickerModel = null;
							try {
								String json = new String(responseBody);
								Gson gson = new Gson();
								stickerModel = gson.fromJson(json, StickerModel.class);
							} catch (Exception e) {

							}

							// A parse failure leaves stickerModel null and the grid unchanged.
							if (stickerModel != null) {

								statusText.setVisibility(View.GONE);

								// Any mode other than "sticker" takes the GIF list. Clearing and
								// refilling in place keeps the list shared with the adapter.
								if (KeyboardSettings.mode.equals("sticker")) {

									stickerNames.clear();
									stickerNames.addAll(stickerModel.getSticker());
								} else {
									stickerNames.clear();
									stickerNames.addAll(stickerModel.getGif());
								}
								// setNames, which refreshes the grid, runs only when the list is
								// not empty. An empty server list leaves the grid blank.
								if (stickerNames != null
										&& stickerNames.size() > 0)
									stickerAdapter.setNames(stickerNames);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							// Shows a toast with empty text.
							Toast.makeText(KeypadOnlineStickerActivity.this, "",
									Toast.LENGTH_SHORT).show();
						}

					});

		} catch (Exception e) {

		}

	}

	// Applies the downloaded pack of the current mode. The name drops the
	// last extension, so "cats.png" gives "cats".
	public class PostDownloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			if (KeyboardSettings.mode.equals("sticker")) {

				// This task is started from DownloadTask.onPostExecute, so downloadedFile is the
				// preview that was just saved. Cutting at the last dot turns "cats.png" into
				// "cats".
				String name = downloadedFile.getName().substring(
						0,
						downloadedFile.getName().lastIndexOf(
								".")).trim();
				KeyboardSettings.applyPack(name, "sticker");

			} else if (KeyboardSettings.mode.equals("gif_popup")) {

				String name = downloadedFile.getName().substring(
						0,
						downloadedFile.getName().lastIndexOf(
								".")).trim();
				KeyboardSettings.applyPack(name, "gif_popup");

			} else {
				return null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The dialog was opened by DownloadTask.onPreExecute and stays up until this
				// point. Errors while dismissing it are ignored.
				progressDialog.dismiss();
			} catch (Exception e) {

			}

			try {
				Toast.makeText(getApplicationContext(), "Download Completed",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {

			}

			super.onPostExecute(result);

		}
	}

	// Finishes this screen and brings up KeypadStartActivity instead. CLEAR_TOP drops any
	// activities that sit above an existing instance of it.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(KeypadOnlineStickerActivity.this, KeypadStartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	// Shared by DownloadTask, which sets it and deletes it on cancel, and PostDownloadTask, which
	// reads it.
	File downloadedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_online_sticker);

		// Opens the same preferences file that StickerPage uses, and the downloaded-name arrays
		// are kept in it.
		prefs = getSharedPreferences(KeyboardSettings.prefsName,
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		LinearLayout bannercontainer = findViewById(R.id.banner_container);
		if (AdSettings.isAdEnabled(KeypadOnlineStickerActivity.this)) {
			// randomly pick one of the two ad placements
			int x = new Random().nextInt(4);
			// nextInt(4) gives 0 to 3. The values 0 and 2 show BannerAd with 0. The values 1 and 3
			// use AdManager, which falls back to BannerAd with 1, so each path has an even chance.
			if (x % 2 == 0) {
				BannerAd bannerAd = new BannerAd();
				bannerAd.show(KeypadOnlineStickerActivity.this, bannercontainer, 0);

			} else {
				adManager = new AdManager();
				adManager.loadBanner(KeypadOnlineStickerActivity.this, bannercontainer);
				adManager
						.setFallbackListener(new AdManager.AdFallbackListener() {
							@Override
							public void onFallback() {
								BannerAd bannerAd = new BannerAd();
								bannerAd.show(KeypadOnlineStickerActivity.this,
										bannercontainer, 1);
							}
						});
			}
		}
		// This draw is independent of the AdSettings check above, so the interstitial is shown on
		// half of the launches.
		int y = new Random().nextInt(2);
		if (y == 0) {
			interstitialAd = new InterstitialAdManager();

			interstitialAd.show(KeypadOnlineStickerActivity.this);
		}

		stickerGrid = findViewById(R.id.gvonlinestk);
		statusText = findViewById(R.id.textView1);
		headerText = findViewById(R.id.textHeader);

		if (KeyboardSettings.mode.equals("sticker")) {
			headerText.setText("Sticker Store");
			prefKey = "stknm";
		} else if (KeyboardSettings.mode.equals("gif_popup")) {
			headerText.setText("Gif Store");
			prefKey = "gifnm";

		}

		stickerNames = new ArrayList<String>();
		stickerAdapter = new OnlineStickerAdapter(getApplicationContext(),
				stickerNames);
		stickerGrid.setAdapter(stickerAdapter);

		// The list is loaded only here. Coming back online does not reload it until the activity
		// is created again.
		if (!isNetworkAvailable()) {

			statusText.setVisibility(View.VISIBLE);
			statusText.setText("Please Connect to Internet");
		} else {
			loadStickerList();
		}

		findViewById(R.id.ivbtn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();

					}
				});

		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if (isNetworkAvailable()) {
					// Server names are relative paths. "stk/cats.png" gives baseUrl +
					// "stk/cats.png" for the preview and baseUrl + "stk/cats.zip" for the pack.
					// replace changes every ".png" in the name, not only the last one.
					String fileUrl = KeyboardSettings.baseUrl
							+ stickerNames.get(position);
					String zipUrl = "";
					if (KeyboardSettings.mode.equals("sticker")) {

						zipUrl = KeyboardSettings.baseUrl
								+ stickerNames.get(position).replace(".png",
										".zip");

					} else {

						zipUrl = KeyboardSettings.baseUrl
								+ stickerNames.get(position).replace(".gif",
										".zip");

					}

					DownloadTask downloadTask = new DownloadTask(fileUrl,
							zipUrl, position);
					downloadTask.execute();

				} else {
					Toast.makeText(getApplicationContext(),
							"No Internet Connection Found", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	};

	AdManager adManager;
	InterstitialAdManager interstitialAd;

	// Releases whichever ad objects onCreate created. Either one may be null, depending on the
	// random draws.
	@Override
	protected void onDestroy() {
		if (adManager != null) {
			adManager.destroy();
		}
		if (interstitialAd != null)
			interstitialAd.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
