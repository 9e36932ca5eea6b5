/*
 * Setup screen that guides the user to enable this app's keyboard and then pick it. One button
 * opens the system input method settings and the other opens the input method picker;
 * refreshButtonStates switches them once this package appears among the enabled input methods.
 * After setup in onCreate, startPolling checks every 500 ms on the UI thread whether this keyboard
 * is the default. When it is, the timer is cancelled and KeypadStartActivity opens with request
 * code 1, whose return finishes this screen. onCreate also stores thumbnail dimensions derived
 * from the screen width in shared preferences.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class FirstScreenActivity extends Activity {

    /**
     * Taken from the application context in onCreate; every use checks it for null first.
     */
    private InputMethodManager inputMethodManager;
    private ImageButton enableKeyboardButton;
    private ImageButton setKeyboardButton;
    /**
     * Created in startPolling; cancelled when the keyboard is found to be default and again in
     * onDestroy.
     */
    private Timer timer;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Converts using the system display density rather than this activity's resources. For
     * example, at 480 dpi the scale is 3.0, so 30 dp becomes 90. The result is rounded to a whole
     * number but returned as a float.
     */
    public static float dpToPx(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f;

        return Math.round(dp * scale);
    }

    /**
     * Its only caller passes setKeyboardButton, which is also the button whose background changes
     * here.
     */
    private void activateButton(ImageButton imageButton) {
        imageButton.setEnabled(true);
        setKeyboardButton.setBackgroundResource(R.drawable.ic_switch_active);
    }


    /**
     * Linear search through the enabled input methods for this app's package; when nothing
     * matches, the loop leaves i equal to the list size. For example, with three enabled methods
     * and ours at index 1, i stops at 1, which differs from 3, so the buttons are switched. If
     * nothing matches, the buttons keep whatever state they had.
     */
    private void refreshButtonStates() {
        List<InputMethodInfo> enabledInputMethodList = this.inputMethodManager.getEnabledInputMethodList();

        int i;
        for (i = 0; i < enabledInputMethodList.size(); i++) {
            if (enabledInputMethodList.get(i).getPackageName().equals(getApplicationContext().getPackageName())) {
                break;
            }
        }
        // This keyboard is already enabled
        if (i != enabledInputMethodList.size()) {
            deactivateButton(enableKeyboardButton);
            activateButton(setKeyboardButton);
        }
    }

    /**
     * Disables the button and picks its inactive drawable by view id; any other id is only
     * disabled.
     */
    private void deactivateButton(ImageButton imageButton) {


        imageButton.setEnabled(false);


        switch (imageButton.getId()) {
            case R.id.btnEnableKeyboard:
                enableKeyboardButton.setBackgroundResource(R.drawable.ic_enable_inactive);
                return;
            case R.id.btnSetKeyboard:
                setKeyboardButton.setBackgroundResource(R.drawable.ic_switch_inactive);
                return;
            default:
                return;
        }
    }


    private void openKeypadStart() {

        // Request code 1 tells onActivityResult to finish this screen once the started one
        // returns.
        startActivityForResult(new Intent(this, KeypadStartActivity.class), 1);
    }


    /**
     * Searches all installed input methods, not only the enabled ones, and returns the first whose
     * package matches, or null if there is none.
     */
    public InputMethodInfo findInputMethod(String packageName, InputMethodManager manager) {
        for (InputMethodInfo inputMethodInfo : manager.getInputMethodList()) {
            if (packageName.equals(inputMethodInfo.getPackageName())) {
                return inputMethodInfo;
            }
        }
        return null;
    }

    public void startPolling() {
        // Checks once right away, then, unless that found it, every 500 ms starting after 500 ms.
        this.timer = new Timer();
        if (this.inputMethodManager != null && this.inputMethodManager.getCurrentInputMethodSubtype() != null && isKeyboardDefault(getApplicationContext(), this.inputMethodManager)) {
            openKeypadStart();
            return;
        }
        CheckTimerTask checkTimerTask = new CheckTimerTask();
        // After the first 500 ms, runs every 500 ms measured from the end of the previous run,
        // until the timer is cancelled.
        this.timer.schedule(checkTimerTask, 500, 500);
    }  public boolean isKeyboardDefault(Context context, InputMethodManager manager) {
        InputMethodInfo ownInputMethod = findInputMethod(context.getPackageName(), manager);
        // False when this app's input method is not installed or when its id does not equal the
        // secure default_input_method setting, including when that setting is null.
        return ownInputMethod != null && ownInputMethod.getId().equals(Settings.Secure.getString(context.getContentResolver(), "default_input_method"));
    }

    /**
     * Opens the system input method picker so the user can switch to this keyboard; without a
     * manager, it shows a toast instead.
     */
    class PickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (inputMethodManager != null) {
                inputMethodManager.showInputMethodPicker();
            } else {
                Toast.makeText(getApplicationContext(), R.string.not_possible_im_picker, Toast.LENGTH_LONG).show();
            }
        }
    }

    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Request code 0, so on return onActivityResult only refreshes the buttons and this
            // screen stays open.
            startActivityForResult(new Intent("android.settings.INPUT_METHOD_SETTINGS"), 0);
        }
    }

    /**
     * Runs on the Timer's background thread and hands the check to the UI thread, because the
     * check starts an activity.
     */
    class CheckTimerTask extends TimerTask {

        class CheckRunnable implements Runnable {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.getCurrentInputMethodSubtype() != null && isKeyboardDefault(getApplicationContext(), inputMethodManager)) {
                    // The timer is cancelled before navigating so later ticks do not open
                    // KeypadStartActivity again.
                    timer.cancel();
                    openKeypadStart();
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(new CheckRunnable());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for every returning request, so the buttons reflect changes just made in system
        // settings.
        this.refreshButtonStates();
        if (requestCode == 1) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // A launch carrying a true Kill extra closes at once, before any view, preference or timer
        // is set up.
        if (getIntent().getBooleanExtra("Kill", false)) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_screen);

        preferences = getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // Two thumbnails side by side, with 30 dp of total margin. For example, a 1080 px width at
        // 480 dpi gives (1080 - 90) / 2 = 495, and the height is 495 * 507 / 720 = 348 after
        // integer division, keeping the 720:507 ratio.
        int thumbWidth = (int) ((displayMetrics.widthPixels - dpToPx(30.0f)) / 2.0f);
        int thumbHeight = (thumbWidth * 507) / 720;

        preferencesEditor.putInt("thmw", thumbWidth);
        preferencesEditor.putInt("thmh", thumbHeight);
// Commit the edits!
        preferencesEditor.commit();


        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        enableKeyboardButton = findViewById(R.id.btnEnableKeyboard);
        setKeyboardButton = findViewById(R.id.btnSetKeyboard);
        enableKeyboardButton.setOnClickListener(new SettingsClickListener());
        setKeyboardButton.setOnClickListener(new PickerClickListener());
        // The set button starts disabled; refreshButtonStates enables it only if this keyboard is
        // already enabled.
        setKeyboardButton.setEnabled(false);
        this.refreshButtonStates();

        // Polling starts after the buttons are wired, because a keyboard that is already default
        // opens the next screen immediately.
        this.startPolling();
    } @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel may be called more than once, so it is fine after the poll already
        // cancelled it. A screen closed by the kill flag never started one.
        if (this.timer != null) this.timer.cancel();
    }
}
