/*
 * Builds Theme objects through chained steps whose return types force the order: startColors,
 * setCandidateColor, setSeparatorColor, then optional style calls and build. The constructor
 * presets id, name, material icons and helvetica font. Every step holds the same Theme instance,
 * so each setter writes into that one object.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;

public class ThemeBuilder {
  public boolean enabled = false;
  private Theme theme;

  public ThemeBuilder(int id, String name) {
    theme = new Theme();

    theme.setId(id);
    theme.setName(name);
    theme.setIconDir("themes/material/");
    theme.setFont("helvetica");
  }

  /**
   * Background, key background and popup text all take the one hex given here.
   */
  public CandidateColorStep startColors(String backgroundColorHex) {
    theme.setBackgroundColor(backgroundColorHex);
    theme.setKeyBackgroundColor(backgroundColorHex);
    theme.setPopupTextColor(backgroundColorHex);

    return new CandidateColorStep(theme);
  }

  public class SeparatorStep {
    private Theme theme;

    public SeparatorStep(Theme theme) {
      this.theme = theme;
    }

    public ThemeStyleStep setSeparatorColor(String separatorColorHex) {
      theme.setSeparatorColor(separatorColorHex);
      return new ThemeStyleStep(theme);
    }
  }

  public class CandidateColorStep {
    private Theme theme;

    public CandidateColorStep(Theme theme) {
      this.theme = theme;
    }

    public SeparatorStep setCandidateColor(String candidateColor) {
      this.theme.setCandidateColor(candidateColor);
      return new SeparatorStep(theme);
    }
  }

  public class ThemeStyleStep {
    private Theme theme;
    private boolean darkText = false;

    public ThemeStyleStep(Theme theme) {
      this.theme = theme;
    }

    /**
     * Sets darkText so build writes 212121 rather than ffffff text; a later setIconDir call
     * overrides the icon dir set here.
     */
    public ThemeStyleStep useLightTheme() {
      darkText = true;
      theme.setIconDir("themes/material-light/");

      return this;
    }

    public ThemeStyleStep setIconDir(String iconDir) {
      this.theme.setIconDir(iconDir);
      return this;
    }

    /**
     * Marks the theme as not free and applies one text colour to keys and both candidate colours,
     * then returns the shared Theme itself.
     */
    public Theme build() {
      this.theme.setFree(0);
      String textColor = darkText ? "212121" : "ffffff";

      this.theme.setKeyColor(textColor);
      this.theme.setCandidatePrimaryColor(textColor);
      this.theme.setCandidateSecondaryColor(textColor);

      return this.theme;
    }

    public ThemeStyleStep setFont(String font) {
      this.theme.setFont(font);
      return this;
    }
  }
}
