/*
 * Holds the raw resource ids of the key sounds as public static fields, read by reflection
 * elsewhere; the fields are not final, so their values can be reassigned at run time.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

/**
 * Key sounds in res/raw. KeypadSoundActivity lists every public field of SoundIds by reflection,
 * so each field is one selectable sound and its name is the one shown.
 */
public class SoundResources {

    public static class SoundIds {
        public static int click = R.raw.click;
        public static int tap = R.raw.tap;
        public static int pop = R.raw.pop;
        public static int beep = R.raw.beep;
    }
}
