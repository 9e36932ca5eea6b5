/*
 * A fixed array of text-face strings, exposed as a public static field.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

public class KaomojiListSmall {

    public static final String[] kaomojis = {

        "（＾＿－）",
        "（＾＿－）≡★",
        "(^_−)☆",
        "(o‿∩)",
        "~(＾◇^)/",
        "(^_-)",
        "（＾＿・）",
        "(⌒.−)＝★",
        "d(-_^)"

    };

}
