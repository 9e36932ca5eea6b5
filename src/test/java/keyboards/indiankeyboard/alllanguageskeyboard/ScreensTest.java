/*
 * Robolectric tests walk the app's activities the way a user would. They launch a screen through
 * AppHost, click its views, move the main looper's clock, and read what it started. started()
 * takes the next recorded intent, so each check sees only starts since the previous look. The
 * screens share state through several stores: the prefs file named by KeyboardSettings.prefsName,
 * static KeyboardSettings fields, and the ThemeManager singleton. Tests set these first and read
 * them back after. The splash delay is checked in virtual time. Work done on other threads is
 * waited for with AppHost.waitFor or runFor.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.internal.view.IInputMethodManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.KeypadOnlineStickerActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens as the user meets them: splash, tutorial, setup, home, themes, settings and sounds.
 * The ad stand-in never fills; the checks hold on whichever random ad branch runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String HOME = KeypadStartActivity.class.getName();
    private static final String SETUP = FirstScreenActivity.class.getName();
    /**
     * A permission request shows up as a started intent with this action and no component, so
     * started() returns this action.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private AppHost host;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = host.app.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashOpensSetupOrHomeOnceAfterTwoSecondsAndBackCancels() {
        // flagTutorial set means the tutorial is skipped. The splash then chooses setup or home
        // from the keyboard's enabled state.
        prefs.edit().putBoolean("flagTutorial", true).commit();
        Activity splash = host.launch(KeypadSplashActivity.class);
        assertNull(started(splash));
        // Nothing starts at once. After two seconds setup starts, because the keyboard is not yet
        // enabled. A second two seconds starts nothing more.
        assertEquals(SETUP, startedAfter(splash, 2000));
        assertNull(startedAfter(splash, 2000));
        assertTrue(splash.isFinishing());

        host.enableKeyboard(true);
        assertEquals(HOME, startedAfter(host.launch(KeypadSplashActivity.class), 2000));

        splash = host.launch(KeypadSplashActivity.class);
        // Back during the delay cancels the pending start and closes the splash.
        splash.onBackPressed();
        assertNull(startedAfter(splash, 2000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForStorageAndARefusalCloses() {
        prefs.edit().putBoolean("flagTutorial", true).commit();
        shadowOf(host.app).denyPermissions(STORAGE);
        Activity splash = host.launch(KeypadSplashActivity.class);
        // While the storage permissions are denied, the splash asks for them with request code 201
        // and starts nothing when the delay runs out.
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(ASK, started(splash));
        assertNull(startedAfter(splash, 2000));
        // Grant results {0, -1}: the second permission is refused, so the splash toasts and closes
        // without starting anything.
        splash.onRequestPermissionsResult(201, STORAGE, new int[]{0, -1});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(startedAfter(splash, 2000));

        splash = host.launch(KeypadSplashActivity.class);
        // With both results 0 (granted), the usual two-second path to setup resumes.
        splash.onRequestPermissionsResult(201, STORAGE, new int[]{0, 0});
        assertEquals(SETUP, startedAfter(splash, 2000));
    }

    @Test
    public void tutorialAsksPermissionPagesThroughAndOpensSetupOnceReady() {
        // flagTutorial is unset here, so following the splash lands on the tutorial. With storage
        // denied, the tutorial has six pages.
        shadowOf(host.app).denyPermissions(STORAGE);
        KeypadWelcomeActivity welcome = (KeypadWelcomeActivity) host.follow(host.launch(KeypadSplashActivity.class));
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        ViewGroup dots = welcome.findViewById(R.id.layoutDots);
        View next = welcome.findViewById(R.id.btn_next);
        View skip = welcome.findViewById(R.id.btn_skip);
        assertEquals(6, pager.getAdapter().getCount());
        // Next on page 0 without the permission only toasts. The second child of page 0 is the
        // button that asks for it.
        next.performClick();
        assertEquals("Grant Permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(ASK, started(welcome));

        shadowOf(host.app).grantPermissions(STORAGE);
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The dot for the current page takes that page's color from array_dot_active.
        assertEquals(welcome.getResources().getIntArray(R.array.array_dot_active)[1],
                ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        // Skip goes back to page 0, as asserted. Next then steps through pages 1 to 5.
        skip.performClick();
        assertEquals(0, pager.getCurrentItem());
        for (int page = 1; page <= 5; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // Next on the last page starts nothing until loading has finished and firstrun is cleared.
        // Only then does it open setup and set flagTutorial.
        next.performClick();
        assertEquals("Please Wait...!", ShadowToast.getTextOfLatestToast());
        assertNull(started(welcome));
        AppHost.waitFor(() -> welcome.tutorialLoaded && !prefs.getBoolean("firstrun", true));
        assertEquals(SETUP, click(welcome, R.id.btn_next));
        assertTrue(prefs.getBoolean("flagTutorial", false));

        // With storage already granted, a new tutorial has five pages, one fewer. The test waits
        // for its loading to finish before ending.
        KeypadWelcomeActivity again = host.launch(KeypadWelcomeActivity.class);
        assertEquals(5, ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter().getCount());
        AppHost.waitFor(() -> again.tutorialLoaded);
    }

    @Test
    public void setupEnablesThenSelectsTheKeyboardAndOpensHomeOnceDefault() throws Exception {
        // The picker has no shadow: listen where the framework calls the input-method service.
        List<String> imeCalls = new ArrayList<>();
        // The real service is captured first so the proxy can forward every call to it after
        // recording its name.
        IInputMethodManager ime = IInputMethodManager.Stub.asInterface(ServiceManager.getService("input_method"));
        imeService().set(null, Proxy.newProxyInstance(IInputMethodManager.class.getClassLoader(),
                new Class<?>[]{IInputMethodManager.class}, (proxy, method, args) -> {
                    imeCalls.add(method.getName());
                    return method.invoke(ime, args);
                }));
        FirstScreenActivity setup = host.launch(FirstScreenActivity.class);
        // Launching setup writes the theme thumbnail width and height into prefs: 145 and 102 in
        // this environment.
        assertEquals(145, prefs.getInt("thmw", 0));
        assertEquals(102, prefs.getInt("thmh", 0));
        View select = setup.findViewById(R.id.btnSetKeyboard);
        assertFalse(select.isEnabled());
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", click(setup, R.id.btnEnableKeyboard));
        host.enableKeyboard(false);
        // After the keyboard is enabled, the settings result (request 0) disables the enable
        // button and enables the select button.
        setup.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertTrue(select.isEnabled());
        assertFalse(setup.findViewById(R.id.btnEnableKeyboard).isEnabled());
        select.performClick();
        assertTrue(imeCalls.contains("showInputMethodPickerFromClient"));
        // Clearing the cache drops the proxy, so later framework calls fetch the real service
        // again.
        imeService().set(null, null);
        // For 700 ms of real time nothing starts, because the keyboard is enabled but not yet the
        // default.
        runFor(700);
        assertNull(started(setup));

        host.enableKeyboard(true);
        // Once the keyboard is the default, the setup screen opens home on its own. The start is
        // polled for because it comes from a timer.
        AppHost.waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(HOME, started(setup));
        // Request 1 coming back finishes the setup screen.
        setup.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(setup.isFinishing());

        // A new setup screen with the keyboard already the default goes straight to home. Over
        // 1200 ms it starts nothing else.
        Activity again = host.launch(FirstScreenActivity.class);
        assertEquals(HOME, started(again));
        runFor(1200);
        assertNull(started(again));

        // Opened with the kill flag, it only closes.
        Activity killed = Robolectric.buildActivity(FirstScreenActivity.class,
                new Intent(host.app, FirstScreenActivity.class).putExtra("Kill", true)).setup().get();
        assertTrue(killed.isFinishing());
        runFor(1200);
        assertNull(started(killed));
    }

    @Test
    public void homeOpensItsScreensSavesTheLanguageRunsTheMenuAndBanner() throws Exception {
        // Sticker and gif both open the online sticker screen. KeyboardSettings.mode tells that
        // screen which content to show.
        Activity home = home();
        assertEquals(KeypadThemeActivity.class.getName(), click(home, R.id.ivbtn_themes));
        assertEquals(KeypadSettingActivity.class.getName(), click(home, R.id.ivbtn_settings));
        String store = KeypadOnlineStickerActivity.class.getName();
        assertEquals(store, click(home, R.id.ivbtn_sticker));
        assertEquals("sticker", KeyboardSettings.mode);
        assertEquals(store, click(home, R.id.ivbtn_gif));
        assertEquals("gif_popup", KeyboardSettings.mode);

        AdapterView<?> gallery = home.findViewById(R.id.gallery);
        // The gallery lists 14 languages. Selecting position 9 saves both its index, as a string,
        // and its language code.
        assertEquals(14, gallery.getCount());
        gallery.setSelection(9);
        runFor(100);
        assertEquals("9", prefs.getString("languagecodenumber", ""));
        assertEquals("ta-t-i0-und", prefs.getString("languagecode", ""));

        ViewGroup banner = home.findViewById(R.id.banner_container);
        // With ads on, the banner holds one child view but stays hidden, because no ad loads.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        String web = "http://play.google.com/store/apps/details?id=" + home.getPackageName();
        String market = "market://details?id=" + home.getPackageName();
        assertEquals(home.getString(R.string.tellafriend) + " https" + web.substring(4),
                menu(home, R.id.menu_tellafriend).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                        .getStringExtra(Intent.EXTRA_TEXT));
        // With activity checking on, a view intent only starts when something resolves it. The
        // rate link follows the installed viewers: web only, then market once a market viewer is
        // added.
        shadowOf(host.app).checkActivities(true);
        installViewerOf(web);
        assertEquals(web, menu(home, R.id.menu_rateus).getDataString());
        installViewerOf(market);
        assertEquals(market, menu(home, R.id.menu_rateus).getDataString());
        AppHost.waitFor(() -> KeyboardSettings.themeList != null && KeyboardSettings.stickers != null);
        // A process restored straight into the home screen loads its data too.
        AppHost.resetProcess();
        host.launch(KeypadStartActivity.class);
        AppHost.waitFor(() -> KeyboardSettings.themeList != null && KeyboardSettings.stickers != null);

        // With the "enabled" flag in "ads" off, the banner shows and holds no child. The saved
        // language index 9 is selected again.
        host.app.getSharedPreferences("ads", 0).edit().putBoolean("enabled", false).commit();
        home = home();
        assertEquals(9, ((AdapterView<?>) home.findViewById(R.id.gallery)).getSelectedItemPosition());
        banner = home.findViewById(R.id.banner_container);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themesShowEveryThumbnailBelowTheTitleCheckTheSavedOneAndATouchSavesIt() throws Exception {
        ThemeManager manager = ThemeManager.getInstance(host.app);
        manager.setTheme(3);
        // The setup screen sizes the thumbnails to the screen.
        host.launch(FirstScreenActivity.class);
        Activity home = home();
        home.findViewById(R.id.ivbtn_themes).performClick();
        Activity themes = host.follow(home);
        // The ad stand-in never fills, so the banner area stays hidden.
        assertEquals(View.GONE, themes.findViewById(R.id.banner_container).getVisibility());
        AdapterView<?> grid = themes.findViewById(R.id.store_grid);
        // The grid must sit between the top bar and the show-keyboard button and have a height
        // above zero.
        assertTrue(grid.getTop() >= themes.findViewById(R.id.scr_top_bar).getBottom());
        assertTrue(grid.getHeight() > 0);
        assertTrue(grid.getBottom() <= themes.findViewById(R.id.show_keyboard).getTop());
        // One grid entry per folder under assets/themes. Only the saved theme 3 has its radio
        // checked.
        assertEquals(host.app.getAssets().list("themes").length, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(i == 3, radio(row(grid, i)).isChecked());
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out children have image views. Child i shows the theme at the first
            // visible position plus i.
            AppHost.waitForImage(grid.getChildAt(i).findViewById(R.id.imageView), host.app.getAssets().open(
                    "themes/" + manager.themeNames.get(grid.getFirstVisiblePosition() + i) + "/icon.png"));
        }
        // Tapping a radio saves that theme at once and moves the check from row 3 to row 1.
        AppHost.tap(radio(grid.getChildAt(1)));
        assertEquals(manager.themeNames.get(1), manager.getCurrentTheme().getName());
        assertTrue(radio(row(grid, 1)).isChecked());
        assertFalse(radio(row(grid, 3)).isChecked());

        assertEquals(HOME, click(themes, R.id.ivbtn_back));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void settingsShowAndSaveEachSwitchWhichTheKeyboardObeys() {
        ThemeManager manager = ThemeManager.getInstance(host.app);
        Activity settings = host.launch(KeypadSettingActivity.class);
        View soundRow = settings.findViewById(R.id.rl_souund_choose);
        // The sound row is hidden while sound is off. Sound is the last toggle flipped, so the row
        // shows after the loop.
        assertEquals(View.GONE, soundRow.getVisibility());
        // ids and saved are parallel: each toggle's checked state must equal its ThemeManager
        // value before and after a click.
        int[] ids = {R.id.sc_vibrate, R.id.sc_autosel, R.id.sc_insspace, R.id.sc_revert, R.id.sc_sound};
        BooleanSupplier[] saved = {manager::isVibrateOn, manager::isAutoSelectOn, manager::isInsertSpaceOn,
                manager::isRevertOn, manager::isSoundOn};
        for (int i = 0; i < ids.length; i++) {
            CompoundButton toggle = settings.findViewById(ids[i]);
            boolean was = toggle.isChecked();
            assertEquals(saved[i].getAsBoolean(), was);
            toggle.performClick();
            assertEquals(!was, saved[i].getAsBoolean());
        }
        assertEquals(View.VISIBLE, soundRow.getVisibility());
        assertEquals(KeypadSoundActivity.class.getName(), click(settings, R.id.rl_souund_choose));

        // Vibration turned on, the space after '.' turned off.
        ImeHost ime = new ImeHost();
        // The flipped settings reach the keyboard. Typing "ok." gives "Ok." with no trailing
        // space, and the vibrator records 14 ms.
        ime.type("ok.");
        assertEquals("Ok.", ime.text());
        assertEquals(14, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        assertEquals(HOME, click(settings, R.id.ivbtn_back));
    }

    @Test
    public void soundsListDefaultThenEachSoundPreviewAndMoveTheCheck() throws Exception {
        ThemeManager.getInstance(host.app).setSoundOn(true);
        Activity settings = host.launch(KeypadSettingActivity.class);
        settings.findViewById(R.id.rl_souund_choose).performClick();
        AdapterView<?> grid = host.follow(settings).findViewById(R.id.gvsounds);
        // The adapter is set from another thread, so the test waits for it before counting rows.
        AppHost.waitFor(() -> grid.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            shown.add(text(row(grid, i)));
        }
        // Row 0 is "Default". Every public field of SoundResources.SoundIds must then appear once
        // by name, with no extra rows.
        assertEquals("Default", shown.remove(0));
        for (Field field : SoundResources.SoundIds.class.getFields()) {
            assertTrue(shown.remove(field.getName()));
        }
        assertTrue(shown.isEmpty());

        ShadowMediaPlayer[] preview = new ShadowMediaPlayer[1];
        // Every source is given media info so any player can prepare and start. The create
        // listener keeps the last player's shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = shadow);
        View row = row(grid, 2);
        // Row 2's label names a SoundIds field. Its int value is the raw resource that the preview
        // must play.
        int sound = SoundResources.SoundIds.class.getField(text(row)).getInt(null);
        row.findViewById(R.id.ivplay).performClick();
        assertEquals(sound, preview[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview[0].getState());

        assertEquals(R.drawable.cb_checked, check(row(grid, 0)));
        row.findViewById(R.id.ivsel).performClick();
        // Selecting row 2 saves its position and sound resource in the "SETTINGS" prefs and moves
        // the checked drawable from row 0 to row 2.
        SharedPreferences saved = host.app.getSharedPreferences("SETTINGS", 0);
        assertEquals(2, saved.getInt("selpos", -1));
        assertEquals(sound, saved.getInt("soundRes", -1));
        assertEquals(R.drawable.cb_checked, check(row(grid, 2)));
        assertEquals(R.drawable.cb_unchecked, check(row(grid, 0)));
    }

    /** The home screen as the launcher reaches it once the keyboard is the default. */
    private Activity home() {
        // The same route as the splash test: flag set, keyboard default, two seconds, then follow
        // the started home intent.
        prefs.edit().putBoolean("flagTutorial", true).commit();
        host.enableKeyboard(true);
        Activity splash = host.launch(KeypadSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return host.follow(splash);
    }

    /** Clicks the view; returns what that started. */
    private static String click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        return started(activity);
    }

    /** What the activity started since the last look: a class name or an action; null for nothing. */
    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns. An intent without a component
        // returns its action, such as a permission request or a settings screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction()
                : intent.getComponent().getClassName();
    }

    private static String startedAfter(Activity from, int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return started(from);
    }

    /** Drives the main looper for real time, while timers tick on their own threads. */
    private static void runFor(long millis) throws InterruptedException {
        // Sleeps 10 ms between idles, so work from real-time timers gets posted and then run. A
        // last idle runs whatever arrived at the end.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            AppHost.idle();
        }
        AppHost.idle();
    }

    /** Picks an item of the home screen's overflow menu; returns what it started. */
    private static Intent menu(Activity home, int item) {
        // The more button shows a popup menu. performIdentifierAction runs the item's handler as a
        // tap would.
        home.findViewById(R.id.ivbtn_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Installs an app that views the link. */
    private void installViewerOf(String link) {
        // Registers a resolver for a view intent on exactly this link, so the link counts as
        // openable.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
    }

    private static Field imeService() throws Exception {
        // The static field where the framework caches the input-method service. Setting it with a
        // null receiver swaps the service for the whole process.
        Field cache = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker")
                .getDeclaredField("sServiceCache");
        cache.setAccessible(true);
        return cache;
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, so off-screen positions can
        // be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private static CompoundButton radio(View row) {
        return row.findViewById(R.id.radiobtn);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txttext)).getText().toString();
    }

    private static int check(View row) {
        // Returns the resource id the check icon's background was created from, for comparing
        // cb_checked with cb_unchecked.
        return shadowOf(row.findViewById(R.id.ivsel).getBackground()).getCreatedFromResId();
    }
}
