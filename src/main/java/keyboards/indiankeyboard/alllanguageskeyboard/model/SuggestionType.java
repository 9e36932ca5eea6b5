/*
 * Tags each suggestion with its source; the constants carry no data of their own.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.model;

/**
 * LOCAL is the typed text or the user's earlier pick, OFFLINE a word found on the device, ONLINE a
 * transliteration from the Input Tools request.
 */
public enum SuggestionType {
    LOCAL,
    OFFLINE,
    ONLINE
}
