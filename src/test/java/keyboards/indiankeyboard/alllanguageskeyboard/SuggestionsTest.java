/*
 * Checks the keyboard's suggestion strip through ImeHost. The strip shows the typed text with its
 * transliteration, in the script of the language chosen on the home screen. Taps, space and
 * backspace commit or undo picks. The tests also cover a down or unused lookup server and how
 * replies are merged. Most tests type a word, call answer to wait until the lookup for the whole
 * word reaches the strip, and then act on its words. Each test has its own AppHost, whose
 * inputTools server one test stops.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.InputType;
import android.widget.Gallery;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.Character.UnicodeScript;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.CandidateView;
import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.KeypadSoftKeyboard;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Suggestions: the strip offers the typed text, the Input Tools stand-in's transliteration for the
 * language chosen on the home screen, and the user's earlier picks; taps, space and backspace.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void typedTextShowsWithItsTransliteration() {
        ImeHost ime = new ImeHost();
        ime.type("namaste");
        List<String> words = answer(ime, "Namaste");
        assertEquals(UnicodeScript.DEVANAGARI, script(words.get(0)));
        // The words the strip painted must match the service's candidates in the same order, so
        // the view shows what the service holds.
        assertEquals(words, new ArrayList<>(ImeHost.drawn(ime.strip()).keySet()));
    }

    @Test
    public void languageChosenInTheGalleryChangesTheScript() {
        // Marking the tutorial done and enabling the keyboard lets the splash lead to the home
        // screen once the looper idles past two seconds.
        host.app.getSharedPreferences(KeyboardSettings.prefsName, 0).edit().putBoolean("flagTutorial", true).commit();
        host.enableKeyboard(true);
        Activity splash = host.launch(KeypadSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity home = host.follow(splash);
        Gallery gallery = home.findViewById(R.id.gallery);
        // The position comes from the language_code array, so Tamil's index follows the resource
        // rather than a fixed number.
        gallery.setSelection(Arrays.asList(home.getResources().getStringArray(R.array.language_code)).indexOf("Tamil"));
        AppHost.idle();

        ImeHost ime = new ImeHost();
        ime.type("namaste");
        assertEquals(UnicodeScript.TAMIL, script(answer(ime, "Namaste").get(0)));
    }

    @Test
    public void tappedCandidateIsCommittedAndOfferedFirstNextTime() {
        ImeHost ime = new ImeHost();
        ime.type("namaste");
        // A pick that the server does not put first, so the next strip shows where it came from.
        String pick = answer(ime, "Namaste").get(2);
        ime.tap(pick);
        assertEquals(pick + " ", ime.text());

        // Typed in capitals, the earlier pick now comes first and the typed text second.
        ime.type("NAMASTE");
        assertEquals(Arrays.asList(pick, "NAMASTE"), answer(ime, "NAMASTE").subList(0, 2));
    }

    @Test
    public void spaceTakesTheFirstCandidateOnlyWithAutoSelect() {
        ImeHost ime = new ImeHost();
        ime.type("namaste");
        String first = answer(ime, "Namaste").get(0);
        // Auto-select is on at first, so space commits the first candidate and a space.
        ime.press(' ');
        assertEquals(first + " ", ime.text());

        ThemeManager.getInstance(host.app).setAutoSelectOn(false);
        ime.type("namaste");
        // Mid-text the typed word keeps its case, so the wait is for "namaste"; with auto-select
        // off, space commits it as typed.
        answer(ime, "namaste");
        ime.press(' ');
        assertEquals(first + " namaste ", ime.text());
    }

    @Test
    public void backspaceAfterAPickGivesBackTheTypedTextWhenRevertIsOn() {
        ImeHost ime = new ImeHost();
        ime.type("namaste");
        String first = answer(ime, "Namaste").get(0);
        ime.press(' ');
        // With revert on, the two backspaces after a space pick give back the typed text rather
        // than trimming the pick.
        ime.press(Keyboard.KEYCODE_DELETE);
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals("Namaste", ime.text());

        // The restored text is looked up again, so the strip is awaited before space picks again.
        answer(ime, "Namaste");
        ime.press(' ');
        assertEquals(first + " ", ime.text());
        ThemeManager.getInstance(host.app).setRevertOn(false);
        // With revert off, the same two backspaces remove the space and the pick's last character.
        ime.press(Keyboard.KEYCODE_DELETE);
        ime.press(Keyboard.KEYCODE_DELETE);
        assertEquals(first.substring(0, first.length() - 1), ime.text());
    }

    @Test
    public void serverDownSaysInternetRequiredAndStillOffersTheTypedText() {
        // The lookup server is stopped before typing, so every key's lookup fails.
        host.inputTools.stop();
        ImeHost ime = new ImeHost();
        ime.type("namaste");
        CandidateView strip = ime.strip();
        // The notice of an earlier key's failure stays up while the next lookup loads; the failure
        // for the whole word leaves the typed text as the strip's only word.
        AppHost.waitFor(() -> ImeHost.drawn(strip).containsKey("Internet required")
                && ime.candidates().equals(Arrays.asList("Namaste")));
    }

    @Test
    public void offlineModeAndFieldsWithoutSuggestionsSendNothingToTheServer() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are stored in lower case so the text=... checks match whatever case the
            // request used; the 500 reply matters only in that something was sent.
            sent.add(new String(exchange.getRequestBody().readAllBytes()).toLowerCase());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            host.app.getSharedPreferences(KeyboardSettings.prefsName, 0).edit()
                    .putString("requestUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            // A URI field and a keyboard switched offline type first, then a normal field; waiting
            // for the last word's request gives the earlier ones time to arrive before asserting
            // none did.
            new ImeHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0, "com.example.host").type("uri");
            ImeHost offline = new ImeHost();
            offline.service.toggleOnlineMode();
            offline.type("off");
            new ImeHost().type("on");
            AppHost.waitFor(() -> sent.stream().anyMatch(body -> body.contains("text=on")));
            assertFalse(sent.toString(), sent.stream().anyMatch(body -> body.contains("text=uri") || body.contains("text=off")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void repliesMergeAtMostFiveWithoutRepeatsOnlineFirstAndOnlyForTheCurrentText() throws Exception {
        ImeHost ime = new ImeHost();
        ime.type("ram");
        answer(ime, "Ram");
        KeypadSoftKeyboard service = ime.service;
        // The strip is cleared so the crafted reply below is the only thing it shows.
        service.clearSuggestions();
        // The device word list (empty in this app) has no public way in.
        Field offline = KeypadSoftKeyboard.class.getDeclaredField("offlineSuggestions");
        offline.setAccessible(true);
        offline.set(service, new ArrayList<>(Arrays.asList("x", "y")));
        // Online a, b, a, c, d merge with offline x, y into five: online first, the repeated a
        // dropped, x fills the fifth place and y is cut.
        service.onSuggestionsFetched("Ram", reply("Ram", "a", "b", "a", "c", "d"));
        List<String> shown = Arrays.asList("a", "b", "c", "d", "x");
        assertEquals(shown, ime.candidates());

        // A late reply for the text as it was before the last key.
        service.clearSuggestions();
        // A reply for "Ra" does not match the current text "Ram", so it is ignored and the strip
        // keeps the five; picking the first then commits "a" and a space.
        service.onSuggestionsFetched("Ra", reply("Ra", "old"));
        assertEquals(shown, ime.candidates());
        service.pickFirstSuggestion();
        assertEquals("a ", ime.text());
    }

    /**
     * Waits for the server's answer for the typed text to reach the strip (an answer for the text
     * as it was a key earlier may show for a moment), and gives the strip's words.
     */
    private static List<String> answer(ImeHost ime, String typed) {
        // The size check skips a strip holding only the typed text.
        AppHost.waitFor(() -> ime.candidates().contains(typed) && ime.candidates().size() > 2);
        return ime.candidates();
    }

    private static JSONArray reply(String text, String... words) throws Exception {
        // Builds ["SUCCESS", [[text, [words...]]]], the shape onSuggestionsFetched reads its words
        // from.
        return new JSONArray().put("SUCCESS").put(new JSONArray().put(new JSONArray().put(text).put(new JSONArray(words))));
    }

    private static UnicodeScript script(String word) {
        // Only the first code point is judged, so a word mixing scripts reports the script of its
        // first letter.
        return UnicodeScript.of(word.codePointAt(0));
    }
}
