/*
 * Exercises stickers and GIFs against the app in AppHost and the keyboard in ImeHost. The tests
 * cover the first-run install of default packs, the two keyboard panels' tabs and image sharing,
 * and panel popups built directly. They also cover the choice of share target from usage stats and
 * the stores downloading packs. Each test gets a fresh AppHost in setUp and has it stopped in
 * tearDown. The prefs handle opens the keyboard's settings file so tests can seed or check keys.
 * The private helpers at the end open panels and stores, tap images, find grids, record usage and
 * read tabs or list items, and the tests chain them as open, wait, tap, assert.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import keyboards.indiankeyboard.alllanguageskeyboard.emoticon.EmoticonPopup;
import keyboards.indiankeyboard.alllanguageskeyboard.gif.GifPopup;
import keyboards.indiankeyboard.alllanguageskeyboard.gif.RecentEmojis;
import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.RecentStickers;
import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.StickerPopup;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers and GIFs: the default packs of the first run, the keyboard's two panels sharing the
 * tapped image to the app in front, and the store adding packs that the panels then show.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    private AppHost host;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // FileProvider keeps its roots for the process, and each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a static field, so it is read with get(null); after clearing it, a content
        // Uri built in this test gets its roots from this test's data folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        prefs = host.app.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void tutorialInstallsDefaultPacksOnExternalStorageElseInternal() throws Exception {
        // Runs the install twice: with storage mounted the packs must land under
        // getExternalFilesDir, with it removed under getFilesDir. Removing firstrun each time
        // makes the welcome screen install again, and the wait ends once it writes firstrun as
        // false.
        for (String state : new String[]{Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED}) {
            ShadowEnvironment.setExternalStorageState(state);
            prefs.edit().remove("firstrun").commit();
            host.launch(KeypadWelcomeActivity.class);
            AppHost.waitFor(() -> !prefs.getBoolean("firstrun", true));
            File root = state.equals(Environment.MEDIA_MOUNTED) ? host.app.getExternalFilesDir(null) : host.app.getFilesDir();
            for (String[] pack : new String[][]{{"stickerpacks", "CherrySprey"}, {"gifpacks", "Kitty"}}) {
                File folder = new File(root, pack[0] + "/" + pack[1]);
                String[] files = host.app.getAssets().list("packs/" + pack[1]);
                // Names are sorted because neither File.list nor AssetManager.list promises an
                // order; only the first file's bytes are compared, as a spot check of the copy.
                assertEquals(sorted(files), sorted(folder.list()));
                assertArrayEquals(host.app.getAssets().open("packs/" + pack[1] + "/" + files[0]).readAllBytes(),
                        Files.readAllBytes(new File(folder, files[0]).toPath()));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerPanelShowsStickerPacksAndSharesTheTappedSticker() throws Exception {
        View panel = open(new ImeHost(), R.id.ibstk);
        assertEquals(Arrays.asList("Recent", "CherrySprey"), tabs(panel, R.id.stk_tab));
        // The first cell must show the first image of the installed pack, read from the pack
        // folder; NATIVE graphics mode gives decoded bitmaps real pixels to compare.
        AppHost.waitForImage(grid(panel).getChildAt(0).findViewById(R.id.grid_item),
                new FileInputStream(new File(KeyboardSettings.stickerZipDir, "CherrySprey/1.png")));
        // The app recorded as in front at time 10 becomes the target; the tap must also add the
        // sticker to RecentStickers, whose first entry ends in the pack's file name.
        inFront("com.whatsapp", 10);
        Intent share = tap(panel);
        String sticker = RecentStickers.getInstance(host.app).get(0);
        assertTrue(sticker, sticker.endsWith("/stickerpacks/CherrySprey/1.png"));
        assertShared(share, sticker, "com.whatsapp");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifPanelShowsGifPacksAndSharesTheTappedGif() throws Exception {
        View panel = open(new ImeHost(), R.id.ibgif);
        assertEquals(Arrays.asList("Recent", "Kitty"), tabs(panel, R.id.gif_tab));
        AppHost.waitForImage(grid(panel).getChildAt(0).findViewById(R.id.grid_item),
                new FileInputStream(new File(KeyboardSettings.gifZipDir, "Kitty/1.gif")));
        inFront("org.telegram.messenger", 10);
        Intent share = tap(panel);
        // GIF taps are recorded in RecentEmojis, not a separate GIF list, and its first entry
        // names the tapped file.
        String gif = RecentEmojis.getInstance(host.app).get(0);
        assertTrue(gif, gif.endsWith("/gifpacks/Kitty/1.gif"));
        assertShared(share, gif, "org.telegram.messenger");
    }

    @Test
    public void anEmptyPackShowsAsATabInEitherPanel() {
        AppHost.firstRun();
        // An empty folder is still listed as a tab; in both panels the packs after Recent come in
        // name order, so Empty sits between CherrySprey and Kitty.
        assertTrue(new File(KeyboardSettings.stickerZipDir, "Empty").mkdirs());
        assertTrue(new File(KeyboardSettings.gifZipDir, "Empty").mkdirs());
        ImeHost ime = new ImeHost();
        assertEquals(Arrays.asList("Recent", "CherrySprey", "Empty"), tabs(open(ime, R.id.ibstk), R.id.stk_tab));
        assertEquals(Arrays.asList("Recent", "Empty", "Kitty"), tabs(open(ime, R.id.ibgif), R.id.gif_tab));
    }

    @Test
    public void panelPopupsShowAgainWhenRebuiltAndBuildWithNoOrOnlyNewPacks() {
        AppHost.firstRun();
        // The popups are built directly on a plain activity's decor view, not through the
        // keyboard, so show, rebuild and the tab builders can be called one at a time.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        KeyboardSettings.loadStickers();
        StickerPopup sticker = new StickerPopup(anchor, activity, false);
        sticker.showAtAnchor();
        sticker.rebuild(true);
        // Rebuilding a popup while it is showing must leave it showing.
        assertTrue(sticker.isShowing());
        // A new pack while the panel's map holds none.
        KeyboardSettings.stickerCategories = new HashMap<>();
        // Hearts reuses CherrySprey's images; the expected tabs put a new pack right after Recent,
        // ahead of the installed ones.
        KeyboardSettings.newStickerCategories.put("Hearts", KeyboardSettings.stickers.get("CherrySprey"));
        sticker.addStickerTabs();
        assertEquals(Arrays.asList("Recent", "Hearts", "CherrySprey"), tabs(sticker.getStickerView(), R.id.stk_tab));

        KeyboardSettings.loadGifs();
        GifPopup gif = new GifPopup(anchor, activity, false);
        gif.show();
        gif.refresh(true);
        assertTrue(gif.isShowing());
        // The GIF panel's tabs are fed from these same two maps here, so the new GIF pack Waves
        // also goes into newStickerCategories.
        KeyboardSettings.stickerCategories = new HashMap<>();
        KeyboardSettings.newStickerCategories.put("Waves", KeyboardSettings.gifs.get("Kitty"));
        gif.addTabs();
        assertEquals(Arrays.asList("Recent", "Waves", "Kitty"), tabs(gif.getView(), R.id.gif_tab));

        EmoticonPopup emoticon = new EmoticonPopup(anchor, activity, false);
        emoticon.showPopup();
        emoticon.rebuild(true);
        assertTrue(emoticon.isShowing());

        KeyboardSettings.stickerCategories = null;
        // With stickerCategories null, a freshly built popup of either kind has no tabs at all,
        // not even Recent.
        assertEquals(0, tabs(new StickerPopup(anchor, activity, false).getStickerView(), R.id.stk_tab).size());
        assertEquals(0, tabs(new GifPopup(anchor, activity, false).getView(), R.id.gif_tab).size());
    }

    @Test
    public void shareGoesToTheLatestAppInFrontAimedOnlyAtListedAppsOrTheSmsApp() {
        View panel = open(new ImeHost(), R.id.ibstk);
        // With no usage recorded, tapping starts nothing and only shows the permission toast.
        assertNull(tap(panel));
        assertEquals("Requied Some Permission Open App and allow permission!", ShadowToast.getTextOfLatestToast());
        // Usage at 20 for a listed app and at 10 for another: the latest is listed, so the intent
        // is aimed at it. At 30 the unlisted app is latest and the intent has no package. At 40
        // the default SMS app is latest and is aimed at.
        inFront("com.whatsapp", 20);
        inFront("com.example.notes", 10);
        assertEquals("com.whatsapp", tap(panel).getPackage());
        inFront("com.example.notes", 30);
        assertNull(tap(panel).getPackage());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        inFront("com.example.sms", 40);
        assertEquals("com.example.sms", tap(panel).getPackage());
    }

    @Test
    public void homeStickerStoreDownloadsAPackThatBecomesAStickerTab() throws Exception {
        Activity home = home();
        GridView list = store(home, home.findViewById(R.id.ivbtn_sticker), "Sticker Store");
        // The store lists pack images; downloading the first removes it from the list, unzips
        // three images under stickerZipDir/Hearts, and a new keyboard shows it as a tab after the
        // installed pack.
        assertEquals(Arrays.asList("stickers/Hearts.png", "stickers/Stars.png"), items(list));
        download(list, 0);
        assertEquals(Arrays.asList("stickers/Stars.png"), items(list));
        assertEquals(Arrays.asList("1.png", "2.png", "3.png"), sorted(new File(KeyboardSettings.stickerZipDir, "Hearts").list()));
        assertEquals(Arrays.asList("Recent", "CherrySprey", "Hearts"), tabs(open(new ImeHost(), R.id.ibstk), R.id.stk_tab));
    }

    @Test
    public void gifPanelDownloadButtonAddsAGifPackToTheGifPanelOnly() {
        ImeHost ime = new ImeHost();
        // The store is opened from the GIF panel's add button, and position 1 is Waves, which
        // leaves Dots alone on the list.
        GridView list = store(ime.activity, open(ime, R.id.ibgif).findViewById(R.id.ivaddGif), "Gif Store");
        assertEquals(Arrays.asList("gifs/Dots.gif", "gifs/Waves.gif"), items(list));
        download(list, 1);
        assertEquals(Arrays.asList("gifs/Dots.gif"), items(list));
        // The next time the keyboard shows.
        ime.service.hideWindow();
        ime.service.showWindow(true);
        AppHost.idle();
        // After the window is shown again the GIF panel lists Waves after Kitty, while the sticker
        // panel keeps only its default pack.
        assertEquals(Arrays.asList("Recent", "Kitty", "Waves"), tabs(open(ime, R.id.ibgif), R.id.gif_tab));
        assertEquals(Arrays.asList("Recent", "CherrySprey"), tabs(open(ime, R.id.ibstk), R.id.stk_tab));
    }

    @Test
    public void stickerStoreWithoutNetworkAsksToConnect() {
        ImeHost ime = new ImeHost();
        // With no active network the store shows its connect message; store() returns once that
        // view is shown, and the list stays empty.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView list = store(ime.activity, open(ime, R.id.ibstk).findViewById(R.id.ivaddStk), "Sticker Store");
        assertEquals("Please Connect to Internet", text(list.getRootView(), R.id.textView1));
        assertEquals(0, list.getCount());
    }

    @Test
    public void storeKeepsAPackThatFailsAndUnzipsOnlyInsideThePackFolder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A directory entry with no body, an entry whose path climbs one level with "../", and
            // a real file; the two file entries carry three bytes each.
            for (String entry : new String[]{"Evil/", "../escaped.gif", "Evil/1.gif"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.endsWith("/") ? new byte[0] : new byte[]{1, 2, 3});
            }
        }
        // Port 0 on loopback picks a free port. The .php path gets a list of two GIF packs and no
        // stickers, any .zip gets the archive above except /gifs/Gone.zip, which answers 404, and
        // other paths get three bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".php") ? "{\"sticker\":[],\"gif\":[\"gifs/Gone.gif\",\"gifs/Evil.gif\"]}".getBytes()
                    : path.endsWith(".zip") ? bytes.toByteArray() : new byte[]{1, 2, 3};
            exchange.sendResponseHeaders(path.equals("/gifs/Gone.zip") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The store reads baseUrl from the settings, so it is pointed at this server before
            // the store opens.
            prefs.edit().putString("baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            Activity home = home();
            // No pack recorded yet.
            prefs.edit().remove("gifnm").commit();
            GridView list = store(home, home.findViewById(R.id.ivbtn_gif), "Gif Store");
            // Gone fails with 404; once the progress dialog closes, Gone must still be listed, no
            // completion toast shown and gifnm still unset.
            list.performItemClick(list.getChildAt(0), 0, 0);
            AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Arrays.asList("gifs/Gone.gif", "gifs/Evil.gif"), items(list));
            assertFalse("Download Completed".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(prefs.getString("gifnm", null));

            // Evil is recorded in gifnm as a JSON array. Its archive is unzipped into gifZipDir,
            // as Evil/1.gif shows, so the "../" entry would land in gifZipDir's parent, and the
            // test checks it does not.
            download(list, 1);
            assertEquals("[\"Evil\"]", prefs.getString("gifnm", null));
            File packs = new File(KeyboardSettings.gifZipDir);
            assertTrue(new File(packs, "Evil/1.gif").exists());
            assertFalse(new File(packs.getParentFile(), "escaped.gif").exists());
        } finally {
            server.stop(0);
        }
    }

    /** The home screen, after the tutorial's first run. */
    private Activity home() {
        AppHost.firstRun();
        return host.launch(KeypadStartActivity.class);
    }

    /** Presses a button that opens the store, checks its kind, and waits for its list or its message. */
    private GridView store(Activity from, View button, String header) {
        // The store opens as a new activity followed from the caller, and the header tells the
        // sticker and GIF stores apart. The wait ends on a loaded list or on the message view
        // being shown, so the offline case returns too.
        button.performClick();
        Activity store = host.follow(from);
        assertEquals(header, text(store.getWindow().getDecorView(), R.id.textHeader));
        GridView list = store.findViewById(R.id.gvonlinestk);
        AppHost.waitFor(() -> list.getCount() > 0 || store.findViewById(R.id.textView1).isShown());
        return list;
    }

    /** Taps a pack in the store and waits until it is downloaded, applied and off the list. */
    private static void download(GridView list, int position) {
        // The count is taken before the click; both conditions are needed because a completion
        // toast left from an earlier download would satisfy the toast check alone.
        int count = list.getCount();
        list.performItemClick(list.getChildAt(position), position, position);
        AppHost.waitFor(() -> list.getCount() == count - 1 && "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses a panel's button in the keyboard's top bar and returns the keyboard's view. */
    private static View open(ImeHost ime, int button) {
        // The whole keyboard window is returned so tabs and grids can be searched from its root,
        // whichever panel is open.
        View root = ime.window();
        AppHost.tap(root.findViewById(button));
        return root;
    }

    /** Taps the first image shown (the pack's page while Recent is empty) and returns what it started. */
    private Intent tap(View view) {
        // Child 0 is the first cell on screen; idling lets the click's work run before the next
        // started activity is read, which is null when nothing started.
        grid(view).getChildAt(0).performClick();
        AppHost.idle();
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** The first grid on screen that shows images. */
    private static GridView grid(View view) {
        // Depth-first: a GridView counts only if it has children and is shown, so empty or hidden
        // grids such as an empty Recent page are skipped; null when none is found.
        if (view instanceof GridView && ((GridView) view).getChildCount() > 0 && view.isShown()) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Records the app as used at the given time, as the usage stats the keyboard reads. */
    private void inFront(String app, long time) {
        // Each call adds a daily entry with all three times set to the same value, so the call
        // with the largest time makes that app the latest in front.
        UsageStatsManager manager = (UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(app).setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }

    /**
     * Checks a send intent aimed at the app whose stream is a content Uri with the same bytes as
     * the file; Paths.get(URI) needs a file URI, so the recent entry must be one.
     */
    private void assertShared(Intent share, String path, String app) throws Exception {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app, share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Files.readAllBytes(Paths.get(URI.create(path))),
                host.app.getContentResolver().openInputStream(uri).readAllBytes());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> tabs(View view, int id) {
        // Every child of the tab strip is read as a TextView, in display order; any other child
        // type would throw ClassCastException.
        ViewGroup tabs = view.findViewById(id);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) list.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return list;
    }

    private static List<String> items(GridView list) {
        List<String> items = new ArrayList<>();
        // Store items are cast to String; in these tests they are pack image paths such as
        // stickers/Hearts.png.
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        return items;
    }

    private static List<String> sorted(String[] names) {
        // Copies before sorting by natural order (sort(null)); a null array, as File.list gives
        // for a missing folder, throws and fails the test.
        List<String> list = new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }
}
