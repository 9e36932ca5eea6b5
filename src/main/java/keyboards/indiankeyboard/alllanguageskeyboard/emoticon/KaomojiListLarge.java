/*
 * A fixed array of text-face strings, read through the public static field. Several entries also
 * appear in KaomojiListMedium, so code that merges the lists will get repeats.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

public class KaomojiListLarge {

    public static final String[] kaomojis = {

        "(͡° ͜ʖ ͡°)",
        "͡° ͜ʖ ͡°",
        "ಠ_ಠ",
        "(҂⌣̀_⌣́)",
        "(¬_¬)ﾉ",
        "ಥ⌣ಥ",
        "(´･_･`)",
        "(●__●)",
        "(⊙_☉)",
        "(」ﾟﾛﾟ)｣",
        "(◎_◎;)",
        "(C_C)",
        "(^_^;)",
        "(#^.^#)",
        "(*´∀`*)",
        "（//･_･//)",
        "(⌒_⌒;)",
        "♡´･ᴗ･`♡",
        "(´∀｀)♡",
        "( ˘ ³˘)♥",
        "(●♡∀♡)",
        "(｡♥‿♥｡)",
        "(◍•ᴗ•◍)❤",
        "(♥ω♥*)",
        "♥(✿ฺ´∀`✿ฺ)ﾉ",
        "乂❤‿❤乂",
        "～(^з^)-♡",
        "（￣へ￣）",
        "(￣^￣)",
        "（￣～￣;）",
        "(￣ω￣;)",
        "╮(─▽─)╭",
        "ヽ（´ー｀）┌",
        "＼(;´□｀)/",
        "┐(￣ヮ￣)┌",
        "¯°_o)/¯",
        "＼（〇_ｏ）／",
        "ヽ( ´¬`)ノ",
        "（＾～＾）",
        "╮(╯▽╰)╭"

    };

}
