/*
 * Launch screen that decides where the app opens. onCreate sets up storage paths, then sends a
 * first-time user, one whose flagTutorial is unset, to KeypadWelcomeActivity. Otherwise it waits
 * for storage permissions and schedules navigateRunnable after 2 s. That runnable, or
 * launchNextScreen, opens KeypadStartActivity when this keyboard is the selected default, and
 * FirstScreenActivity otherwise. For returning users a splash ad is loaded half the time, and
 * while it is active navigateRunnable does nothing.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Random;

import keyboards.indiankeyboard.alllanguageskeyboard.ads.SplashAdManager;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class KeypadSplashActivity extends AppCompatActivity implements SplashAdManager.SplashAdListener {

    /**
     * Created along with the activity on the main thread, so posted runnables run on the main
     * thread.
     */
    Handler handler = new Handler();
    SplashAdManager splashAds;
    SharedPreferences preferences;

    /**
     * When a splash ad is active it returns without navigating and does not reschedule itself.
     */
    Runnable navigateRunnable = new Runnable() {

        @Override
        public void run() {
            // splashAds is assigned later in onCreate, but this runs at least 2 s after
            // scheduling, so the field is set by then.
            if (!splashAds.isAdActive()) {
                Intent intent;
                if (isKeyboardSelected()) {
                    intent = new Intent(KeypadSplashActivity.this, KeypadStartActivity.class);
                } else {
                    intent = new Intent(KeypadSplashActivity.this, FirstScreenActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    };
    private InputMethodManager inputMethodManager;


    /**
     * Returns the first installed input method whose package matches, or null if there is none.
     */
    public InputMethodInfo findInputMethod(String packageName, InputMethodManager manager) {
        for (InputMethodInfo inputMethodInfo : manager.getInputMethodList()) {
            if (packageName.equals(inputMethodInfo.getPackageName())) {
                return inputMethodInfo;
            }
        }
        return null;
    }

    public boolean isKeyboardDefault(Context context, InputMethodManager manager) {
        InputMethodInfo ownInputMethod = findInputMethod(context.getPackageName(), manager);
        return ownInputMethod != null && ownInputMethod.getId().equals(Settings.Secure.getString(context.getContentResolver(), "default_input_method"));
    }

    /**
     * The welcome path returns before any permission request or navigation is scheduled. onCreate
     * still continues after this, but its ad load is guarded by the same flag.
     */
    public void checkTutorialAndPermissions() {
        if (!preferences.getBoolean("flagTutorial", false)) {
            startActivity(new Intent(this, KeypadWelcomeActivity.class));
            finish();
            return;
        }
        if (checkStoragePermissions()) {
            scheduleNavigation();
        }
    }

    public void scheduleNavigation() {
        // Fixed 2000 ms splash delay before navigateRunnable runs.
        handler.postDelayed(navigateRunnable, 2000);
    }

    @SuppressLint("InlinedApi")
    boolean checkStoragePermissions() {
        boolean missingWritePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean missingReadPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        // Below API 23 this always returns true. From 23 on, if either permission is missing, it
        // requests both under code 201 and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (missingWritePermission || missingReadPermission)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                    }, 201);
            return false;
        }
        return true;
    }

    /**
     * True only when the manager exists, a current input method subtype is reported, and this
     * app's input method id equals the secure default setting.
     */
    public boolean isKeyboardSelected() {
        return inputMethodManager != null && inputMethodManager.getCurrentInputMethodSubtype() != null && isKeyboardDefault(getApplicationContext(), inputMethodManager);
    }


    @Override
    public void onBackPressed() {
        try {
            // Cancels the pending navigation so backing out of the splash opens no further screen.
            handler.removeCallbacks(navigateRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        preferences = getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);

        String state = Environment.getExternalStorageState();
        // Runs before checkTutorialAndPermissions so the paths are set up on both the welcome and
        // normal paths.
        KeyboardSettings.initStoragePaths(getApplicationContext(), state, preferences);
        checkTutorialAndPermissions();

        splashAds = new SplashAdManager();
        splashAds.setListener(this);

        final Random rand = new Random();
        // One-in-two chance, and only for users who have already seen the tutorial.
        int i = rand.nextInt(2);
        if (i == 0) {
            if (preferences.getBoolean("flagTutorial", false)) {
                splashAds.init(this);
                splashAds.load();
            }
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201: {
                // Indexes 0 and 1 follow the order the permissions were requested. Both must be
                // PERMISSION_GRANTED, otherwise the app closes.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    // Once both permissions are granted, navigation proceeds with the same 2 s
                    // delay as when they were already held.
                    scheduleNavigation();
                    return;
                }
            }
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // A splash closed before its 2 s are up (rotation, back) opens no next screen.
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    @Override
    public void launchNextScreen() {
        Intent intent = isKeyboardSelected() ? new Intent(this, KeypadStartActivity.class) : new Intent(this, FirstScreenActivity.class);
        startActivity(intent);
        finish();

    }
}
