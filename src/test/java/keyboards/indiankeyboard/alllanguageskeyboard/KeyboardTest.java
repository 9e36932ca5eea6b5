/*
 * Binds the keyboard to a field through ImeHost and checks typed text and composing state, shift
 * and symbol layouts, the enter label and layout per field type, automatic spacing, backspace on
 * multi-unit characters, the top bar, themes drawn to bitmaps, and key sound and vibration. Native
 * graphics mode paints real pixels, so drawn theme colors can be compared exactly. Two shadows
 * stand in for the system: SystemClicks counts key-click effects, and HideRequests hides the
 * window when the keyboard asks. Every test gets a fresh AppHost, stopped afterwards.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard bound to a text field: typing, the top bar, themes, key sound and vibration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {KeyboardTest.SystemClicks.class, KeyboardTest.HideRequests.class})
public class KeyboardTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private static final String OTHER_APP = "com.example.host";
    private AppHost host;
    private ThemeManager settings;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        settings = ThemeManager.getInstance(host.app);
        // A space then commits the typed word, whenever the suggestions answer.
        settings.setAutoSelectOn(false);
        // The counter is static and outlives each test, so it is reset here.
        SystemClicks.count = 0;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void typingReachesTheField() {
        ImeHost ime = new ImeHost();
        int[] actions = {0};
        // Counts editor actions; the expression is always true, so every action counts as handled.
        ime.field.setOnEditorActionListener((v, id, event) -> ++actions[0] > 0);
        ime.type("hi");
        assertEquals("Hi", ime.text());
        // 0 means the typed word is still composing from the start of the field.
        assertEquals(0, composingStart(ime));
        ime.press(Keyboard.KEYCODE_DELETE);
        ime.type("ey you ");
        assertEquals("Hey you ", ime.text());
        // -1 means the space committed the word and no composing span remains.
        assertEquals(-1, composingStart(ime));
        ime.press(Keyboard.KEYCODE_DELETE);
        // After the space is deleted, ".ok" becomes ". Ok": the space moves after the period and
        // the next word is capitalized.
        ime.type(".ok");
        assertEquals("Hey you. Ok", ime.text());
        // The symbols layout is recognized by its '@' key.
        ime.press(Keyboard.KEYCODE_MODE_CHANGE);
        ime.type("2");
        assertNotNull(key(ime, '@'));
        // With IME_ACTION_NONE, enter adds no newline to the text but still fires the editor
        // action.
        ime.press('\n');
        assertEquals("Hey you. Ok2", ime.text());
        assertTrue(actions[0] > 0);
        // Each press of -101 flips the suggestion strip: the first hides it, the second shows it
        // again.
        ime.press(-101);
        assertEquals(View.GONE, view(ime, R.id.suggestionview).getVisibility());
        ime.press(-101);
        assertEquals(View.VISIBLE, view(ime, R.id.suggestionview).getVisibility());
    }

    @Test
    public void shiftCyclesAndTheCapsIconFollows() {
        ImeHost ime = new ImeHost();
        Keyboard.Key shift = key(ime, Keyboard.KEYCODE_SHIFT);
        // The icon's source resource shows the shift state, traced by "ABcDe": caps_first at
        // start, caps_active after one press (both "a" and "b" capital), caps_inactive after the
        // next (lower "c"), and a third press capitalizes only "d".
        assertEquals(R.drawable.caps_first, shadowOf(shift.icon).getCreatedFromResId());
        ime.press(Keyboard.KEYCODE_SHIFT);
        assertEquals(R.drawable.caps_active, shadowOf(shift.icon).getCreatedFromResId());
        ime.type("ab");
        ime.press(Keyboard.KEYCODE_SHIFT);
        assertEquals(R.drawable.caps_inactive, shadowOf(shift.icon).getCreatedFromResId());
        ime.type("c");
        ime.press(Keyboard.KEYCODE_SHIFT);
        ime.type("de");
        assertEquals("ABcDe", ime.text());
        ime.press(Keyboard.KEYCODE_MODE_CHANGE);
        // On the symbols layout, shift swaps to a page with '\\' and back to the '@' page; mode
        // change returns to the letters.
        ime.press(Keyboard.KEYCODE_SHIFT);
        assertNotNull(key(ime, '\\'));
        ime.press(Keyboard.KEYCODE_SHIFT);
        assertNotNull(key(ime, '@'));
        ime.press(Keyboard.KEYCODE_MODE_CHANGE);
        assertNotNull(key(ime, 'q'));
    }

    @Test
    public void eachFieldGetsItsEnterLabelKeysAndPrediction() {
        // The last entry keeps GO but sets IME_FLAG_NO_ENTER_ACTION, so like NONE it gets no
        // label.
        int[] options = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NONE, EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION};
        String[] labels = {"Go", "Next", "Send", null, null};
        for (int i = 0; i < options.length; i++) {
            Keyboard.Key enter = key(new ImeHost(TEXT, options[i], OTHER_APP), '\n');
            assertEquals(labels[i], enter.label == null ? null : enter.label.toString());
        }
        // Number, date and phone fields open on the symbols layout.
        for (int kind : new int[]{InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_PHONE}) {
            assertNotNull(key(new ImeHost(kind, 0, OTHER_APP), '@'));
        }
        // Password, email and no-suggestion fields get neither composing nor automatic capitals,
        // so "ab" stays as typed.
        for (int kind : new int[]{InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS}) {
            ImeHost ime = new ImeHost(TEXT | kind, 0, OTHER_APP);
            ime.type("ab");
            assertEquals("ab", ime.text());
            assertEquals(-1, composingStart(ime));
        }
    }

    @Test
    public void insertSpaceMovesTheSpaceAfterPunctuation() {
        ImeHost ime = new ImeHost();
        ime.type("ok .so ,");
        // With insert space on, " ." becomes ". " and " ," becomes ", ", and the word after a
        // period is capitalized: "ok .so ," gives "Ok. So, ".
        assertEquals("Ok. So, ", ime.text());
        settings.setInsertSpaceOn(false);
        ime.type("a .");
        // With it off, text is kept exactly as typed, and "a" after a comma stays lower case.
        assertEquals("Ok. So, a .", ime.text());
    }

    @Test
    public void backspaceDeletesATwoUnitCharacterWholeAndOtherCharactersAlone() {
        ImeHost ime = new ImeHost();
        // append bypasses the keyboard. The emoji is a surrogate pair of two UTF-16 units, while
        // each Devanagari letter here is one unit.
        ime.field.append("नम 😀");
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("नम ", ime.text());
        ime.press(Keyboard.KEYCODE_DELETE);
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("न", ime.text());
        // A variation selector and fullwidth forms are one unit each.
        ime.field.append(" （＾ｖ＾）🌧\ufe0f");
        // The selector goes alone first, then the surrogate pair before it is removed whole, then
        // a single fullwidth unit.
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("न （＾ｖ＾）🌧", ime.text());
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("न （＾ｖ＾）", ime.text());
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("न （＾ｖ＾", ime.text());
    }

    @Test
    public void topBarOpensScreensHidesAndLeavesPanels() {
        ImeHost ime = new ImeHost();
        // AppHost.tap sends real touches, so a button only reacts if the window shows it, laid out
        // and on top.
        AppHost.tap(view(ime, R.id.ibtheme));
        assertEquals(KeypadThemeActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(view(ime, R.id.ibsetting));
        assertEquals(KeypadSettingActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // Every panel hides the key rows, ABC brings them back, and the close button stays shown
        // throughout.
        for (int panel : new int[]{R.id.ibemoji, R.id.ibemoti, R.id.ibart, R.id.ibstk, R.id.ibgif}) {
            AppHost.tap(view(ime, panel));
            assertEquals(View.GONE, keys(ime).getVisibility());
            AppHost.tap(view(ime, R.id.ibAbc));
            assertEquals(View.VISIBLE, keys(ime).getVisibility());
            assertEquals(View.VISIBLE, view(ime, R.id.ibclose).getVisibility());
        }
        // Close asks the system to hide the keyboard, and HideRequests does so, so the input view
        // is no longer shown.
        AppHost.tap(view(ime, R.id.ibclose));
        assertFalse(ime.service.isInputViewShown());

        // In a field of the keyboard's own app these buttons open no screen, leave the keys shown
        // and do not hide the keyboard.
        ImeHost own = new ImeHost(TEXT, 0, host.app.getPackageName());
        for (int button : new int[]{R.id.ibtheme, R.id.ibsetting, R.id.ibemoji, R.id.ibclose}) {
            AppHost.tap(view(own, button));
        }
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals(View.VISIBLE, keys(own).getVisibility());
        assertTrue(own.service.isInputViewShown());
    }

    @Test
    public void themeChosenOnTheThemesScreenIsDrawnNextTime() {
        ImeHost ime = new ImeHost();
        // A color that the default theme draws on the keys and that must be gone after switching
        // to "sky".
        assertTrue(has(AppHost.draw(keys(ime)), 0xff2a2b2d));
        KeypadThemeActivity screen = host.launch(KeypadThemeActivity.class);
        GridView grid = screen.findViewById(R.id.store_grid);
        int sky = settings.themeNames.indexOf("sky");
        // Clicking the radio button of a row built by the adapter saves the theme, as a user's tap
        // on the screen would.
        grid.getAdapter().getView(sky, null, grid).findViewById(R.id.radiobtn).performClick();
        // The theme is picked up on the next hide and show of the window.
        show(ime);
        Bitmap keys = AppHost.draw(keys(ime));
        assertTrue(has(keys, 0xff279fd8));
        assertTrue(has(keys, 0xffe7e8e7));
        assertTrue(has(keys, 0xff1c8fc6));
        assertFalse(has(keys, 0xff2a2b2d));
        // These backgrounds must be plain ColorDrawables, or color throws ClassCastException.
        assertEquals(0xff1c8fc6, color(view(ime, R.id.menuview)));
        assertEquals(0xfff2f2f2, color(view(ime, R.id.candidate_seperator)));
        assertEquals(0xff279fd8, color(view(ime, R.id.rlemoji)));
    }

    @Test
    public void everyStoredThemeLoadsAndDraws() {
        ImeHost ime = new ImeHost();
        // Pins the number of stored themes, so adding or removing one in the database changes this
        // assertion.
        assertEquals(51, settings.themeNames.size());
        assertTrue(settings.themeNames.containsAll(Arrays.asList("futuristic", "serene", "shadow", "cobalt", "acid", "ascend")));
        for (int i = 0; i < settings.themeNames.size(); i++) {
            settings.setTheme(i);
            show(ime);
            Theme theme = settings.getCurrentTheme();
            assertEquals(settings.themeNames.get(i), theme.getName());
            Bitmap keys = AppHost.draw(keys(ime));
            // Color.parseColor needs the '#', because theme colors are stored as six hex digits
            // without it, for example "fafafa".
            assertTrue(theme.getName(), has(keys, Color.parseColor("#" + theme.getBackgroundColor())));
            assertTrue(theme.getName(), has(keys, Color.parseColor("#" + theme.getTextColor())));
        }
        settings.setTheme(settings.themeNames.indexOf("futuristic"));
        Theme light = settings.getCurrentTheme();
        assertEquals(Arrays.asList("roboto", "fafafa", "212121", "e0e0e0", "ffffff", "themes/material-light/"),
                Arrays.asList(light.getFontName(), light.getBackgroundColor(), light.getTextColor(),
                        light.getCandidateColor(), light.getSeparatorColor(), light.getAssetPath()));
    }

    @Test
    public void keyPressClicksPlaysTheChosenSoundAndVibrates() {
        ImeHost ime = new ImeHost();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, to check the custom sound below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the raw resource's data source with a duration and no preparation delay, so
        // the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + host.app.getPackageName()
                + "/" + R.raw.tap), new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        ime.press('a');
        // Sound and vibration are off by default, so the first press does neither.
        assertEquals(0, SystemClicks.count);
        assertFalse(shadowOf(vibrator).isVibrating());
        settings.setSoundOn(true);
        settings.setVibrateOn(true);
        ime.press('b');
        assertEquals(1, SystemClicks.count);
        // With both on and no custom sound saved, a press requests one system key click and a 14
        // ms vibration.
        assertEquals(14, shadowOf(vibrator).getMilliseconds());
        // Once a "soundRes" value is saved, a press plays that raw resource through a MediaPlayer
        // instead, so the click count stays 1.
        ThemeManager.preferences.edit().putInt("soundRes", SoundResources.SoundIds.tap).commit();
        ime.press('c');
        assertEquals(1, SystemClicks.count);
        assertEquals(1, players.size());
        assertEquals(R.raw.tap, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    private static void show(ImeHost ime) {
        // One hide and show cycle, like leaving a field and coming back to it.
        ime.service.hideWindow();
        ime.service.showWindow(true);
        AppHost.idle();
    }

    private static View view(ImeHost ime, int id) {
        return ime.service.getWindow().findViewById(id);
    }

    private static KeyboardView keys(ImeHost ime) {
        return (KeyboardView) view(ime, R.id.keyboard);
    }

    private static Keyboard.Key key(ImeHost ime, int code) {
        for (Keyboard.Key key : keys(ime).getKeyboard().getKeys()) {
            // Matches on the key's primary code; returns null when the current layout has no such
            // key.
            if (key.codes[0] == code) return key;
        }
        return null;
    }

    private static int composingStart(ImeHost ime) {
        return BaseInputConnection.getComposingSpanStart(ime.field.getText());
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // Only an exact ARGB match counts, so blended edge pixels do not match but solid fills do.
    private static boolean has(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color) return true;
        }
        return false;
    }

    /**
     * Counts the system key clicks asked for.
     */
    @Implements(AudioManager.class)
    public static class SystemClicks extends ShadowAudioManager {
        static int count;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            // Only key-click effects are counted; any other effect type is ignored.
            if (effectType == AudioManager.FX_KEY_CLICK) count++;
        }
    }

    /**
     * The system's answer to the keyboard asking to hide itself: it hides the window.
     */
    @Implements(InputMethodService.class)
    public static class HideRequests {
        @RealObject
        private InputMethodService service;

        @Implementation
        protected void requestHideSelf(int flags) {
            // Hides the window directly, as the system would on a hide request.
            service.hideWindow();
        }
    }
}
