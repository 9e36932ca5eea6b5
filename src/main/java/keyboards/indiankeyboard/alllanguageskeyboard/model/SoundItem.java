/*
 * Plain holder pairing a sound's shown name with the resource id played for it.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.model;

/**
 * A key sound: its shown name and its raw resource id, 0 for the system click.
 */
public class SoundItem {
    public String name;
    public int resId;
}
