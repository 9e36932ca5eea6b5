/*
 * A fixed array of text-face strings, exposed as a public static field. Some entries also appear
 * in KaomojiListLarge.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

public class KaomojiListMedium {

    public static final String[] kaomojis = {

        "(╯3╰)",
        "( ˘ ³˘)❤",
        "(´ε｀*)",
        "(○´3｀)ﾉ",
        "～(^з^)-☆",
        "～(^з^)-♡",
        "（○゜ε＾○）",
        "（*＾3＾）/～♡",
        "( ˘ ³˘)♥",
        "|°з°|",
        "（*＾3＾）",
        "ヽ(*´з｀*)ﾉ",
        "（*＾3＾）/～☆",
        "(#^.^#)",
        "|(￣3￣)|",
        "(づ￣ ³￣)づ"

    };

}
