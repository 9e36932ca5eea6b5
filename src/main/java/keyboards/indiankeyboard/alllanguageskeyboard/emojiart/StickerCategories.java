package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import java.util.HashMap;

import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

/**
 * Holds the sticker arrays of each emoji art category.
 *
 */

public class StickerCategories {

    public static String[] christmas;
    public static String[] flowers;
    public static String[] food;
    public static String[] fun;
    public static String[] gesture;
    public static String[] greetings;
    public static String[] heart;
    public static String[] kiss;
    public static String[] life;
    public static String[] mood;
    public static String[] myArt1;
    public static String[] myArt2;
    public static String[] newYear;
    public static String[] pet;
    public static String[] thanks;
    public static String[] valentine;
    public static String[] weather;

    /**
     * Each construction overwrites the shared static arrays. Keys are case-sensitive, e.g.
     * "Myart1" fills myArt1, and a key absent from the map leaves its field null.
     */
    public StickerCategories() {
        // KeyboardSettings.artCategories must be set before this runs.
        HashMap<String, String[]> m = KeyboardSettings.artCategories;
        christmas = m.get("Christmas");
        flowers = m.get("Flowers");
        food = m.get("Food");
        fun = m.get("Fun");
        gesture = m.get("Gesture");
        greetings = m.get("Greetings");
        heart = m.get("Heart");
        kiss = m.get("Kiss");
        life = m.get("Life");
        mood = m.get("Mood");
        myArt1 = m.get("Myart1");
        myArt2 = m.get("Myart2");
        newYear = m.get("Newyear");
        pet = m.get("Pet");
        thanks = m.get("Thanks");
        valentine = m.get("Valentine");
        weather = m.get("Weather");
    }

}
