/*
 * Themes screen: a grid of themes from ThemeListAdapter, a button that toggles the soft keyboard,
 * and a back button that returns to KeypadStartActivity. A global-layout listener on the root view
 * estimates the keyboard's height from the visible window frame. It uses that estimate to switch
 * the toggle button's icon between its up and down images. On create the screen picks a banner
 * path at random, as the start screen does, and with a one-in-two chance shows an interstitial.
 * Both ad objects are released in onDestroy.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.BannerAd;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.InterstitialAdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.adapters.ThemeListAdapter;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

/**
 * Themes screen: a grid of keyboard themes and a button that shows or hides the keyboard to try them.
 */
public class KeypadThemeActivity extends Activity {
    ThemeManager themeManager;
    RelativeLayout rootView;
    AdManager adManager;
    InterstitialAdManager startupAd;
    private Button showKeyboardButton;

    /**
     * SHOW_FORCED shows the keyboard for this window's token if it is hidden, and hides it if it
     * is shown. The button icon is then updated by KeyboardVisibilityListener on the next layout
     * pass, not here.
     */
    public void toggleKeyboard() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imeManager.toggleSoftInputFromWindow(rootView.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

    }


    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing KeypadStartActivity to the front and closes the activities
        // above it. finish() then removes this screen as well.
        Intent i = new Intent(KeypadThemeActivity.this,
                KeypadStartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_theme);

        rootView = findViewById(R.id.root_view);

        // This is registered before showKeyboardButton is assigned. That works because layout
        // callbacks only run after onCreate returns.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardVisibilityListener());
        themeManager = ThemeManager.getInstance(this);

        GridView grid = findViewById(R.id.store_grid);
        grid.setAdapter(new ThemeListAdapter(KeypadThemeActivity.this));
        showKeyboardButton = findViewById(R.id.show_keyboard);
        findViewById(R.id.show_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard();
            }
        });

        findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final LinearLayout adlayout = findViewById(R.id.banner_container);

        if (AdSettings.isAdEnabled(this)) {
            Random r = new Random();
            // Values 0 and 2 pick BannerAd directly, and 1 and 3 pick AdManager with a BannerAd
            // fallback, giving about a 50/50 split.
            int ii = r.nextInt(4);
            if (ii % 2 == 0) {
                BannerAd bannerAd = new BannerAd();
                bannerAd.show(this, adlayout, 0);
            } else {
                adManager = new AdManager();
                adManager.loadBanner(this, adlayout);
                adManager.setFallbackListener(new AdManager.AdFallbackListener() {
                    @Override
                    public void onFallback() {
                        BannerAd bannerAd = new BannerAd();
                        bannerAd.show(KeypadThemeActivity.this, adlayout, 1);
                    }
                });
            }


        }


        // The interstitial is created on about half of the screen's creations. startupAd stays
        // null otherwise, which onDestroy checks.
        if (new Random().nextInt(2) == 0) {
            startupAd = new InterstitialAdManager();
            startupAd.show(this);
        }

    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        if (startupAd != null) {
            startupAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on every layout pass of the root view, so the icon follows the keyboard whether it was
     * opened by the button or by the system.
     */
    class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public void onGlobalLayout() {
            final Rect rootHitRect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rootHitRect);

            final int screenHeight = rootView.getRootView().getHeight();
            // Example: screen height 2000 with a visible bottom of 1200 gives 800, which is above
            // 300 (15%), so the keyboard counts as open. A bottom of 1950 gives 50, such as a
            // navigation bar, so it counts as closed.
            int keypadHeight = screenHeight - rootHitRect.bottom;

            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                showKeyboardButton.setBackground(getResources().getDrawable(R.drawable.popup_down));
            } else {
                // keyboard is closed
                showKeyboardButton.setBackground(getResources().getDrawable(R.drawable.popup_up));
            }
        }
    }
}
