/*
 * Robolectric tests drive the keyboard's emoji, emoji-art and emoticon panels through ImeHost:
 * they open a panel from the top bar, tap grid cells, and compare the committed text with the
 * tapped items. Each test gets a fresh AppHost, which is stopped afterwards. AppHost.resetProcess
 * between phases drops in-memory state, so later checks see only what was saved: recents, the
 * remembered tab and custom emoticons. The helpers hide the timing. page lets the pager finish
 * scrolling before it picks the current page. tap idles the looper around each click. later moves
 * the main looper's virtual clock forward.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.emojiart.RecentEmojis;
import keyboards.indiankeyboard.alllanguageskeyboard.emoticon.CustomEmoticonStore;
import keyboards.indiankeyboard.alllanguageskeyboard.emoticon.KeypadCustomEmotisActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.emoticon.RecentEmoticons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The emoji, emoji-art and emoticon panels of the keyboard, and the user's own emoticons.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * Owns the application under test. It is created new before each test and stopped after it, so
     * no test sees another's windows.
     */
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
    public void emojiPanelCommitsTheTappedEmojiAndBackspaceRepeatsWhileHeld() {
        // Five taps give ten committed chars, so the test expects two UTF-16 units per tap from
        // the first five cells.
        ImeHost ime = new ImeHost();
        View panel = open(ime, R.id.ibemoji, R.id.rlemoji);
        GridView grid = grid(panel);
        for (int i = 0; i < 5; i++) tap(grid, i);
        assertEquals(10, ime.text().length());
        assertTrue(ime.text().startsWith((String) grid.getItemAtPosition(0)));

        View backspace = panel.findViewById(R.id.emojis_backspace);
        // A press deletes one emoji at once (10 → 8). Nothing more goes before 350 ms. By 650 ms
        // the repeat has removed three more (8 → 2).
        touch(backspace, MotionEvent.ACTION_DOWN);
        assertEquals(8, ime.text().length());
        later(350);
        assertEquals(8, ime.text().length());
        later(300);
        assertEquals(2, ime.text().length());
        // Releasing stops the repeat: a further second of virtual time leaves the length at 2.
        touch(backspace, MotionEvent.ACTION_UP);
        later(1000);
        assertEquals(2, ime.text().length());
        abc(ime, R.id.rlemoji);
    }

    @Test
    public void emojiArtTabsSwitchPagesAndATapCommitsTheArtFirstInRecentsAcrossARestart() throws Exception {
        ImeHost ime = new ImeHost();
        View panel = open(ime, R.id.ibart, R.id.rlemojiart);
        ViewPager pager = panel.findViewById(R.id.emojiarts_pager);
        // The art pager opens on page 1, not on the recents page 0.
        assertEquals(1, pager.getCurrentItem());
        // The tab strip is reached through the recents tab's parent. Child i of the strip selects
        // page i.
        ViewGroup tabs = (ViewGroup) panel.findViewById(R.id.emojiarts_tab_0_recents).getParent();
        HashSet<Object> firsts = new HashSet<>();
        // Tabs 1 to 17 each switch the pager to their own page, and each page starts with a
        // different item. That gives 17 distinct first items.
        for (int i = 1; i < 18; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            firsts.add(page(pager).getItemAtPosition(0));
        }
        assertEquals(17, firsts.size());

        tabs.getChildAt(2).performClick();
        GridView flowers = page(pager);
        String a = (String) flowers.getItemAtPosition(0), b = (String) flowers.getItemAtPosition(1);
        tap(flowers, 0);
        tap(flowers, 1);
        // Taps a, b, a commit "a+b+a". Recents keep one copy of each item, last-tapped first, so
        // they read [a, b].
        tap(flowers, 0);
        assertEquals(a + b + a, ime.text());
        tabs.getChildAt(0).performClick();
        assertEquals(Arrays.asList(a, b), items(page(pager)));
        // Tab 5 is left selected so the restart below can check that the last tab is remembered.
        tabs.getChildAt(5).performClick();
        abc(ime, R.id.rlemojiart);

        // Only persisted recents and tab choice survive this. The new ImeHost rebuilds the panel
        // from them.
        AppHost.resetProcess();
        ime = new ImeHost();
        panel = open(ime, R.id.ibart, R.id.rlemojiart);
        pager = panel.findViewById(R.id.emojiarts_pager);
        assertEquals(5, pager.getCurrentItem());
        ((ViewGroup) panel.findViewById(R.id.emojiarts_tab_0_recents).getParent()).getChildAt(0).performClick();
        assertEquals(Arrays.asList(a, b), items(page(pager)));
    }

    @Test
    public void emoticonTapCommitsAndGoesToSavedRecents() throws Exception {
        ImeHost ime = new ImeHost();
        View panel = open(ime, R.id.ibemoti, R.id.rlemoticon);
        ViewPager pager = panel.findViewById(R.id.emotis_pager);
        ViewGroup tabs = panel.findViewById(R.id.emotis_tab);
        // Nine emoticon tabs: recents at 0, categories 1 to 7, and the custom page at 8.
        assertEquals(9, tabs.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        HashSet<Object> firsts = new HashSet<>();
        for (int i = 1; i < 8; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            firsts.add(page(pager).getItemAtPosition(0));
        }
        assertEquals(7, firsts.size());
        // The loop ended on tab 7, so "small" is that page's first item.
        String small = (String) page(pager).getItemAtPosition(0);
        tap(page(pager), 0);
        tabs.getChildAt(1).performClick();
        String people = (String) page(pager).getItemAtPosition(0);
        tap(page(pager), 0);
        assertEquals(small + people, ime.text());
        tabs.getChildAt(0).performClick();
        // The most recent tap comes first: people, then small.
        assertEquals(Arrays.asList(people, small), items(page(pager)));

        AppHost.resetProcess();
        ime = new ImeHost();
        panel = open(ime, R.id.ibemoti, R.id.rlemoticon);
        pager = panel.findViewById(R.id.emotis_pager);
        // After the restart the emoticon pager opens on recents (page 0), which already holds the
        // saved pair.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(people, small), items(page(pager)));
    }

    @Test
    public void customEmoticonsAddedOnTheirScreenShowOnTheCustomPageAndDeleteInEditMode() throws Exception {
        ImeHost ime = new ImeHost();
        View panel = open(ime, R.id.ibemoti, R.id.rlemoticon);
        ((ViewGroup) panel.findViewById(R.id.emotis_tab)).getChildAt(8).performClick();
        assertEquals(0, page(panel.findViewById(R.id.emotis_pager)).getCount());
        View add = panel.findViewById(R.id.ivaddEmoti);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add button starts KeypadCustomEmotisActivity. That screen is then built from the
        // recorded intent.
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(KeypadCustomEmotisActivity.class.getName(), intent.getComponent().getClassName());
        KeypadCustomEmotisActivity screen = Robolectric.buildActivity(KeypadCustomEmotisActivity.class, intent).setup().get();
        EditText input = screen.findViewById(R.id.emoti_input);
        // The padded input is stored trimmed, as "~(^o^)~". The input box is cleared after adding.
        input.setText(" ~(^o^)~ ");
        screen.findViewById(R.id.emoti_add).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.emoti_list)).getCount());
        screen.findViewById(R.id.emoti_back).performClick();
        assertTrue(screen.isFinishing());

        AppHost.resetProcess();
        ime = new ImeHost();
        panel = open(ime, R.id.ibemoti, R.id.rlemoticon);
        // On reopening, the shown page holds the saved custom emoticon.
        GridView custom = page(panel.findViewById(R.id.emotis_pager));
        assertEquals(Arrays.asList("~(^o^)~"), items(custom));
        View delete = custom.getChildAt(0).findViewById(R.id.ivdeltxt);
        assertEquals(View.GONE, delete.getVisibility());
        ((View) custom.getParent()).findViewById(R.id.emoti_edit).performClick();
        later(100);
        delete = custom.getChildAt(0).findViewById(R.id.ivdeltxt);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        later(100);
        assertEquals(0, custom.getCount());
        // A second restart shows that the deletion was saved, not only removed from the grid.
        AppHost.resetProcess();
        assertEquals(0, CustomEmoticonStore.getInstance(host.app).size());
    }

    @Test
    public void recentsMoveToTheFrontOnceAndReadBackWholeAfterARestart() throws Exception {
        RecentEmoticons emoticons = RecentEmoticons.getInstance(host.app);
        RecentEmojis arts = RecentEmojis.getInstance(host.app);
        // Adding "a", "b", "a" moves the repeated "a" to the front instead of adding it twice, so
        // both lists read [a, b].
        for (String s : new String[]{"a", "b", "a"}) {
            emoticons.addToFront(s);
            arts.addRecent(s);
        }
        assertEquals(Arrays.asList("a", "b"), emoticons);
        assertEquals(Arrays.asList("a", "b"), arts);
        // A built-in emoticon that holds the emoji arts' separator.
        emoticons.addToFront("(~‾▿‾)~");
        emoticons.saveRecent();
        arts.save();
        assertEquals("a~b", prefs("emojarts").getString("recent_emojiart", null));
        // An empty saved string must read back as no recents at all, not as one blank entry.
        prefs("emojarts").edit().putString("recent_emojiart", "").commit();
        AppHost.resetProcess();
        assertEquals(Arrays.asList("(~‾▿‾)~", "a", "b"), RecentEmoticons.getInstance(host.app));
        assertEquals(0, RecentEmojis.getInstance(host.app).size());
    }

    private SharedPreferences prefs(String name) {
        return host.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private View root(ImeHost ime) {
        return ime.window();
    }

    /** Clicks a top-bar button: its panel shows instead of the keys, and abc instead of close. */
    private View open(ImeHost ime, int button, int layout) {
        View root = root(ime);
        AppHost.tap(root.findViewById(button));
        assertEquals(View.VISIBLE, root.findViewById(layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.keyboard).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ibAbc).getVisibility());
        return root.findViewById(layout);
    }

    /**
     * Taps abc and checks the reverse swap: panel hidden, keys shown, and the close button back.
     */
    private void abc(ImeHost ime, int layout) {
        View root = root(ime);
        AppHost.tap(root.findViewById(R.id.ibAbc));
        assertEquals(View.GONE, root.findViewById(layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.keyboard).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ibclose).getVisibility());
    }

    /** The grid of the page the pager shows, once the draw pass has finished its scroll. */
    private static GridView page(ViewPager pager) {
        // 600 ms of virtual time lets the pager's smooth scroll run out. computeScroll then
        // applies the final offset, which normally happens during drawing.
        later(600);
        pager.computeScroll();
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge equals the pager's scroll offset. For
            // example, page 2 of a 100-pixel-wide pager sits at left 200 when scrollX is 200.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return grid(pager.getChildAt(i));
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /**
     * Depth-first search that returns the first GridView found, or null when the subtree has none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }

    /**
     * Reads the adapter's items in order, including cells not laid out.
     */
    private static List<Object> items(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) items.add(grid.getItemAtPosition(i));
        return items;
    }

    /** Taps a cell of a laid-out grid, as the grid itself reports it. */
    private static void tap(GridView grid, int position) {
        // Idling first lets pending layout create the cells. Child indexes count from the first
        // visible position, so position 5 with first visible 3 is child 2.
        ImeHost.idle();
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // When the cell has no click listener of its own, performClick returns false and the
        // grid's item click runs instead.
        if (!cell.performClick()) grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        ImeHost.idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (1, 1) whose down time is now. DOWN and UP are sent as separate calls
        // so virtual time can pass in between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static void later(long millis) {
        // Runs every main-looper task due within the given virtual time, including delayed
        // repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
