/*
 * Stores keyboard colour themes in an SQLite table inside themes.db and reads them back by name.
 * The class is used as one shared helper obtained from getInstance. open() must run before
 * getTheme or getThemeNames, because both read the database field it fills. On first open,
 * onCreate creates the table and runs seedSql: a literal multi-row INSERT of fixed themes,
 * extended at class load by the static block with rows built through ThemeBuilder. getTheme falls
 * back to a hard-coded dark theme when its lookup throws.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;

public class ThemeDatabase extends SQLiteOpenHelper {

  /**
   * Lazily created by getInstance and never reset in this class.
   */
  private static ThemeDatabase instance;
  /**
   * Not final, because the static block appends the builder rows and the closing semicolon; its
   * value is complete only after class initialisation. Literal ids are 1–15 and 22–51, which
   * leaves 16–21 for the builder themes. Since id is the primary key, a repeated id would make
   * this single INSERT fail inside onCreate. Every literal row has a null icon_dir, so getTheme
   * derives those directories from the name.
   */
  private static String seedSql = "INSERT INTO themes (id, name, font, is_free, background_color, key_background_color, key_color, candidate_background_color, candidate_primary_color, candidate_secondary_color, candidate_seperator_color, popup_text_color,icon_dir)\n" +
          "VALUES (1, 'dark', 'helvetica', 1, '2a2b2d', '2a2b2d', 'd9dddf', '303135', '70C174', '808080', '202122', '70C174',null),\n" +
          "(2, 'premium', 'helvetica', 0, 'eff2f5', 'eff2f5', '6b6b6b', 'e3ebee', '48b7ac', '6b6b6b', 'ffffff', 'ffffff',null), \n" +
          "(3, 'classic', 'montserrat', 0, 'e8e8e8', 'e8e8e8', '7b7c7c', 'cecece', '7b7c7c', 'adadad', 'f2f2f2', '7b7c7c',null), \n" +
          "(4, 'bluegreen', 'helvetica', 0, '2cbcb8', '2cbcb8', 'e7e8e7', '0da29e', '2cbcb8', 'adadad', 'f2f2f2', '2cbcb8',null), \n" +
          "(5, 'sharp', 'montserrat', 0, '4b535d', '4b535d', 'e7e8e7', '40474f', '4b535d', 'adadad', 'f2f2f2', '4b535d',null), \n" +
          "(6, 'sky', 'roboto', 0, '279fd8', '279fd8', 'e7e8e7', '1c8fc6', '279fd8', 'adadad', 'f2f2f2', '279fd8',null), \n" +
          "(7, 'water', 'montserrat', 0, '75cdda', '75cdda', '249198', '8fe4f1', '75cdda', 'adadad', 'f2f2f2', '75cdda',null), \n" +
          "(8, 'green', 'roboto', 0, '7CC792', '7CC792', 'F2F2F2', '69b57f', '7CC792', 'adadad', 'f2f2f2', '7CC792',null), \n" +
          "(9, 'cool', 'roboto', 0, '5ECAE7', '5ECAE7', 'F2F2F2', '4eb8d4', '5ECAE7', 'adadad', 'f2f2f2', '5ECAE7',null),\n" +
          "(10, 'night', 'roboto', 0, '5d5d5d', '5d5d5d', '74c488', '545353', '74c488', 'adadad', 'f2f2f2', '5d5d5d',null), \n" +
          "(11, 'funky', 'helvetica', 0, 'F0F1F5', 'F0F1F5', 'EC7F64', '309fc4', 'EC7F64', 'f0f1f5', 'f0f1f5', 'F0F1F5',null), \n" +
          "(12, 'greyscale', 'montserrat', 0, '2C2C2C', '2C2C2C', 'eee7df', '2C2C2C', 'eee7df', 'aeadae', 'eee7df', '2C2C2C',null), \n" +
          "(13, 'haunted', 'montserrat', 0, '2C2C2C', '2C2C2C', 'BD2225', '2C2C2C', 'BD2225', 'adadad', 'BD2225', '2C2C2C',null), \n" +
          "(14, 'red', 'helvetica', 0, 'be2428', 'be2428', 'e6e0d7', 'a9181c', 'be2428', 'adadad', '7e3f98', 'be2428',null), \n" +
          "(15, 'autumn', 'helvetica', 0, 'e2e2e1', 'e2e2e1', 'be2428', 'e2e2e1', 'be2428', 'aeadae', 'aeadae', 'e2e2e1',null),\n" +
          "(22, '22', 'helvetica', 0, 'ff9934', 'ff9934', 'ffffff', 'e2882f', 'ffffff', 'ffffff', 'ffffff', 'ff9934',null),\n" +
          "(23, '23', 'montserrat', 0, 'fc6e51', 'fc6e51', 'ffffff', 'cd5a43', 'ffffff', 'ffffff', 'ffffff', 'fc6e51',null),\n" +
          "(24, '24', 'helvetica', 0, 'fcd71e', 'fcd71e', 'ffffff', 'd8b81a', 'ffffff', 'ffffff', 'ffffff', 'fcd71e',null),\n" +
          "(25, '25', 'helvetica', 0, '8f3faf', '8f3faf', 'ffffff', '72338c', 'ffffff', 'ffffff', 'ffffff', '8f3faf',null),\n" +
          "(26, '26', 'helvetica', 0, 'b4d8e7', 'b4d8e7', 'ffffff', '97b5c2', 'ffffff', 'ffffff', 'ffffff', 'b4d8e7',null),\n" +
          "(27, '27', 'helvetica', 0, '954e2e', '954e2e', 'ffffff', '763e25', 'ffffff', 'ffffff', 'ffffff', '954e2e',null),\n" +
          "(28, '28', 'helvetica', 0, '333333', '333333', 'ffffff', '282828', 'ffffff', 'ffffff', 'ffffff', '333333',null),\n" +
          "(29, '29', 'helvetica', 0, '5e0612', '5e0612', 'ffffff', '46040d', 'ffffff', 'ffffff', 'ffffff', '5e0612',null),\n" +
          "(30, '30', 'helvetica', 0, 'c77cff', 'c77cff', 'ffffff', '9f62cc', 'ffffff', 'ffffff', 'ffffff', 'c77cff',null),\n" +
          "(31, '31', 'helvetica', 0, 'fb26c2', 'fb26c2', 'ffffff', 'd421a4', 'ffffff', 'ffffff', 'ffffff', 'fb26c2',null),\n" +
          "(32, '32', 'helvetica', 0, 'c8e3fc', 'c8e3fc', '0a0a0a', 'aec5da', '0a0a0a', '0a0a0a', '0a0a0a', 'c8e3fc',null),\n" +
          "(33, '33', 'helvetica', 0, '2188be', '2188be', '0a0a0a', '1c719d', '0a0a0a', '0a0a0a', '0a0a0a', '2188be',null),\n" +
          "(34, '34', 'helvetica', 0, 'e7e8c8', 'e7e8c8', '0a0a0a', 'cccdb2', '0a0a0a', '0a0a0a', '0a0a0a', 'e7e8c8',null),\n" +
          "(35, '35', 'helvetica', 0, 'ffffff', 'ffffff', '0a0a0a', 'e5e5e5', '0a0a0a', '0a0a0a', '0a0a0a', 'ffffff',null),\n" +
          "(36, '36', 'helvetica', 0, 'f1bb91', 'f1bb91', '0a0a0a', 'c99d7a', '0a0a0a', '0a0a0a', '0a0a0a', 'f1bb91',null),\n" +
          "(37, '37', 'helvetica', 0, 'b0b1a1', 'b0b1a1', '0a0a0a', '959689', '0a0a0a', '0a0a0a', '0a0a0a', 'b0b1a1',null),\n" +
          "(38, '38', 'helvetica', 0, 'a02f2e', 'a02f2e', '0a0a0a', '802525', '0a0a0a', '0a0a0a', '0a0a0a', 'a02f2e',null),\n" +
          "(39, '39', 'helvetica', 0, 'ebc169', 'ebc169', '0a0a0a', 'c6a359', '0a0a0a', '0a0a0a', '0a0a0a', 'ebc169',null),\n" +
          "(40, '40', 'helvetica', 0, 'c0c53f', 'c0c53f', '0a0a0a', 'a2a636', '0a0a0a', '0a0a0a', '0a0a0a', 'c0c53f',null),\n" +
          "(41, '41', 'helvetica', 0, '7f7e84', '7f7e84', '0a0a0a', '616165', '0a0a0a', '0a0a0a', '0a0a0a', '7f7e84',null),\n" +
          "(42, '42', 'helvetica', 0, '4f5966', '4f5966', '172c51', '9ba4a9', '172c51', '172c51', '172c51', '4f5966',null),\n" +
          "(43, '43', 'helvetica', 0, 'ffc9e0', 'ffc9e0', 'ff5095', 'ddb0c3', 'ff5095', 'ff5095', 'ff5095', 'ffc9e0',null),\n" +
          "(44, '44', 'helvetica', 0, '606c77', '606c77', '172c51', '464f57', '172c51', '172c51', '172c51', '606c77',null),\n" +
          "(45, '45', 'helvetica', 0, 'fbde81', 'fbde81', 'fe4819', 'd1b96c', 'fe4819', 'fe4819', 'fe4819', 'fbde81',null),\n" +
          "(46, '46', 'helvetica', 0, '0085cf', '0085cf', 'eee8c5', '006fad', 'eee8c5', 'eee8c5', 'eee8c5', '0085cf',null),\n" +
          "(47, '47', 'helvetica', 0, 'ffc3a1', 'ffc3a1', '00af9d', 'd8a588', '00af9d', '00af9d', '00af9d', 'ffc3a1',null),\n" +
          "(48, '48', 'helvetica', 0, 'f4efd2', 'f4efd2', 'b2a7fd', 'd3cfb4', 'b2a7fd', 'b2a7fd', 'b2a7fd', 'f4efd2',null),\n" +
          "(49, '49', 'helvetica', 0, '7a2531', '7a2531', 'fdd475', '5f1d26', 'fdd475', 'fdd475', 'fdd475', '7a2531',null),\n" +
          "(50, '50', 'helvetica', 0, '8fd400', '8fd400', '007836', '73aa01', '007836', '007836', '007836', '8fd400',null),\n" +
          "(51, '51', 'helvetica', 0, '62207e', '62207e', 'f7bb05', '4e1964', 'f7bb05', 'f7bb05', 'f7bb05', '62207e',null)";

  /**
   * Set by open() and null until then; both query methods read it.
   */
  private SQLiteDatabase database;

  /**
   * Builder themes keyed by name. Only the values are used: the static block appends each one's row,
   * stored under the name passed to its builder.
   */
  private static HashMap<String, Theme> themes = new HashMap<String, Theme>();
  static {
    // Only futuristic takes the light style (212121 text, material-light icons). The other five
    // keep the constructor's material icons and get ffffff text from build.
    themes.put("futuristic", new ThemeBuilder(16, "futuristic").startColors("fafafa").setCandidateColor("e0e0e0").setSeparatorColor("ffffff").useLightTheme().setFont("roboto").setIconDir("themes/material-light/").build());
    themes.put("serene", new ThemeBuilder(17, "serene").startColors("78909C").setCandidateColor("607D8B").setSeparatorColor("90A4AE").build());
    themes.put("shadow", new ThemeBuilder(18, "shadow").startColors("263238").setCandidateColor("21272b").setSeparatorColor("4f5b62").build());
    themes.put("cobalt", new ThemeBuilder(19, "cobalt").startColors("1565c0").setCandidateColor("0d47a1").setSeparatorColor("1976d2").build());
    themes.put("acid", new ThemeBuilder(20, "acid").startColors("43a047").setCandidateColor("388e3c").setSeparatorColor("4caf50").build());
    themes.put("ascend", new ThemeBuilder(21, "ascend").startColors("ad1457").setCandidateColor("870d4e").setSeparatorColor("c2185b").build());

    // HashMap iteration order is unspecified, so rows 16–21 may be appended in any order; the
    // primary key, not insert order, identifies them. Each toSqlValues result is joined into the
    // VALUES list, so it must be one tuple matching the 13 columns named in the INSERT.
    for (Map.Entry<String, Theme> entry : themes.entrySet()) {
      seedSql += ", \n" + entry.getValue().toSqlValues();
    }

    // Terminates the statement only after all rows are added; any text appended after this would
    // fall outside the INSERT.
    seedSql += ";";
  }

  public ThemeDatabase(Context context) {
    super(context, "themes.db", null, 1);
  }

  /**
   * Synchronized so that concurrent first calls create only one helper. Keeping the application
   * context avoids tying the shared instance to a short-lived caller context.
   */
  public static synchronized ThemeDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new ThemeDatabase(context.getApplicationContext());
    }

    return instance;
  }

  /**
   * Copies the font and colours of seeded row 1, 'dark', but does not set id or icon dir; it is
   * used only when getTheme throws.
   */
  private Theme defaultTheme() {
    Theme theme = new Theme();

    theme.setName("dark");
    theme.setFont("helvetica");
    theme.setFree(1);
    theme.setBackgroundColor("2a2b2d");
    theme.setKeyBackgroundColor("2a2b2d");
    theme.setKeyColor("d9dddf");
    theme.setCandidateColor("303135");
    theme.setCandidatePrimaryColor("70C174");
    theme.setCandidateSecondaryColor("808080");
    theme.setSeparatorColor("202122");
    theme.setPopupTextColor("70C174");

    return theme;
  }

  /**
   * Looks up rows with a bound name parameter and copies each row into one Theme; if several rows
   * share a name, the order by makes the highest id win. When no row matches, the blank new Theme
   * is returned, not the default. Only an exception, such as a null database when open() was never
   * called, leads to defaultTheme. A null name becomes the string "null" through String.valueOf.
   */
  public Theme getTheme(String name) {
    Theme theme = new Theme();

    try {
      String query = "select id, name, font, is_free, background_color, key_background_color, key_color, candidate_background_color, candidate_primary_color, candidate_secondary_color, candidate_seperator_color, popup_text_color, icon_dir from themes where name = ? order by id";
      Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(name)});

      while (cursor.moveToNext()) {
        theme.setId(cursor.getInt(cursor.getColumnIndex("id")));
        theme.setName(cursor.getString(cursor.getColumnIndex("name")));
        String iconDir = cursor.getString(cursor.getColumnIndex("icon_dir"));
        // Rows without an icon_dir get a folder named after the theme; for example, 'sky' gives
        // themes/sky/.
        if (iconDir == null) { iconDir = "themes/" + theme.getName() + "/"; } // Default
        theme.setIconDir(iconDir);
        theme.setFont(cursor.getString(cursor.getColumnIndex("font")));
        theme.setFree(cursor.getInt(cursor.getColumnIndex("is_free")));
        theme.setBackgroundColor(cursor.getString(cursor.getColumnIndex("background_color")));
        theme.setKeyBackgroundColor(cursor.getString(cursor.getColumnIndex("key_background_color")));
        theme.setKeyColor(cursor.getString(cursor.getColumnIndex("key_color")));
        theme.setCandidateColor(cursor.getString(cursor.getColumnIndex("candidate_background_color")));
        theme.setCandidatePrimaryColor(cursor.getString(cursor.getColumnIndex("candidate_primary_color")));
        theme.setCandidateSecondaryColor(cursor.getString(cursor.getColumnIndex("candidate_secondary_color")));
        theme.setSeparatorColor(cursor.getString(cursor.getColumnIndex("candidate_seperator_color")));
        theme.setPopupTextColor(cursor.getString(cursor.getColumnIndex("popup_text_color")));
      }
      cursor.close();

      return theme;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return defaultTheme();
  }

  /**
   * Must precede getTheme and getThemeNames. On a fresh install, getReadableDatabase creates
   * themes.db and triggers onCreate, which seeds the table.
   */
  public void open() {
    this.database = this.getReadableDatabase();
  }

  /**
   * Returns names in whatever order SQLite yields them, with no sorting. Unlike getTheme, it
   * catches nothing, so calling it before open() throws.
   */
  public ArrayList<String> getThemeNames() {
    ArrayList<String> themeNames = new ArrayList<>();

    Cursor cursor = this.database.rawQuery("select name from themes", null);
    while (cursor.moveToNext()) {
      themeNames.add(cursor.getString(cursor.getColumnIndex("name")));
    }
    cursor.close();

    return themeNames;
  }

  /**
   * Closes the cached connection from open() before the helper itself. The field is not cleared,
   * so open() must run again before further queries.
   */
  @Override
  public synchronized void close() {
    if (this.database != null) this.database.close();
    super.close();
  }

  /**
   * Runs close when the object is garbage collected, releasing the connection if close was never
   * called.
   */
  @Override
  protected void finalize() throws Throwable {
    this.close();
    super.finalize();
  }

  /**
   * Called only when themes.db does not yet exist; the table must be created before seedSql
   * inserts into it.
   */
  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL("CREATE TABLE themes(\n" +
            "   id INT PRIMARY KEY NOT NULL,\n" +
            "   name TEXT NOT NULL,\n" +
            "   font TEXT NOT NULL,\n" +
            "   is_free INT NOT NULL, \n" +
            "   background_color TEXT NOT NULL,\n" +
            "   key_background_color TEXT NOT NULL,\n" +
            "   key_color TEXT NOT NULL,\n" +
            "   candidate_background_color TEXT NOT NULL,\n" +
            "   candidate_primary_color TEXT NOT NULL,\n" +
            "   candidate_secondary_color TEXT NOT NULL,\n" +
            "   candidate_seperator_color TEXT NOT NULL,\n" +
            "   popup_text_color TEXT NOT NULL,\n" +
            "   icon_dir TEXT\n" +
            ");");

    database.execSQL(seedSql);
  }

  /**
   * Empty at version 1, so changes to seedSql or the schema reach only databases created
   * afterwards; existing files never rerun onCreate.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
