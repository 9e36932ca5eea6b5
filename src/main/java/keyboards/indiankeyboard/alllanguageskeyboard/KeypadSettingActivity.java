/*
 * Settings screen whose five switches each read their initial value from ThemeManager and write
 * every change back to it. The sound switch also shows or hides the row that opens
 * KeypadSoundActivity. When AdSettings reports ads enabled, one of two banner sources is picked at
 * random, and an interstitial is loaded half the time. Both ad objects are released in onDestroy.
 * Back, from the system or the on-screen button, returns to KeypadStartActivity.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.AdSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.BannerAd;
import keyboards.indiankeyboard.alllanguageskeyboard.ads.InterstitialAdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class KeypadSettingActivity extends Activity {
    /**
     * Assigned only on the odd-draw banner path, so it may be null in onDestroy.
     */
    AdManager adManager;
    /**
     * Assigned only when the one-in-two draw below comes up 0.
     */
    InterstitialAdManager interstitialAds;

    /**
     * Shared instance from getInstance; the source of each switch's initial state and the place
     * each change is written to.
     */
    private ThemeManager themeManager;

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(KeypadSettingActivity.this, KeypadStartActivity.class);
        // CLEAR_TOP closes any activities above an existing KeypadStartActivity in the task
        // instead of stacking a new copy on top; this screen then finishes.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_setting);

        SwitchCompat  sc_vibrate = findViewById(R.id.sc_vibrate);
        SwitchCompat  sc_autosel = findViewById(R.id.sc_autosel);
        SwitchCompat  sc_insspace = findViewById(R.id.sc_insspace);
        SwitchCompat  sc_revert = findViewById(R.id.sc_revert);
        SwitchCompat  sc_sound= findViewById(R.id.sc_sound);
        themeManager = ThemeManager.getInstance(this);
        RelativeLayout soundLayout = findViewById(R.id.rl_souund_choose);
        // The row's visibility follows the stored sound flag when the screen opens, and sc_sound's
        // listener keeps it in step afterwards.
        if (themeManager.isSoundOn()) {
            soundLayout.setVisibility(View.VISIBLE);
        }else
            soundLayout.setVisibility(View.GONE);


      soundLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              startActivity(new Intent(KeypadSettingActivity.this, KeypadSoundActivity.class));
          }
      });

        // setChecked runs before the listener is attached, so restoring the stored value does not
        // write it back.
        sc_vibrate.setChecked(themeManager.isVibrateOn());
        sc_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                themeManager.setVibrateOn(isChecked);
            }
        });

        sc_insspace.setChecked(themeManager.isInsertSpaceOn());
        sc_insspace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                themeManager.setInsertSpaceOn(isChecked);
            }
        });

        sc_autosel.setChecked(themeManager.isAutoSelectOn());
        sc_autosel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                themeManager.setAutoSelectOn(isChecked);
            }
        });
        sc_revert.setChecked(themeManager.isRevertOn());
        sc_revert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                themeManager.setRevertOn(isChecked);
            }
        });

        sc_sound.setChecked(themeManager.isSoundOn());
        sc_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                themeManager.setSoundOn(isChecked);
                int visibility;
                if (isChecked) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                // The switch controls both the stored flag and whether the sound chooser row can
                // be reached.
                soundLayout.setVisibility(visibility);
            }
        });

        findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back icon uses the same navigation as the system back key.
                onBackPressed();
            }
        });

        final LinearLayout bannerContainer = findViewById(R.id.banner_container);

        if(AdSettings.isAdEnabled(this)) {
            final Random rand = new Random();
            // nextInt(4) yields 0 to 3, so 0 and 2 use BannerAd directly, while 1 and 3 use
            // AdManager with BannerAd as the fallback, an even split.
            int i = rand.nextInt(4);
            if (i % 2 == 0) {
                (new BannerAd()).show(this, bannerContainer, 0);
            } else {
                adManager = new AdManager();
                adManager.loadBanner(this, bannerContainer);
                // Falls back to the other banner type when this one fails
                adManager.setFallbackListener(new AdManager.AdFallbackListener() {
                    @Override
                    public void onFallback() {
                        (new BannerAd()).show(KeypadSettingActivity.this, bannerContainer, 1);
                    }
                });

            }
        }

        // This one-in-two draw runs whether or not AdSettings reports ads enabled.
        int i = new Random().nextInt(2);
        if (i == 0) {
            interstitialAds = new InterstitialAdManager();
            interstitialAds.load(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Ad objects are released before super.onDestroy.
        if(adManager!=null)
            adManager.destroy();

        if(interstitialAds!=null){
            interstitialAds.destroy();
        }
        super.onDestroy();
    }
}
