/*
 * Holds a fixed list of happy text emoticons; EmoticonPopup passes this array to an EmoticonPage
 * as its fifth tab, index 4.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

public class HappyEmoticons {
    /**
     * The trailing comments number entries from 000, so 33 entries run to 032. The final comma is
     * allowed in a Java array initializer, so an entry can be appended without editing the line
     * above.
     */
    public static final String[] emoticons = new String[]{

            "(^.^)",  // 000
            "(^～^)",  // 001
            "(´∀`)",  // 002
            "\uff08\uff3e\uff56\uff3e\uff09",  // 003
            "（・∀・）",  // 004
            "“ψ(｀∇´)ψ",  // 005
            "（＞ｙ＜）",  // 006
            "（⌒▽⌒）",  // 007
            "(●´∀｀●)",  // 008
            "(≧∇≦)/",  // 009
            "( ´ ▽ ` )ﾉ",  // 010
            "(*^▽^*)",  // 011
            "Ｏ(≧∇≦)Ｏ",  // 012
            "(☆^ー^☆)",  // 013
            "ヽ(*≧ω≦)ﾉ",  // 014
            "ヽ(*⌒∇⌒*)ﾉ",  // 015
            "(/^▽^)/",  // 016
            "(　＾∇＾)",  // 017
            "（＾ω＾）",  // 018
            "ヽ(^。^)丿",  // 019
            "ヾ(@^▽^@)ノ",  // 020
            "(*^▽^*)",  // 021
            "o(〃＾▽＾〃)o",  // 022
            "(°∀°)b",  // 023
            "（＾_＾）",  // 024
            "(＾▽＾)",  // 025
            "(☆^O^☆)",  // 026
            "(∩_∩)",  // 027
            "（-＾〇＾-）",  // 028
            "o((*^▽^*))o",  // 029
            "o(^▽^)o",  // 030
            "\u10da(\u0301\u25c9\u25de\u0c6a\u25df\u25c9\u2035\u10da)",  // 031
            "(★^O^★)",  // 032

    };
}
