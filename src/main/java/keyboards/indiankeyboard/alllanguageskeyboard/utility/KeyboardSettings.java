/*
 * Holds process-wide static state that screens and the keyboard read directly: storage folder
 * paths, the store address, pack maps from name to image paths, theme and language lists, and
 * emoji art categories. initStoragePaths must run first, because it sets the folders every loader
 * reads and the Context that loadThemes and loadLanguages use. loadStickers and loadGifs rebuild a
 * whole map by listing the pack folders on disk, while applyPack adds or refreshes a single pack
 * in the existing map.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.emojiart.StickerCategories;

/**
 * Static state shared by the screens and the keyboard: storage folders, installed sticker and GIF
 * packs, the emoji arts, the sticker to share and the store's content type.
 */
public class KeyboardSettings {

    public static String prefsName = "keypad_settings";

    /**
     * Store address, read by initStoragePaths from the "baseUrl" setting.
     */
    public static String baseUrl;
    /**
     * Content type of the store: "sticker" or "gif_popup".
     */
    public static String mode = "sticker";
    /**
     * The panel the keyboard shows: "sticker" or "gif_popup".
     */
    public static String popupType = "sticker";
    /**
     * The sticker or GIF to share, as a file:// path, and its position in its grid.
     */
    public static String shareImagePath;
    public static int selectedIndex;
    /**
     * Apps that get the shared sticker directly instead of through the system's choice.
     */
    public static ArrayList<String> shareablePackages = new ArrayList<String>(Arrays.asList(
            "com.whatsapp", "com.facebook.orca", "org.telegram.messenger", "com.google.android.apps.messaging"));

    /**
     * Previews are downloaded to stickerDir and gifDir; packs are unzipped into stickerZipDir and
     * gifZipDir, one folder per pack.
     */
    public static String stickerDir, stickerZipDir, gifDir, gifZipDir;

    /**
     * Pack name to its images (file:// paths). stickerCategories is the map of the panel being
     * built: loadStickers and loadGifs point it at their own map.
     */
    public static HashMap<String, String[]> stickers, gifs, stickerCategories;
    public static HashMap<String, String[]> newStickerCategories = new HashMap<String, String[]>();

    public static ArrayList<String> themeList, languageList;

    /**
     * Emoji art category name to its arts, and the category names in file order.
     */
    public static HashMap<String, String[]> artCategories;
    public static ArrayList<String> emojiArts;

    /**
     * Set only by initStoragePaths; loadThemes and loadLanguages dereference it, so calling them
     * earlier throws NullPointerException.
     */
    private static Context context;

    /**
     * Chooses the storage folders: the app's external files folder while storage is mounted, else
     * its internal files folder. Also reads the store address from prefs.
     */
    public static void initStoragePaths(Context context, String state, SharedPreferences prefs) {
        // The application context is kept rather than the caller's, so a static field never holds
        // an activity.
        KeyboardSettings.context = context.getApplicationContext();
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is the fallback both when storage is unmounted and when that call fails.
        File root = Environment.MEDIA_MOUNTED.equals(state) ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        // File plus String uses the file's path, so a root R gives R/stickers, R/stickerpacks,
        // R/gifs and R/gifpacks.
        stickerDir = root + "/stickers";
        stickerZipDir = root + "/stickerpacks";
        gifDir = root + "/gifs";
        gifZipDir = root + "/gifpacks";
        // A saved "baseUrl" wins over the built-in store_url resource. It is read once here, so a
        // later change only takes effect on the next call.
        baseUrl = prefs.getString("baseUrl", context.getString(R.string.store_url));
    }

    public static void loadStickers() {
        stickers = loadPacks(stickerZipDir);
        // Whichever loader ran last decides the map stickerCategories points at, so loading GIFs
        // after stickers switches it to the GIF packs.
        stickerCategories = stickers;
    }

    public static void loadGifs() {
        gifs = loadPacks(gifZipDir);
        stickerCategories = gifs;
    }

    /**
     * Registers a pack just unzipped by the store, so the panel of its kind shows it as a tab.
     */
    public static void applyPack(String name, String mode) {
        // Any mode other than exactly "sticker" is treated as GIF.
        boolean sticker = mode.equals("sticker");
        HashMap<String, String[]> packs = sticker ? stickers : gifs;
        // The map is null when the loader of this kind never ran; a new one is created and stored
        // in stickers or gifs so the put below is kept. stickerCategories is left pointing where
        // it did.
        if (packs == null) {
            packs = new LinkedHashMap<String, String[]>();
            if (sticker) stickers = packs; else gifs = packs;
        }
        // put replaces an entry of the same name, so reinstalling refreshes its images. In a
        // LinkedHashMap that pack keeps its old position, while a new pack goes last.
        packs.put(name, packImages(new File(sticker ? stickerZipDir : gifZipDir, name)));
    }

    /**
     * One entry per pack folder, in name order.
     */
    private static HashMap<String, String[]> loadPacks(String dir) {
        HashMap<String, String[]> packs = new LinkedHashMap<String, String[]>();
        // listFiles returns null when the folder is missing or unreadable (for example, before the
        // first run), which yields an empty map.
        File[] folders = new File(dir).listFiles();
        if (folders != null) {
            // Files sort by path, so the order of the packs no longer depends on how the system
            // lists the folder; plain files beside the pack folders are skipped.
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    packs.put(folder.getName(), packImages(folder));
                }
            }
        }
        return packs;
    }

    private static String[] packImages(File folder) {
        File[] files = folder.listFiles();
        // A missing or unreadable folder gives an empty array, never null, so callers can iterate
        // without checks.
        if (files == null) {
            return new String[0];
        }
        // Every file in the folder is included whatever its type, in path order, so images keep a
        // stable order across loads.
        Arrays.sort(files);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = "file://" + files[i].getAbsolutePath();
        }
        return paths;
    }

    /**
     * Reads the stream to its end into memory and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Only the count actually read is copied, because the last chunk is usually shorter than
        // the 8192-byte buffer.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    public static void loadThemes() {
        // Copies the names, so later edits to themeList leave ThemeManager's list untouched.
        themeList = new ArrayList<String>(ThemeManager.getInstance(context).themeNames);
    }

    public static void loadLanguages() {
        languageList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code)));
    }

    /**
     * Reads assets/emojiarts.json, an object of category name to an array of arts, and fills the
     * StickerCategories arrays from it.
     */
    public static void loadEmojiArts(Context context) {
        artCategories = new HashMap<String, String[]>();
        emojiArts = new ArrayList<String>();
        try {
            // Decoding with an explicit UTF-8 makes the result independent of the platform's
            // default charset.
            JSONObject json = new JSONObject(new String(readAll(context.getAssets().open("emojiarts.json")), "UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONArray throws JSONException when a value is not an array, which ends the
                // whole load at that key.
                JSONArray arts = json.getJSONArray(key);
                String[] list = new String[arts.length()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = arts.getString(i);
                }
                artCategories.put(key, list);
                emojiArts.add(key);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        new StickerCategories();
    }
}
