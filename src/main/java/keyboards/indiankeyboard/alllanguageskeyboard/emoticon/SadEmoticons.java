/*
 * Holds a fixed list of sad text emoticons; EmoticonPopup passes this array to an EmoticonPage as
 * its fourth tab, index 3.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

public class SadEmoticons {
    /**
     * The trailing comments number the 25 entries from 000 to 024. A new entry goes before the
     * closing brace.
     */
    public static final String[] emoticons = new String[]{

            "(ToT)",  // 000
            "(\u2533\u0414\u2533)",  // 001
            "(个_个)",  // 002
            "(ㄒoㄒ)",  // 003
            "╥﹏╥",  // 004
            "(╯︵╰,)",  // 005
            "(╥_╥)",  // 006
            "(T⌓T)",  // 007
            "⊙︿⊙",  // 008
            "(T_T)",  // 009
            "(Ｔ▽Ｔ)",  // 010
            "(T＿T)",  // 011
            "(╯︵╰,)",  // 012
            "o(╥﹏╥)o",  // 013
            "ಥ_ಥ",  // 014
            "(╥_╥)",  // 015
            "╮(─▽─)╭",  // 016
            "ヽ（´ー｀）┌",  // 017
            "＼(;´□｀)/",  // 018
            "┐(￣ヮ￣)┌",  // 019
            "¯°_o)/¯",  // 020
            "＼（〇_ｏ）／",  // 021
            "ヽ( ´¬`)ノ",  // 022
            "（＾～＾）",  // 023
            "╮(╯▽╰)╭",  // 024

    };

}
