/*
 * Mutable bean filled by setters from a themes row and read through getters. Several getters are
 * aliases over one field: text, text-hex and icon colours all return keyColor; bold and accent
 * return candidatePrimaryColor; dim and disabled return candidateSecondaryColor. So one stored
 * colour drives each group. toSqlValues turns the bean back into a seed-row tuple.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.model;

/**
 * One keyboard theme, a row of the themes table. Colours are hex strings without '#'.
 */
public class Theme {
    private int id;
    private String name;
    private String font;
    /**
     * Stored as an int and written unquoted by toSqlValues.
     */
    private int free;
    private String backgroundColor;
    /**
     * Returned by getPanelColor; BaseKeyboardView fills its keys with it.
     */
    private String keyBackgroundColor;
    private String keyColor;
    /**
     * Also the pressed-key fill in BaseKeyboardView, through getCandidateColor.
     */
    private String candidateColor;
    private String candidatePrimaryColor;
    private String candidateSecondaryColor;
    private String separatorColor;
    /**
     * Among the members here only toSqlValues reads it.
     */
    private String popupTextColor;
    /**
     * May be null; toSqlValues then writes SQL null instead of a quoted string.
     */
    private String iconDir;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setKeyColor(String keyColor) {
        this.keyColor = keyColor;
    }

    public void setCandidateColor(String candidateColor) {
        this.candidateColor = candidateColor;
    }

    public void setCandidatePrimaryColor(String candidatePrimaryColor) {
        this.candidatePrimaryColor = candidatePrimaryColor;
    }

    public void setCandidateSecondaryColor(String candidateSecondaryColor) {
        this.candidateSecondaryColor = candidateSecondaryColor;
    }

    public void setSeparatorColor(String separatorColor) {
        this.separatorColor = separatorColor;
    }

    public void setPopupTextColor(String popupTextColor) {
        this.popupTextColor = popupTextColor;
    }

    public void setIconDir(String iconDir) {
        this.iconDir = iconDir;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundHex() {
        // Same value as getBackgroundColor, still without '#'.
        return backgroundColor;
    }

    /**
     * Panels take the place of the keys, so they use the key background.
     */
    public String getPanelColor() {
        return keyBackgroundColor;
    }

    public String getTextColor() {
        return keyColor;
    }

    public String getTextHex() {
        return keyColor;
    }

    public String getIconColor() {
        return keyColor;
    }

    public String getCandidateColor() {
        return candidateColor;
    }

    public String getBoldColor() {
        return candidatePrimaryColor;
    }

    public String getAccentColor() {
        return candidatePrimaryColor;
    }

    public String getDimHex() {
        return candidateSecondaryColor;
    }

    public String getDisabledColor() {
        return candidateSecondaryColor;
    }

    public String getSeparatorColor() {
        return separatorColor;
    }

    public String getFontName() {
        // BaseKeyboardView.applyTheme loads fonts/ plus this name plus .ttf from assets.
        return font;
    }

    /**
     * Asset folder of the theme's key icons, ending with '/'.
     */
    public String getAssetPath() {
        return iconDir;
    }

    /**
     * One parenthesized tuple in the column order of the themes seed INSERT, for example
     * (16, 'futuristic', 'roboto', 0, 'fafafa', ..., 'themes/material-light/').
     */
    public String toSqlValues() {
        // Numbers go in bare and strings inside single quotes as stored, in field order: id, name,
        // font, free, the eight colours, then iconDir.
        return "(" + id + ", '" + name + "', '" + font + "', " + free + ", '" + backgroundColor + "', '"
                + keyBackgroundColor + "', '" + keyColor + "', '" + candidateColor + "', '"
                + candidatePrimaryColor + "', '" + candidateSecondaryColor + "', '" + separatorColor
                + "', '" + popupTextColor + "', " + (iconDir == null ? "null" : "'" + iconDir + "'") + ")";
    }
}
