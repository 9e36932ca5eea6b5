/*
 * Copies the emoji-art category arrays from the shared KeyboardSettings.artCategories map into
 * static fields, one per category. Other code can then read a category's sticker array directly
 * instead of looking it up by key.
 */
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
     * Each construction overwrites all seventeen static fields with the map's current contents. A
     * key missing from the map leaves its field null, and artCategories must be non-null before
     * this runs. Keys are matched exactly, so "Myart1" and "Newyear" must be spelled as the map
     * stores them.
     */
    public StickerCategories() {
        HashMap<String, String[]> categories = KeyboardSettings.artCategories;
        christmas = categories.get("Christmas");
        flowers = categories.get("Flowers");
        food = categories.get("Food");
        fun = categories.get("Fun");
        gesture = categories.get("Gesture");
        greetings = categories.get("Greetings");
        heart = categories.get("Heart");
        kiss = categories.get("Kiss");
        life = categories.get("Life");
        mood = categories.get("Mood");
        myArt1 = categories.get("Myart1");
        myArt2 = categories.get("Myart2");
        newYear = categories.get("Newyear");
        pet = categories.get("Pet");
        thanks = categories.get("Thanks");
        valentine = categories.get("Valentine");
        weather = categories.get("Weather");
    }

}
