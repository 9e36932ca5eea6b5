/*
 * Plain mutable pair of a suggested word and its source; both public fields are set by the
 * constructor.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.model;

/**
 * One candidate word of the suggestion strip and where it came from.
 */
public class Suggestion {
    public String word;
    public SuggestionType type;

    public Suggestion(String word, SuggestionType type) {
        this.word = word;
        this.type = type;
    }
}
