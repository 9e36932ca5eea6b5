/*
 * Welcome tutorial shown before the main screen: a ViewPager of tutorial layouts with dot
 * indicators, back and next buttons, and a storage-permission gate. On Android M and later, if
 * write-storage permission is missing, an extra first page is added. The next button and swipes on
 * that page are then blocked until the permission is granted. Once the permission is present, or
 * right away on older versions, FirstRunSetupTask runs prepareFirstRun in the background and then
 * sets tutorialLoaded. Pressing next on the last page stores "flagTutorial" and opens
 * FirstScreenActivity only after tutorialLoaded is true; until then it shows a wait toast.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.utility.FirstRunTask;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class KeypadWelcomeActivity extends Activity {

    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private ArrayList<Integer> pageLayouts;
    private ImageButton backButton;
    private ImageButton nextButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the result of the latest permission check made by ensureStoragePermission.
     */
    int storagePermission;
    /**
     * Written in onPostExecute and read by the next button's click handler, both on the UI thread.
     */
    boolean tutorialLoaded = false;
    /**
     * Starts at 0. It is set to position+1 on page selection, to next by the next button, and back
     * to 0 when permission is still missing. Only onTouch reads it, comparing it with 0.
     */
    int currentPage;

    /**
     * Rebuilds every dot on each page change. All dots use colorsInactive[currentPage], then the
     * current dot is recolored with colorsActive[currentPage]. For example, on page 2 of six, dot
     * 2 gets colorsActive[2] and the other five get colorsInactive[2], so both color arrays need
     * an entry for every page index.
     */
    private void addDots(int currentPage) {
        dots = new TextView[this.pageLayouts.size()];

        int[] colorsActive = getResources().getIntArray(
                R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(
                R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }


    /**
     * Adds the offset to the current item without clamping. On the last page of six (index 5), an
     * offset of 1 gives 6, which the next button treats as the end of the tutorial.
     */
    private int getRelativePage(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addDots(position);
            backButton.setVisibility(position > 0 ? View.VISIBLE
                    : View.INVISIBLE);
            // After any page selection, including going back to position 0, currentPage becomes at
            // least 1, so onTouch stops gating swipes.
            currentPage = position + 1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Returns true when the permission is already granted. Otherwise it asks the system with
     * request code 2001 and returns false. A later grant is noticed only when
     * ensureStoragePermission checks again.
     */
    private boolean requestStoragePermission() {
        List<String> permissionList = new ArrayList<String>();
        permissionList.clear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList
                    .add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList
                    .toArray(new String[permissionList.size()]), 2001);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Besides reporting the permission state, every call that finds it granted starts a new
     * FirstRunSetupTask. Repeated clicks or touches can therefore start several tasks.
     */
    public Boolean ensureStoragePermission() {
        storagePermission = ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new FirstRunSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new FirstRunSetupTask().execute();
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Triggers the permission request and ignores its return value.
     */
    public void layoutTwo(View v) {
        requestStoragePermission();
    }


    /**
     * Builds each page by inflating pageLayouts.get(position). instantiateItem returns the view
     * itself, so isViewFromObject only needs an identity check.
     */
    public class TutorialPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public TutorialPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(pageLayouts.get(position),
                    container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View contentView, Object objectValue) {
            return contentView == objectValue;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Runs on FirstRunSetupTask's worker thread. It loads prefs if they are missing, and starts
     * FirstRunTask only while "firstrun" is true, which is also the default. This method does not
     * change that flag.
     */
    public void prepareFirstRun() {
        if (prefs == null) {
            prefs = getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        }
        if (prefs.getBoolean("firstrun", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new FirstRunTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new FirstRunTask(getApplicationContext()).execute();
            }

        }
    }

    /**
     * super.onBackPressed finishes the activity. The home intent then sends the user to the
     * launcher, and System.exit ends the whole process.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);

        finish();
        System.exit(0);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        backButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        prefs = getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        pageLayouts = new ArrayList<Integer>();
        // From M on, storage permission is granted at runtime, so the permission page is added
        // only when it is missing. Below M the permission comes with the install, so setup starts
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ensureStoragePermission()) {
                pageLayouts.add(R.layout.tutorial_s1);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new FirstRunSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new FirstRunSetupTask().execute();
            }
        }


        // These five pages are always present, so the pager has five or six pages depending on the
        // permission check above.
        pageLayouts.add(R.layout.tutorial_s2);
        pageLayouts.add(R.layout.tutorial_s3);
        pageLayouts.add(R.layout.tutorial_s4);
        pageLayouts.add(R.layout.tutorial_s5);
        pageLayouts.add(R.layout.tutorial_s6);
        // The dots are drawn for page 0 here because onPageSelected does not fire for the initial
        // page.
        addDots(0);
        pagerAdapter = new TutorialPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves one page back. The button is shown only when the position is above 0.
                int previous = getRelativePage(-1);
                if (previous < pageLayouts.size()) {
                    viewPager.setCurrentItem(previous);
                } else {
                    finish();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one page, or finishes the tutorial when next reaches the page
                // count.
                int next = getRelativePage(1);
                currentPage = next;
                if (next < pageLayouts.size()) {
                    // next == 1 means leaving the first page. On M and up that step is refused
                    // with a toast until permission exists, and currentPage is reset to 0 so the
                    // swipe gate stays on.
                    if (next == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!ensureStoragePermission()) {
                            Toast.makeText(getApplicationContext(), "Grant Permission", 2).show();
                            currentPage = 0;
                        } else {
                            viewPager.setCurrentItem(next);
                        }
                    } else {
                        viewPager.setCurrentItem(next);
                    }
                } else {
                    if (next == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!ensureStoragePermission()) {
                            Toast.makeText(getApplicationContext(), "Grant Permission", 2).show();
                            return;
                        }
                    }
                    // tutorialLoaded is set only after FirstRunSetupTask finishes, so the user
                    // cannot leave before setup has run. "flagTutorial" is saved with apply() just
                    // before switching screens.
                    if (tutorialLoaded) {
                        prefsEditor.putBoolean("flagTutorial", true);
                        prefsEditor.apply();
                        Intent i = new Intent(getApplicationContext(),
                                FirstScreenActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {

                        Toast.makeText(getApplicationContext(), "Please Wait...!", 2).show();
                    }

                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the pager cannot be swiped off the first
                // page while permission is missing.
                if (currentPage == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!ensureStoragePermission()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Runs prepareFirstRun on a worker thread, then sets tutorialLoaded on the UI thread in
     * onPostExecute. prepareFirstRun only starts FirstRunTask and does not wait for it, so
     * tutorialLoaded can become true before FirstRunTask completes.
     */
    public class FirstRunSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            runSetup(params);
            return null;
        }

        protected Void runSetup(Void... params) {
            prepareFirstRun();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            tutorialLoaded = true;
        }
    }


}
