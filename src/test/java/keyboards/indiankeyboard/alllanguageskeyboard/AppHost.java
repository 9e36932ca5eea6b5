/*
 * Test helper that gives each Robolectric test a process-like start and drives the app's screens.
 * The constructor clears leftover static state, starts two local servers and writes their
 * addresses into the app's settings before any screen reads them, then grants storage permission;
 * stop must be called after each test. launch and follow build activities through their lifecycle
 * and print their visible texts. tap, frame and draw send touches and render windows, while idle
 * and waitFor advance the main looper until work from other threads has landed.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.KeypadSoftKeyboard;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.FirstRunTask;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import stubs.server.InputToolsServer;
import stubs.server.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the app's screens: a fresh process state, both stand-in servers on
 * this machine with the app's settings pointed at them, granted storage permission, the system's
 * input-method settings, and following the activities the app starts.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public InputToolsServer inputTools;
    public StoreServer store;

    public AppHost() throws Exception {
        // Reset comes first, so singletons built by an earlier test (ThemeManager with its
        // preferences, the theme database) are recreated for this one.
        resetProcess();
        // The port each server actually got is read back with getPort to build the URLs below.
        inputTools = InputToolsServer.start(0);
        store = StoreServer.start(0);
        // Written before any activity starts, because initStoragePaths reads "baseUrl" once and
        // keeps it.
        app.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE).edit()
                .putString("requestUrl", "http://127.0.0.1:" + inputTools.getPort() + "/request")
                .putString("baseUrl", "http://127.0.0.1:" + store.getPort() + "/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void stop() {
        inputTools.stop();
        store.stop();
    }

    /**
     * Static state survives between tests in one Robolectric sandbox: drop the singletons and the
     * loaded lists, as a new process would.
     */
    public static void resetProcess() throws Exception {
        // Names are relative to the app's package. In each class, every static field whose type is
        // the class itself is cleared, so the next getInstance-style call builds a new object.
        String[] singletons = {"utility.ThemeManager", "keyboard.ThemeDatabase", "emojiart.RecentEmojis",
                "gif.RecentEmojis", "emoticon.RecentEmoticons", "emoticon.CustomEmoticonStore",
                "keypadstickers.RecentStickers"};
        for (String name : singletons) {
            Class<?> type = Class.forName("keyboards.indiankeyboard.alllanguageskeyboard." + name);
            for (Field field : type.getDeclaredFields()) {
                // Matching by type rather than by name finds the instance holder whatever it is
                // called; other static fields of these classes are left as they are.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Clears the stored Context, so nothing can reach an application left over from an earlier
        // test.
        for (Field field : KeyboardSettings.class.getDeclaredFields()) {
            if (field.getType() == Context.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        KeyboardSettings.stickerDir = KeyboardSettings.stickerZipDir = KeyboardSettings.gifDir = KeyboardSettings.gifZipDir = null;
        KeyboardSettings.stickers = KeyboardSettings.gifs = KeyboardSettings.stickerCategories = null;
        KeyboardSettings.artCategories = null;
        KeyboardSettings.emojiArts = KeyboardSettings.themeList = KeyboardSettings.languageList = null;
        // This map is emptied rather than nulled, because it is built only by its field
        // initializer.
        KeyboardSettings.newStickerCategories.clear();
        // Back to the field initializers' values.
        KeyboardSettings.mode = KeyboardSettings.popupType = "sticker";
    }

    /**
     * The first-run setup that the tutorial starts: installs the default sticker and GIF packs.
     */
    public static void firstRun() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        // Skipped when the flag is already cleared, for example by an earlier ImeHost in the same
        // test.
        if (prefs.getBoolean("firstrun", true)) {
            // doInBackground runs on another thread, so the flag is polled while the main looper
            // keeps being idled.
            new FirstRunTask(app).execute();
            waitFor(() -> !prefs.getBoolean("firstrun", true));
        }
    }

    /**
     * Makes this keyboard an enabled input method, and the default one when asked.
     */
    public void enableKeyboard(boolean asDefault) {
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = app.getPackageName();
        resolve.serviceInfo.name = KeypadSoftKeyboard.class.getName();
        // Built from a bare ResolveInfo naming KeypadSoftKeyboard in this package; getId derives
        // the keyboard's id from those two names.
        InputMethodInfo info = new InputMethodInfo(resolve, false, null, Collections.emptyList(), 0, false);
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Setting both lists makes the keyboard appear both installed and enabled.
        shadowOf(manager).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(info));
        if (asDefault) {
            shadowOf(manager).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder().build());
            // The secure "default_input_method" setting is what marks this keyboard as the default
            // one.
            Settings.Secure.putString(app.getContentResolver(), "default_input_method", info.getId());
        }
    }

    public <T extends Activity> T launch(Class<T> type) {
        // setup runs the activity through create, start, resume and visible; show then idles and
        // prints the screen's texts.
        return show(Robolectric.buildActivity(type).setup().get());
    }

    /**
     * Waits for the next activity the given one starts, then runs and prints it.
     */
    public Activity follow(Activity from) {
        // An activity may start the next one after a delay or background work, so this waits. peek
        // leaves the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent without a component (an implicit one, such as a share) cannot be built here;
        // it is printed and null is returned.
        if (intent.getComponent() == null) {
            System.out.println("== " + from.getClass().getSimpleName() + " starts " + intent);
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on, so the new activity sees its extras.
            return show(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends Activity> T show(T activity) {
        // Idling first runs posted work such as handlers and layout before the texts are read.
        idle();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // Both invisible and gone subtrees are skipped, so only what a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; output reads like "== KeypadWelcomeActivity: [first]
        // [second]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (background tasks and servers answer on
     * their own threads), for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 10000 ms deadline uses wall-clock time, because looper time is simulated and only
        // moves when idled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // The condition is checked after each idle, so callbacks posted by other threads have
            // run before it is tested.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The sleep gives background threads and servers real time to work; the looper is
                // not advanced during it.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A finger's tap on the middle of the view; see tap(View, float, float). */
    public static void tap(View view) {
        // Half the width and height, so a 200 by 80 view is tapped at (100, 40).
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * A finger's tap at (x, y) of the view, sent through its window's decor view, on the window as
     * it is laid out and drawn: it reaches the view only if the window shows it there, on top.
     */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        View window = view.getRootView();
        // Laid out and drawn first, so getLocationInWindow gives current positions.
        frame(window);
        // Window coordinates turn the view-relative point into a decor view point: for a view at
        // (30, 500), a tap at (10, 20) is sent at (40, 520).
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // A frame between down and up lets the down's effects post and draw; the up is stamped 50
        // ms after the down.
        frame(window);
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle();
    }

    /** One frame of the window: laid out, then drawn. */
    public static Bitmap frame(View window) {
        // Advancing looper time by 20 ms runs what is posted for the next frame, such as layout
        // passes and animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Bitmap shown = draw(window);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shown;
    }

    /** Draws the view on a bitmap, as its window would. */
    public static Bitmap draw(View view) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the image view until its middle shows the middle pixel of the image file (Ion loads an
     * image when the view first draws it, then fades it in).
     */
    public static void waitForImage(ImageView view, InputStream file) throws IOException {
        // The file is decoded only to read its middle pixel, and the stream is closed here.
        Bitmap image = BitmapFactory.decodeStream(file);
        file.close();
        int middle = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        waitFor(() -> {
            // Each attempt advances looper time by 100 ms so loading and the fade progress; an
            // exact pixel match only holds once the fade has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bitmap shown = draw(view);
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == middle;
        });
    }
}
