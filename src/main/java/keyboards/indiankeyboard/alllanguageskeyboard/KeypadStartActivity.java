/*
 * Home screen of the keyboard app. Four image buttons open the themes screen, the settings screen,
 * or the shared sticker/GIF screen, and a "more" button opens a popup menu to rate or share the
 * app. A horizontal gallery picks the keyboard language. On create it sets up the storage paths
 * through KeyboardSettings and, if the theme, language or sticker list is still null, fills them
 * on a background LoadDataTask. The chosen gallery position is saved in shared preferences as
 * "languagecodenumber", along with a derived "languagecode", and the saved position becomes the
 * gallery's starting selection. A banner ad is shown through one of two ad paths, and the
 * AdManager path is released in onDestroy.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.BannerAd;
import keyboards.indiankeyboard.alllanguageskeyboard.adapters.GalleryAdapter;
import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.KeypadOnlineStickerActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class KeypadStartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only when the random choice in onCreate takes the AdManager path. Otherwise it stays
     * null, which is why onDestroy checks it before calling destroy.
     */
    AdManager adManager;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Tries the market: URI first. If no activity can handle it, it falls back to the web store
     * page for the same package. The outer catch swallows any other failure, including a fallback
     * that also finds no handler, so a menu tap never crashes the screen.
     */
    private void openMarket(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT together with
            // MULTIPLE_TASK opens it as a separate task rather than on top of this one.
            goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goMarket);
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + packageName)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inflates R.menu.main anchored to the tapped view. Item ids that match no case fall through
     * to default. The listener returns true for every item, so every click is treated as handled.
     */
    void showPopupMenu(View v) {
        PopupMenu pop = new PopupMenu(this, v);
        pop.getMenuInflater().inflate(R.menu.main, pop.getMenu());
        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_rateus:
                        try {
                            openMarket(getPackageName());
                        } catch (Exception e) {
                        }
                        ;
                        break;
                    case R.id.menu_tellafriend:
                        try {
                            String subject = getResources().getString(
                                    R.string.app_name);
                            // The shared text is the tellafriend string, a space, and the store
                            // details URL built from getPackageName(). Using the package name
                            // means the link always points at the running app.
                            String body = getResources().getString(
                                    R.string.tellafriend)
                                    + " "
                                    + "https://play.google.com/store/apps/details?id="
                                    + getPackageName();

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                            // The chooser makes the system show an app picker titled "Share
                            // Application" on every share, instead of reusing a default handler.
                            startActivity(Intent.createChooser(sharingIntent,
                                    "Share Application"));
                        } catch (Exception e) {
                        }
                        ;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        pop.show();
    }

    @Override
    public void onClick(View v) {
        // The intent stays null only in the default branch, and that branch returns before
        // startActivity is reached.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ivbtn_themes:
                intent = new Intent(KeypadStartActivity.this, KeypadThemeActivity.class);
                break;
            case R.id.ivbtn_settings:
                intent = new Intent(KeypadStartActivity.this, KeypadSettingActivity.class);
                break;
            // The sticker and gif buttons open the same activity. The static
            // KeyboardSettings.mode must be set before startActivity so that activity can tell
            // which mode to show.
            case R.id.ivbtn_sticker:
                KeyboardSettings.mode = "sticker";
                intent = new Intent(KeypadStartActivity.this, KeypadOnlineStickerActivity.class);
                break;
            case R.id.ivbtn_gif:
                KeyboardSettings.mode = "gif_popup";
                intent = new Intent(KeypadStartActivity.this, KeypadOnlineStickerActivity.class);
                break;
            default:
                // Views other than the four launcher buttons return here, so startActivity is
                // never called with a null intent.
                return;

        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainn);


        // All four launcher buttons share this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.ivbtn_themes).setOnClickListener(this);
        findViewById(R.id.ivbtn_sticker).setOnClickListener(this);
        findViewById(R.id.ivbtn_gif).setOnClickListener(this);
        findViewById(R.id.ivbtn_settings).setOnClickListener(this);

        // A process restored straight into this screen has not run the splash screen, which sets
        // the storage folders and context the loaders read.
        KeyboardSettings.initStoragePaths(getApplicationContext(), Environment.getExternalStorageState(),
                getSharedPreferences(KeyboardSettings.prefsName, MODE_PRIVATE));

        // Only a null list starts the task. If all three lists are non-null but one is empty, no
        // load is started from here, even though loadData itself would refill empty lists.
        if (KeyboardSettings.themeList == null || KeyboardSettings.languageList == null || KeyboardSettings.stickers == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above, execute() runs tasks one at a time. executeOnExecutor with
                // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks.
                new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoadDataTask().execute();
            }
        }


        findViewById(R.id.ivbtn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        LinearLayout adlayout = findViewById(R.id.banner_container);

        if (AdSettings.isAdEnabled(this)) {
            Random r = new Random();
            // nextInt(4) returns 0 to 3. A 0 or 2 shows BannerAd with argument 0, and a 1 or 3
            // takes the AdManager path, so each path is picked about half the time.
            int ii = r.nextInt(4);
            if (ii % 2 == 0) {
                BannerAd bannerAd = new BannerAd();
                bannerAd.show(this, adlayout, 0);
            } else {
                adManager = new AdManager();
                adManager.loadBanner(this, adlayout);
                // When AdManager calls onFallback, a BannerAd is shown in the same container with
                // argument 1 instead of 0.
                adManager.setFallbackListener(new AdManager.AdFallbackListener() {
                    @Override
                    public void onFallback() {
                        BannerAd bannerAd = new BannerAd();
                        bannerAd.show(KeypadStartActivity.this, adlayout, 1);
                    }
                });
            }


        }


        // This is the same preferences file passed to initStoragePaths, so language choices and
        // storage settings live together.
        prefs = getSharedPreferences(KeyboardSettings.prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        final Gallery galleryView = findViewById(R.id.gallery);
        galleryView.setSpacing(1);

        final GalleryAdapter galleryAdapter = new GalleryAdapter(this);
        galleryView.setAdapter(galleryAdapter);
        String[] lang_codes = getResources().getStringArray(R.array.language_code);
        galleryAdapter.setItems(new ArrayList(Arrays.asList(lang_codes)));

        // The position is stored as a string and parsed back here. The default "0" selects the
        // first language code, and a non-numeric stored value would throw NumberFormatException.
        galleryView.setSelection(Integer.parseInt(prefs.getString("languagecodenumber", "0")));

        galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Both writes use commit(), which writes synchronously on the UI thread. For
                // "languagecode", each "hi" in R.string.api_language_code is replaced by two
                // characters taken from R.string.pwd at position*2. For example, position 3 takes
                // substring(6, 8). R.string.pwd must be at least 2*(position+1) characters long,
                // or substring throws.
                prefsEditor.putString("languagecodenumber", "" + position)
                        .commit();

                // swap the default code for the two letters at this position in R.string.pwd
                prefsEditor.putString(
                        "languagecode",
                        ""
                                + getResources().getString(R.string.api_language_code)
                                .replace("hi",
                                        getString(R.string.pwd).substring(
                                                position * 2,
                                                (position * 2) + 2))).commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Releases the AdManager banner only when that path was chosen. A BannerAd shown directly is
     * not kept in a field, so it is not released here.
     */
    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }


    /**
     * Fills the static KeyboardSettings lists on a worker thread. It has no onPostExecute, so
     * nothing is told when loading ends, and readers see the results only through the static
     * fields.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            loadData(params);
            return null;
        }

        /**
         * Each list is loaded only if it is null or empty, so lists that are already filled are
         * left as they are.
         */
        protected Void loadData(Void... params) {

            if (KeyboardSettings.themeList == null || KeyboardSettings.themeList.size() == 0) {
                KeyboardSettings.loadThemes();
            }

            if (KeyboardSettings.languageList == null || KeyboardSettings.languageList.size() == 0) {
                KeyboardSettings.loadLanguages();
            }

            if (KeyboardSettings.stickers == null || KeyboardSettings.stickers.size() == 0) {
                KeyboardSettings.loadStickers();
            }

            return null;
        }

    }
}
