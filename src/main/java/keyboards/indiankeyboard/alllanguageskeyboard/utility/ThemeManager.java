/*
 * Wraps the "SETTINGS" preferences with typed getters and setters, and the theme database with a
 * name list and a lookup of the chosen theme. One shared instance is created lazily; its
 * constructor opens ThemeDatabase and caches the theme names once. Every setter commits
 * synchronously, so a read right after a set sees the new value. The static preferences field is
 * assigned in the constructor and stays null until getInstance has run once.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.ThemeDatabase;
import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;

/**
 * The keyboard's settings, kept in the "SETTINGS" preferences, and the chosen theme, read from
 * ThemeDatabase by its saved name.
 */
public class ThemeManager {
    /**
     * Set by the first getInstance; the keyboard reads the chosen key sound ("soundRes") here.
     */
    public static SharedPreferences preferences;
    /**
     * AppHost.resetProcess clears this by reflection between tests, so the next getInstance
     * rebuilds everything.
     */
    private static ThemeManager instance;

    /**
     * Filled once when the instance is built; themes stored in the database later are not listed
     * until a new instance is made.
     */
    public ArrayList<String> themeNames;
    private ThemeDatabase database;

    private ThemeManager(Context context) {
        preferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        database = ThemeDatabase.getInstance(context);
        database.open();
        themeNames = database.getThemeNames();
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the singleton never holds on to an activity.
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The name of the chosen theme; "dark" until the user picks one.
     */
    public String getSavedTheme() {
        return preferences.getString("theme", "dark");
    }

    /**
     * Saves the theme at this position of themeNames as the chosen one.
     */
    public void setTheme(int position) {
        // position indexes themeNames; an out-of-range value throws IndexOutOfBoundsException
        // before anything is saved.
        preferences.edit().putString("theme", themeNames.get(position)).commit();
    }

    public Theme getCurrentTheme() {
        // The saved name is read on every call, so a theme set from another screen applies at the
        // next lookup.
        return database.getTheme(getSavedTheme());
    }

    public boolean isVibrateOn() {
        // When never set, vibrate and sound default to off, while autoselect, insertspace and
        // revert default to on.
        return preferences.getBoolean("vibrate", false);
    }

    public void setVibrateOn(boolean on) {
        preferences.edit().putBoolean("vibrate", on).commit();
    }

    public boolean isSoundOn() {
        return preferences.getBoolean("sound", false);
    }

    public void setSoundOn(boolean on) {
        preferences.edit().putBoolean("sound", on).commit();
    }

    public boolean isAutoSelectOn() {
        return preferences.getBoolean("autoselect", true);
    }

    public void setAutoSelectOn(boolean on) {
        preferences.edit().putBoolean("autoselect", on).commit();
    }

    public boolean isInsertSpaceOn() {
        return preferences.getBoolean("insertspace", true);
    }

    public void setInsertSpaceOn(boolean on) {
        preferences.edit().putBoolean("insertspace", on).commit();
    }

    public boolean isRevertOn() {
        return preferences.getBoolean("revert", true);
    }

    public void setRevertOn(boolean on) {
        preferences.edit().putBoolean("revert", on).commit();
    }

    /**
     * Whether the user's earlier picks are offered and the local list is shown before the online
     * reply.
     */
    public boolean isLocalSuggestionsEnabled() {
        return preferences.getBoolean("localsuggestions", true);
    }

    public String getDataVersion() {
        // An empty string is returned when no data version has been saved yet.
        return preferences.getString("dataversion", "");
    }

    public void setDataVersion(String version) {
        preferences.edit().putString("dataversion", version).commit();
    }
}
