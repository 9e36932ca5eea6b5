/*
 * Runs an Android input method that types into the focused editor through its InputConnection,
 * holding the word being typed as composing text in composingWord until a separator, a suggestion
 * pick or a cursor move commits or drops it. Each key reaches onKey, which edits the text and then
 * calls requestSuggestions; that starts a SuggestionTask, whose result builds a local list and
 * posts a transliteration request, and the reply is merged in onSuggestionsFetched and shown
 * through publishSuggestions and the CandidateView. The lifecycle calls set things up in order:
 * onCreate loads preferences and the saved pick buffer, onStartInput builds the keyboards and
 * reads the field's input type, and onStartInputView rebuilds the whole view for the current theme
 * and wires the top-bar buttons. The top bar also swaps the keyboard for emoji, emoticon, art,
 * sticker and GIF panels, and can open settings or themes, and the class can send a shared image
 * to another app.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpRequestRetryHandler;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import keyboards.indiankeyboard.alllanguageskeyboard.KeypadSettingActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.KeypadThemeActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.emojiart.StickerPanel;
import keyboards.indiankeyboard.alllanguageskeyboard.emoticon.EmoticonPanel;
import keyboards.indiankeyboard.alllanguageskeyboard.gif.GifPanel;
import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.StickerPopupController;
import keyboards.indiankeyboard.alllanguageskeyboard.model.Suggestion;
import keyboards.indiankeyboard.alllanguageskeyboard.model.SuggestionType;
import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class KeypadSoftKeyboard extends InputMethodService implements
        BaseKeyboardView.KeyboardActionListener {

    /**
     * Static, so it is shared by every instance. applyEditorInfo and onCreateInputView reset it
     * for each field, and requestSuggestions and shouldAutoAcceptOnSpace read it to decide whether
     * a request is sent or a suggestion is auto-picked.
     */
    public static boolean suggestionsEnabled = true;

    /**
     * The constructor sets this to the newest service instance, so code that only knows the class
     * can reach the running keyboard.
     */
    public static InputMethodService activeInstance;
    Drawable themesIcon;
    Drawable settingsIcon;
    Drawable closeIcon;
    Drawable abcIcon;
    MediaPlayer keyClickPlayer;
    AsyncTask<String, Integer, ArrayList<String>> suggestionTask;
    LinearLayout menuLayout;
    LinearLayout suggestionLayout;
    private Drawable backspaceIcon;
    private Drawable symbolsIcon;
    private Drawable spaceIcon;
    private Drawable returnIcon;
    private Drawable capsFirstIcon;
    private Drawable capsActiveIcon;
    private Drawable capsInactiveIcon;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor defaultEditor;
    /**
     * Holds JSON records of a typed word and its chosen replacement. pickSuggestion appends to it,
     * onDestroy saves it under DATA_BUFFER, and onCreate restores it. Once it passes 1000 entries
     * it is replaced by an empty array.
     */
    JSONArray dataBuffer;
    RelativeLayout emojiLayout;
    RelativeLayout emojiArtLayout;
    RelativeLayout emoticonLayout;
    RelativeLayout stickerLayout;
    RelativeLayout gifLayout;
    ImageButton emojiButton;
    ImageButton emojiArtButton;
    ImageButton emoticonButton;
    ImageButton stickerButton;
    ImageButton gifButton;
    ImageButton themeButton;
    ImageButton settingButton;
    ImageButton closeButton;
    ImageButton abcButton;
    Drawable emojiDrawable;
    Drawable emoticonDrawable;
    Drawable emojiArtDrawable;
    Drawable stickerDrawable;
    Drawable gifDrawable;
    /**
     * Loaded from CLOSE_COUNTER. It goes up by one each time the input view finishes and again
     * when it is saved in onDestroy, and it is set to 0 when the theme screen opens.
     */
    private static int closeCounter;
    SharedPreferences prefs;
    private KeypadLatinKeyboardView keyboardView;
    /**
     * Meta key state (shift, alt and the like) for hardware keys. MetaKeyKeyListener advances it
     * in handleKeyDown and onKeyUp, and onStartInput resets it unless the input is restarting.
     */
    private long metaState;
    /**
     * The layout onStartInput picks for the field: symbols for number, date and phone fields,
     * qwerty otherwise. createInputView shows it once the view is built.
     */
    private IconKeyboard currentKeyboard;
    private IconKeyboard symbolsKeyboard;
    private IconKeyboard symbolsShiftKeyboard;
    private IconKeyboard qwertyKeyboard;
    /**
     * The entries last shown in the strip. pickSuggestion indexes into it, so it must match what
     * the user sees. It is set to null whenever a new request starts or a pick is made.
     */
    private CompletionInfo[] completions;
    /**
     * Letters typed but not yet committed, mirrored in the editor as composing text. The editing
     * paths keep the two in step, either by trimming this and calling setComposingText or by
     * committing it and clearing it.
     */
    private StringBuilder composingWord = new StringBuilder();
    private CandidateView candidateView;
    private ThemeManager settings;
    private InputConnection inputConnection;
    /**
     * Shift state for the qwerty layout. It is changed only through setShiftState, so the view's
     * caps flag and the shift icon follow it.
     */
    private ShiftState shiftState;
    private boolean autoCapitalize;
    private String wordSeparators;
    private Vibrator vibrator;
    private View topSectionView;

    private InputMethodManager inputMethodManager;
    /**
     * Maps each picked word to the text typed for it, so that deleteWordBeforeCursor can restore
     * the typed text when revert is on. onStartInput creates a new map each time, so this works
     * only within one field.
     */
    private HashMap<String, String> typedWords;

    private SharedPreferences defaultPrefs;

    private String requestUrl = "https://inputtools.google.com/request";
    /**
     * Volley queue for the transliteration POSTs. Every request gets the tag REQUEST_TAG, so
     * requestSuggestions can cancel them all at once.
     */
    private RequestQueue requestQueue;
    HttpRequestRetryHandler retryPolicy = new DefaultHttpRequestRetryHandler();

    HttpPost transliterationPost = new HttpPost(requestUrl);

    /**
     * When false, updateCandidateVisibility hides the whole top strip and requestSuggestions sends
     * nothing. Key code -101 flips it through toggleOnlineMode.
     */
    private boolean onlineMode = true;

    private boolean fullscreenMode;
    private boolean predictionEnabled;
    /**
     * True when the focused editor belongs to this app's own package. The panels, settings,
     * themes, ABC and close buttons then do nothing, and the shortcut icons are hidden.
     */
    private boolean isOwnApp = false;
    /**
     * Set after a backspace with nothing composing, and cleared by any other key. A second such
     * backspace in a row pulls the previous word back into composing text.
     */
    private boolean lastWasBackspace = false;
    /**
     * True for one specific editor package checked in onStartInput. deleteWordBeforeCursor then
     * drops the last letter of a recovered word.
     */
    private boolean isUcMobile;
    private int maxWidth;

    /**
     * The merged list in display order. onSuggestionsLoaded starts it with at most three entries
     * and onSuggestionsFetched fills it up to five. clearSuggestions replaces all three lists on
     * every key.
     */
    private ArrayList<Suggestion> suggestions = new ArrayList<>();
    private ArrayList<String> offlineSuggestions = new ArrayList<>();
    private ArrayList<String> onlineSuggestions = new ArrayList<>();

    private boolean themeOpened = false;
    private Intent themeIntent = null;
    private boolean needsSync = false;

    private boolean hasPendingInput = false;

    hani.momanii.supernova_emoji_library.a.a_2 emojiPanel = null;
    EmoticonPanel emoticonPanel = null;
    StickerPanel emojiArtPanel = null;
    StickerPopupController stickerPanel = null;
    GifPanel gifPanel = null;


    /**
     * Records this instance in activeInstance before any lifecycle call runs.
     */
    public KeypadSoftKeyboard() {
        activeInstance = this;
    }

    /**
     * Builds the whole input view for the current theme and returns it. onStartInputView calls it
     * on every start, so the keyboard view, panels, buttons and candidate strip are new each time.
     * settings must be set by onCreate and the keyboards by onStartInput before this runs, because
     * setKeyboard is given qwertyKeyboard and currentKeyboard.
     */
    private LinearLayout createInputView() {

        LinearLayout inputLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.keypad_input, null);

        // The seven key icons come from the theme's asset folder. If any one fails to open, the
        // catch reloads all seven from the bundled drawables, so icons loaded before the failure
        // are replaced as well.
        try {
            Theme theme = settings.getCurrentTheme();
            backspaceIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "sym_keyboard_delete.png"), null);
            symbolsIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "symbols.png"), null);
            spaceIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "spacebar_image.png"), null);
            returnIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "sym_keyboard_return.png"), null);
            capsFirstIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "caps_first.png"), null);
            capsActiveIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "caps_active.png"), null);
            capsInactiveIcon = Drawable.createFromStream(getAssets().open(theme.getAssetPath() + "caps_inactive.png"), null);
        } catch (IOException e) {
            e.printStackTrace();
            backspaceIcon = getResources().getDrawable(R.drawable.sym_keyboard_delete);
            symbolsIcon = getResources().getDrawable(R.drawable.symbols);
            spaceIcon = getResources().getDrawable(R.drawable.spacebar_image);
            returnIcon = getResources().getDrawable(R.drawable.sym_keyboard_return);
            capsFirstIcon = getResources().getDrawable(R.drawable.caps_first);
            capsActiveIcon = getResources().getDrawable(R.drawable.caps_active);
            capsInactiveIcon = getResources().getDrawable(R.drawable.caps_inactive);
        }

        emojiDrawable = getResources().getDrawable(R.drawable.emoji_xml);
        emoticonDrawable = getResources().getDrawable(R.drawable.emoti_xml);
        emojiArtDrawable = getResources().getDrawable(R.drawable.art_xml);
        stickerDrawable = getResources().getDrawable(R.drawable.stk_xml);
        gifDrawable = getResources().getDrawable(R.drawable.gif_xml);
        themesIcon = getResources().getDrawable(R.drawable.themes_xml);
        settingsIcon = getResources().getDrawable(R.drawable.settings_xml);
        closeIcon = getResources().getDrawable(R.drawable.close_xml);
        abcIcon = getResources().getDrawable(R.drawable.abc_xml);

        keyboardView = inputLayout.findViewById(R.id.keyboard);

        emojiLayout = inputLayout.findViewById(R.id.rlemoji);
        emojiArtLayout = inputLayout.findViewById(R.id.rlemojiart);
        emoticonLayout = inputLayout.findViewById(R.id.rlemoticon);
        stickerLayout = inputLayout.findViewById(R.id.rlstk);
        gifLayout = inputLayout.findViewById(R.id.rlgif);


        View separator = inputLayout.findViewById(R.id.candidate_seperator);
        // Theme colors are stored as hex digits without '#', so it is added before parsing. For
        // example, "ff0000" becomes "#ff0000".
        separator.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getSeparatorColor()));

        keyboardView.applyTheme(settings.getCurrentTheme());
        emojiLayout.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getPanelColor()));
        emojiArtLayout.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getPanelColor()));
        emoticonLayout.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getPanelColor()));
        stickerLayout.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getPanelColor()));
        gifLayout.setBackgroundColor(Color.parseColor("#" + settings.getCurrentTheme().getPanelColor()));

        int color = Color.parseColor("#" + settings.getCurrentTheme().getIconColor());

        // SRC_IN keeps each icon's shape and fills it with the theme's icon color.
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        emoticonDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        emojiArtDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        stickerDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        gifDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        themesIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        settingsIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        closeIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        abcIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));


        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setPreviewEnabled(false);

        // Qwerty is set here and currentKeyboard again further down, so the layout chosen for the
        // field is the one left showing once the top section exists.
        setKeyboard(qwertyKeyboard);

        // Every panel gets the keyboard's height, so swapping the keyboard for a panel leaves the
        // window the same size.
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseKeyboardView.keyboardSize.getHeight());

        emojiLayout.setLayoutParams(panelParams);
        emojiArtLayout.setLayoutParams(panelParams);
        emoticonLayout.setLayoutParams(panelParams);
        stickerLayout.setLayoutParams(panelParams);
        gifLayout.setLayoutParams(panelParams);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This new CandidateView replaces the one made in onCreateCandidatesView. The top section
        // that holds it, together with the menu row, becomes the candidates view.
        candidateView = new CandidateView(this);

        topSectionView = inflater.inflate(R.layout.keypad_topsection, null);

        suggestionLayout = topSectionView.findViewById(R.id.suggestionview);
        menuLayout = topSectionView.findViewById(R.id.menuview);
        int topBarColor = keyboardView.getTopBarColor(settings.getCurrentTheme());
        menuLayout.setBackgroundColor(topBarColor);
        suggestionLayout.setBackgroundColor(topBarColor);

        suggestionLayout.addView(candidateView);

        candidateView.setService(this);
        setCandidatesView(topSectionView);
        // In offline mode this hides the whole top section that was just added.
        updateCandidateVisibility();

        setKeyboard(currentKeyboard);

        setCandidatesViewShown(true);
        // The framework shows the area around the candidates only as they were when the window
        // first showed, before this view existed; hiding and showing the extract view applies it
        // again, so the top section shows.
        setExtractViewShown(false);
        setExtractViewShown(true);

        updateOnlineMode(onlineMode);

        // The new view starts with an empty strip and no key popups open, whatever the old view
        // showed.
        candidateView.clearCandidates();
        keyboardView.closePopups();


        emojiButton = topSectionView.findViewById(R.id.ibemoji);
        emoticonButton = topSectionView.findViewById(R.id.ibemoti);
        emojiArtButton = topSectionView.findViewById(R.id.ibart);
        stickerButton = topSectionView.findViewById(R.id.ibstk);
        gifButton = topSectionView.findViewById(R.id.ibgif);
        themeButton = topSectionView.findViewById(R.id.ibtheme);
        settingButton = topSectionView.findViewById(R.id.ibsetting);
        closeButton = topSectionView.findViewById(R.id.ibclose);
        abcButton = topSectionView.findViewById(R.id.ibAbc);

        abcButton.setImageDrawable(abcIcon);
        closeButton.setImageDrawable(closeIcon);

        emojiButton.setImageDrawable(emojiDrawable);
        emojiArtButton.setImageDrawable(emojiArtDrawable);
        emoticonButton.setImageDrawable(emoticonDrawable);
        stickerButton.setImageDrawable(stickerDrawable);
        gifButton.setImageDrawable(gifDrawable);
        settingButton.setImageDrawable(settingsIcon);
        themeButton.setImageDrawable(themesIcon);

        // Each panel is built and hidden here. Its layout stays hidden until a top-bar toggle
        // shows it.
        setupEmojiPanel();
        setupEmojiArtPanel();
        setupEmoticonPanel();
        setupStickerPanel();
        setupGifPanel();

        return inputLayout;
    }

    /**
     * Shows the strip's shortcut icons. onStartInput calls it for other apps' fields, and
     * deleteWordBeforeCursor calls it when nothing is left before the cursor.
     */
    private void showShortcutIcons() {
        if (candidateView != null) candidateView.setShowShortcutIcons(true);
    }

    private void hideShortcutIcons() {
        if (candidateView != null) candidateView.setShowShortcutIcons(false);
    }

    /**
     * Drops any earlier work before starting new work. Volley requests tagged REQUEST_TAG are
     * cancelled, and the previous task is cancelled without interrupting it, so its onPostExecute
     * no longer runs if it has not yet. A new SuggestionTask is made each time because an
     * AsyncTask executes only once. Clearing completions means a pick made before fresh results
     * arrive commits the typed letters as they are.
     */
    private void requestSuggestions() {
        completions = null;
        String word = composingWord.toString();

        requestQueue.cancelAll("REQUEST_TAG");
        suggestionTask.cancel(false);

        // Offline mode and fields without suggestions send nothing to the transliteration server.
        if (composingWord != null && !composingWord.toString().equals("") && onlineMode && suggestionsEnabled) {
            if (candidateView != null)
                candidateView.setIsLoading(true);

            suggestionTask = new SuggestionTask();
            suggestionTask.execute(word);
        } else {
            if (candidateView != null)
                candidateView.clearCandidates();
        }
    }

    /**
     * Clears the strip only when nothing is composing. With letters pending, the strip is left for
     * requestSuggestions to refresh.
     */
    private void refreshCandidates() {
        if (composingWord.length() == 0)
            showCandidates(null, false, false);
    }

    /**
     * Works by composing length. More than one letter drops the last one and updates the composing
     * text ("ram" becomes "ra"). Exactly one clears it and commits an empty string, which removes
     * the composing region. None deletes committed text through deleteWordBeforeCursor, and
     * lastWasBackspace is set only after that call, so the first such backspace deletes one
     * character and the next one in a row can recover a word.
     */
    private void handleBackspace() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            final int length = composingWord.length();
            if (length > 1) {
                composingWord.delete(length - 1, length);
                ic.setComposingText(composingWord, 1);
                refreshCandidates();
            } else if (length > 0) {
                composingWord.setLength(0);
                ic.commitText("", 0);
                refreshCandidates();
            } else {
                deleteWordBeforeCursor();
                lastWasBackspace = true;
            }
            updateAutoCaps(getCurrentInputEditorInfo());
        }
    }

    /**
     * Pending letters are committed before hiding, so the typed word stays in the editor.
     */
    private void hideKeyboard() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closePopups();
        setCandidatesViewShown(false);
    }

    /**
     * Cycles LOWER to UPPER_FIRST, UPPER_FIRST to UPPER_ALL, and anything else back to LOWER.
     */
    private void cycleShiftState() {
        setShiftState(shiftState == ShiftState.LOWER ? ShiftState.UPPER_FIRST :
                shiftState == ShiftState.UPPER_FIRST ? ShiftState.UPPER_ALL :
                        ShiftState.LOWER);
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * The panel's backspace button is routed to handleBackspace, so it trims composing text or
     * deletes committed text just as the keyboard's delete key does.
     */
    private void setupEmojiPanel() {
        emojiPanel = new hani.momanii.supernova_emoji_library.a.a_2(getApplicationContext(), emojiLayout);
        emojiPanel.b();
        emojiPanel.a(false);


        ImageButton emojiBackButton = emojiPanel.a().findViewById(R.id.emojis_backspace);
        emojiBackButton.setOnTouchListener(new hani.momanii.supernova_emoji_library.Helper.h.b(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));
    }

    /**
     * The art list is shared and loaded only when it is null or empty, so later view rebuilds
     * reuse it. Like the emoji panel, its backspace button goes through handleBackspace.
     */
    private void setupEmojiArtPanel() {
        if (KeyboardSettings.emojiArts == null || KeyboardSettings.emojiArts.size() == 0) {
            KeyboardSettings.loadEmojiArts(getApplicationContext());
        }

        emojiArtPanel = new StickerPanel(getApplicationContext(), emojiArtLayout);
        emojiArtPanel.attachListeners();
        emojiArtPanel.setVisible(false);

        ImageButton stickerBackButton = emojiArtPanel.getView().findViewById(R.id.emojiarts_backspace);
        stickerBackButton.setOnTouchListener(new hani.momanii.supernova_emoji_library.Helper.h.b(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));
    }

    /**
     * Builds the emoticon panel hidden, with its backspace button sending presses to
     * handleBackspace like the other panels.
     */
    private void setupEmoticonPanel() {
        emoticonPanel = new EmoticonPanel(getApplicationContext(), emoticonLayout);
        emoticonPanel.attachListeners();
        emoticonPanel.setVisible(false);


        ImageButton emoticonBackButton = emoticonPanel.getView().findViewById(R.id.emotis_backspace);
        emoticonBackButton.setOnTouchListener(new hani.momanii.supernova_emoji_library.Helper.h.b(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));
    }

    private void setupStickerPanel() {
        // Storage paths are set from the current external storage state and the keyboard's prefs
        // before the sticker list is loaded.
        KeyboardSettings.initStoragePaths(getApplicationContext(), Environment.getExternalStorageState(), prefs);
        // Reloaded every time, so the panel is built from the sticker packs, not the GIF packs.
        KeyboardSettings.loadStickers();
        stickerPanel = new StickerPopupController(getApplicationContext(), stickerLayout);
        stickerPanel.setListeners();
        stickerPanel.setVisible(false);
    }

    /**
     * Sets the same storage paths, then reloads the GIF list before the panel is built from it.
     */
    private void setupGifPanel() {
        KeyboardSettings.initStoragePaths(getApplicationContext(), Environment.getExternalStorageState(), prefs);
        KeyboardSettings.loadGifs();
        gifPanel = new GifPanel(getApplicationContext(), gifLayout);
        gifPanel.setListeners();
        gifPanel.setVisible(false);
    }

    /**
     * Returns the package that should receive SMS shares. From KitKat on, the platform's default
     * SMS app is used.
     */
    public static String getDefaultSmsPackage(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Telephony.Sms.getDefaultSmsPackage(context);
            }
            // Return the first Activity responding to SMS intent:
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");
            // Before KitKat, the first activity that can view SMS and MMS content is used. If
            // there is none, or on any exception, the fixed fallback package is returned.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty())
                return resolveInfos.get(0).activityInfo.packageName;

            return "com.android.mms";
        } catch (Exception e)
        {
            return "com.android.mms";
        }
    }

    /**
     * Clears the strip whenever there is a connection, but commits only when letters are pending.
     * The buffer is emptied after the commit, so the same letters are never committed twice.
     */
    private void commitComposing(InputConnection ic) {
        if (composingWord != null && ic != null) {
            if (candidateView != null)
                candidateView.clearCandidates();

            if (composingWord.length() > 0) {
                ic.commitText(composingWord, 1);
                composingWord.setLength(0);
                refreshCandidates();
            }
        }
    }

    /**
     * UPPER_FIRST shows the caps_first icon, UPPER_ALL shows caps_active, and LOWER (the default
     * branch) shows caps_inactive.
     */
    private void updateShiftIcon(ShiftState state) {
        Drawable capsIcon;
        switch (state) {
            case UPPER_FIRST:
                capsIcon = capsFirstIcon;
                break;
            case UPPER_ALL:
                capsIcon = capsActiveIcon;
                break;
            default:
                capsIcon = capsInactiveIcon;
        }
        keyboardView.setCapsLockIcon(capsIcon);
    }

    /**
     * Does nothing until the keyboard view exists. After the layout is swapped, the key icons are
     * set again. With autoCapitalize on, every swap resets shift to UPPER_FIRST; otherwise only
     * the shift icon is refreshed to match shiftState.
     */
    private void setKeyboard(IconKeyboard keyboard) {
        if (keyboardView != null) {
            keyboardView.setKeyboard(keyboard);
            updateOnlineMode(onlineMode);
            keyboardView.setBackSpaceIcon(backspaceIcon);
            keyboardView.setSymbolsIcon(symbolsIcon);
            keyboardView.setSpaceIcon(spaceIcon);
            keyboardView.setReturnIcon(returnIcon);

            if (autoCapitalize) {
                setShiftState(ShiftState.UPPER_FIRST);
            } else {
                updateShiftIcon(shiftState);
            }
        }
    }

    /**
     * Turns a hardware key into a character using the tracked meta state, then advances that state
     * past the key. It returns false when the key gives no character or there is no connection, so
     * the caller passes the event on.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);

        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null)
            return false;

        // for accented characters
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            // A dead-key accent arrives with the COMBINING_ACCENT bit set, and masking leaves the
            // accent's own code.
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        // If the last composed character is an accent that combines with this key, it is removed
        // and the combined character takes its place. getDeadChar returns 0 when the pair does not
        // combine, and then both characters stay.
        if (composingWord.length() > 0) {
            char accent = composingWord.charAt(composingWord.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);

            if (composed != 0) {
                c = composed;
                composingWord.setLength(composingWord.length() - 1);
            }
        }

        // The character goes through onKey, the same path as an on-screen key, so suggestions and
        // auto caps follow hardware typing too.
        onKey(c, null);
        return true;
    }

    /**
     * Adds one character to the editor. It returns early when there is no connection or no view
     * yet.
     */
    private void handleCharacter(int code, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || keyboardView == null || composingWord == null)
            return;

        // Letters are upper-cased only while the on-screen keyboard is shown and its caps flag is
        // on.
        if (isInputViewShown() && keyboardView.isCapsOn()) {
            code = Character.toUpperCase(code);
        }

        // toChars handles code points above 0xFFFF, which give two UTF-16 units, such as many
        // emoji.
        String character = String.valueOf(Character.toChars(code));

        // With prediction on, letters build up the composing word. Anything else is appended and
        // committed together with the pending word, so a non-letter ends the word: for example,
        // "ram" then "1" commits "ram1".
        if (isLetter(code) && predictionEnabled) {
            composingWord.append(character);
            ic.setComposingText(composingWord, 1);
            // After the first letter of a word, the editor's caps mode is usually 0, so this drops
            // UPPER_FIRST back to LOWER.
            updateAutoCaps(getCurrentInputEditorInfo());
            refreshCandidates();
        } else {
            composingWord.append(character);
            commitComposing(ic);
        }
    }

    /**
     * Works only while the qwerty layout is shown. It asks the editor whether text at the cursor
     * should start with a capital. A nonzero answer sets UPPER_FIRST. A zero answer sets LOWER,
     * unless caps lock (UPPER_ALL) is on, which is then left as it is. Fields of TYPE_NULL, or
     * with no connection, count as zero.
     */
    private void updateAutoCaps(EditorInfo attribute) {
        if (attribute == null || keyboardView == null)
            return;

        if (qwertyKeyboard != keyboardView.getKeyboard())
            return;

        EditorInfo ei = getCurrentInputEditorInfo();
        int caps = 0;

        if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                caps = ic.getCursorCapsMode(attribute.inputType);
            }
        }

        if (caps != 0 || shiftState == ShiftState.UPPER_ALL) {
            if (caps == 0)
                return;

            setShiftState(ShiftState.UPPER_FIRST);
        } else {
            setShiftState(ShiftState.LOWER);
        }
    }

    /**
     * Keeps the view's caps flag in step with the state: any state but LOWER turns caps on, so
     * handleCharacter upper-cases the next letter.
     */
    private void setShiftState(ShiftState state) {
        shiftState = state;

        if (keyboardView != null) {
            keyboardView.setCapsOn(shiftState != ShiftState.LOWER);
            updateShiftIcon(shiftState);
        }
    }

    private void updateOnlineMode(boolean onlineMode) {

    }

    private boolean isLetter(int code) {
        return Character.isLetter(code);
    }

    /**
     * Sends a down event and then an up event for the key, as a physical press would.
     */
    private void sendKeyPress(int keyEventCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        }
    }

    /**
     * Newline becomes an ENTER key event, so the editor runs its own enter action. Digits become
     * key events, for example '7' (55) gives KEYCODE_0 + 7, which is KEYCODE_7. Anything else is
     * committed as text after a cast to char.
     */
    private void sendCharOrKey(int code) {
        switch (code) {
            case '\n':
                sendKeyPress(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (code >= '0' && code <= '9') {
                    sendKeyPress(KeyEvent.KEYCODE_0 + code - '0');
                } else {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.commitText(String.valueOf((char) code), 1);
                    }
                }
                break;
        }
    }

    /**
     * True only for a space (code 32) while letters are pending, completions are non-empty, the
     * auto-select setting is on, the keyboard is online and the field allows suggestions.
     */
    private boolean shouldAutoAcceptOnSpace(int code) {
        return composingWord.length() > 0 && settings.isAutoSelectOn() && onlineMode &&
                (completions != null) && (completions.length > 0) &&
                (code == 32) && suggestionsEnabled;
    }

    void showEmojiArtLayout() {
        emojiArtLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each hide helper changes visibility only when the layout is VISIBLE, so an INVISIBLE layout
     * is left as it is.
     */
    void hideEmoticonLayout() {
        if (emoticonLayout.getVisibility() == View.VISIBLE) {
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    void showEmoticonLayout() {
        emoticonLayout.setVisibility(View.VISIBLE);
    }

    void hideStickerLayout() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        }
    }

    void showStickerLayout() {
        stickerLayout.setVisibility(View.VISIBLE);
    }

    void hideGifLayout() {
        if (gifLayout.getVisibility() == View.VISIBLE) {
            gifLayout.setVisibility(View.GONE);
        }
    }

    void showGifLayout() {
        gifLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A downward swipe commits the pending word and hides the keyboard.
     */
    @Override
    public void swipeDown() {
        hideKeyboard();
    }

    /**
     * Gives feedback on key down: a 14 ms vibration and a click when enabled. With soundRes set,
     * the previous player is released and a new one is created from that resource for each press.
     * onCreate makes an empty player so that the first release has one to release.
     */
    @Override
    public void onPress(int primaryCode) {
        if (settings.isVibrateOn()) {
            vibrator.vibrate(14);
        }

        if (settings.isSoundOn()) {
            int soundResource = ThemeManager.preferences.getInt("soundRes", 0);

            if(soundResource == 0){
                final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
            }else{
                keyClickPlayer.release();
                keyClickPlayer = MediaPlayer.create(getApplicationContext(), soundResource);
                keyClickPlayer.start();
            }
        }

        // The preview popup is enabled only for ordinary keys. Space, comma, period, newline (10),
        // the online toggle (-101), and Keyboard's delete, shift and mode change
        // codes are excluded, as is any code above 9785. onRelease turns the preview off again.
        if (!(primaryCode == ' ') && !(primaryCode == -101) && !(primaryCode == ',') && !(primaryCode == '.') &&
                !(primaryCode == 10) && !(primaryCode == Keyboard.KEYCODE_DELETE) &&
                !(primaryCode == Keyboard.KEYCODE_SHIFT) && !(primaryCode == Keyboard.KEYCODE_MODE_CHANGE) &&
                !(primaryCode > 9785)) {
            keyboardView.setPreviewEnabled(true);
        }
    }

    /**
     * Central handler for on-screen keys, and for hardware keys through handleKeyEvent. It clears
     * the last suggestions, then handles space auto-pick, separators, delete, shift, cancel, the
     * online key and characters. Afterwards it may fix spacing around '.' and ',', capitalizes
     * after '.', and requests new suggestions. Auto-pick, cancel and the online key return early
     * and skip that request.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        clearSuggestions();

        // Space with an auto-pick ready commits the first suggestion plus a space, then returns,
        // so no second space is typed.
        if (shouldAutoAcceptOnSpace(primaryCode)) {
            pickFirstSuggestion();
            return;
        }

        // A separator commits any pending word before the separator itself is sent, so the word
        // comes first in the text.
        if (isWordSeparator(primaryCode)) {
            lastWasBackspace = false;
            if (composingWord != null && composingWord.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }

            sendCharOrKey(primaryCode);
            updateAutoCaps(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else {
            lastWasBackspace = false;

            if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                toggleShift();
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
                return;
            } else if (primaryCode == -101) {
                // online mode key
                toggleOnlineMode();
                return;
            } else if (primaryCode == -100) {
                // key -100 types nothing
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE &&
                    keyboardView != null) {
                switchKeyboard(false);
            } else {
                handleCharacter(primaryCode, keyCodes);
                hideShortcutIcons();
            }
        }

        // Runs only with the insert-space setting and auto caps on, after a '.' or ',' was already
        // sent above. If the two characters before the cursor are a space and the mark, as in "hi
        // .", both are deleted and the mark and a space are typed, giving "hi. ". Otherwise, a
        // space is added only when nothing follows the cursor.
        if (settings.isInsertSpaceOn() && autoCapitalize) {
            InputConnection ic = getCurrentInputConnection();

            if(ic == null) return;

            CharSequence preText = ic.getTextBeforeCursor(2, 0);
            CharSequence afterText = ic.getTextAfterCursor(1, 0);

            if (preText != null && afterText != null && preText.length() > 0 &&
                    (primaryCode == '.' || primaryCode == ',')) {

                if (preText.charAt(0) == ' ') {
                    ic.deleteSurroundingText(2, 0);

                    handleCharacter(primaryCode, keyCodes);
                    handleCharacter(' ', keyCodes);
                }
                else if (afterText.length() == 0) {
                    handleCharacter(' ', keyCodes);
                }
            }
        }

        // A period turns on shift for the next letter when auto caps is on, whatever the editor's
        // caps mode says.
        if (primaryCode == '.' && autoCapitalize) {
            if (keyboardView != null) keyboardView.setCapsOn(true);
            setShiftState(ShiftState.UPPER_FIRST);
        }

        // Delete and separators also reach here. With nothing composing, the request only clears
        // the strip.
        requestSuggestions();
    }

    /**
     * Called from onStartInputView after the view is built. It turns suggestionsEnabled off for
     * password, email, URI and filter fields, for fields flagged no-suggestions, and for
     * auto-complete fields, where fullscreenMode is also refreshed. Every other field, non-text
     * ones included, gets suggestions on.
     */
    public void applyEditorInfo(EditorInfo attribute) {
        suggestionsEnabled = true;
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        if ((attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            // No suggestions in password fields
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                suggestionsEnabled = false;
            }

            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                    variation == InputType.TYPE_TEXT_VARIATION_URI ||
                    variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                suggestionsEnabled = false;
            }
            if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                suggestionsEnabled = false;
            }
            if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0) {

            }
            if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                suggestionsEnabled = false;
                fullscreenMode = isFullscreenMode();
            }
        }

        switch (getCurrentInputEditorInfo().imeOptions &
                (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            default:
                break;
        }
    }

    /**
     * Shows or hides the top menu row.
     */
    public void setMenuVisible(Boolean visible)
    {
        if(visible)
            menuLayout.setVisibility(View.VISIBLE);
        else
            menuLayout.setVisibility(View.GONE);
    }
    /**
     * Text from a multi-character key is committed whole. Any pending word is committed first,
     * inside one batch edit, so the editor sees a single change.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();

            if (composingWord.length() > 0) {
                commitComposing(ic);
            }

            ic.commitText(text, 0);
            ic.endBatchEdit();
            updateAutoCaps(getCurrentInputEditorInfo());
        }
    }

    /**
     * Expects a reply shaped like ["SUCCESS", [[input, [candidate, ...], ...]]], and only
     * candidates from the first result are used. A null array, from an error or an unparsable
     * reply, adds no online words, but the local list is still published.
     */
    public void onSuggestionsFetched(String word, JSONArray jsonData) {
        if (jsonData != null) {
            try {
                if (jsonData.get(0).equals("SUCCESS")) {
                    JSONArray firstResult = (JSONArray) ((JSONArray) (jsonData.get(1))).get(0);

                    JSONArray candidates = (JSONArray) firstResult.get(1);

                    for (int i = 0; i < candidates.length(); i++) {
                        onlineSuggestions.add((String) candidates.get(i));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When the list holds only the typed text itself, the first online word goes in front of
        // it. For example, ["ram"] with online ["w1", "w2"] becomes ["w1", "ram"], and the loop
        // below then adds "w2".
        if(suggestions.size()==1)
        {
            if(suggestions.get(0).word.toLowerCase().equals(word.toLowerCase())) {
                if(onlineSuggestions.size()>0) {
                    suggestions.add(0, new Suggestion(onlineSuggestions.get(0), SuggestionType.ONLINE));
                }
            }
        }

        // Online words, then offline words, fill the list up to five entries, skipping any word
        // already present (compared case-sensitively).
        for (String onlineWord : onlineSuggestions) {
            if (!containsSuggestion(onlineWord)) {
                if (suggestions.size() < 5) {
                    suggestions.add(new Suggestion(onlineWord, SuggestionType.ONLINE));
                }
            }
        }

        for (String offlineWord : offlineSuggestions) {
            if (!containsSuggestion(offlineWord)) {
                if (suggestions.size() < 5) {
                    suggestions.add(new Suggestion(offlineWord, SuggestionType.OFFLINE));
                }
            }
        }

        publishSuggestions(word);
        // A failed request is marked after publishing, which marks the strip connected again.
        if (jsonData == null && candidateView != null)
            candidateView.setInternetConnected(false);
    }

    /**
     * Passes the words to the strip, if it exists. Both flags go to the CandidateView as they are.
     */
    public void showCandidates(List<String> words, boolean bold, boolean isKeyboard) {
        if (candidateView != null)
            candidateView.setCandidates(words, bold, isKeyboard);
    }

    /**
     * From any layout other than qwerty it goes back to qwerty and re-runs auto caps. From qwerty
     * it goes to the symbols layout, unshifted.
     */
    public void switchKeyboard(boolean isShift) {
        if (keyboardView.getKeyboard() != qwertyKeyboard) {
            setKeyboard(qwertyKeyboard);
            updateAutoCaps(getCurrentInputEditorInfo());
        } else {
            setKeyboard(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        }
    }

    /**
     * Works only when prediction is on. It stores the entries that pickSuggestion indexes, and
     * shows their texts in bold. Null entries, or entries without text, are left out of the strip
     * but stay in completions.
     */
    public void updateCompletions(CompletionInfo[] infos) {
        if (predictionEnabled) {
            completions = infos;

            if (infos == null) {
                showCandidates(null, false, false);
            } else {
                List<String> stringList = new ArrayList<String>();

                for (CompletionInfo info : infos) {
                    if (info != null && info.getText() != null)
                        stringList.add(info.getText().toString());
                }

                showCandidates(stringList, true, true);
            }
        }
    }

    /**
     * True only for A to Z and a to z, so accented or non-Latin letters count as non-letters.
     */
    public boolean isAsciiLetter(char character) {
        return (character >= 'A' && character <= 'Z') || (character >= 'a' && character <= 'z');
    }

    /**
     * Exact, case-sensitive match on the word, so "Ram" and "ram" are both kept.
     */
    public boolean containsSuggestion(String word) {
        for (Suggestion suggestion : suggestions) {
            if (suggestion.word.equals(word)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void swipeRight() {
        // Ignore
    }

    /**
     * Turns the key preview back off after any key, whether or not onPress turned it on.
     */
    @Override
    public void onRelease(int primaryCode) {
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * Converts the list into CompletionInfo entries. Online entries get ids of i + 1000, and
     * others get i. For example, [w1 (ONLINE), ram (LOCAL)] gives ids 1000 and 1, which
     * pickSuggestion later reads to mark a pick as online.
     */
    public void publishSuggestions(String word) {
        CompletionInfo[] infos = new CompletionInfo[suggestions.size()];

        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.get(i).type == SuggestionType.ONLINE) {
                infos[i] = new CompletionInfo(i + 1000, i, suggestions.get(i).word);
            } else {
                infos[i] = new CompletionInfo(i, i, suggestions.get(i).word);
            }
        }

        if (candidateView != null) {
            candidateView.setInternetConnected(true);
        }

        // Results for a word the user has since changed are dropped, so a slow reply never
        // replaces suggestions for newer text.
        if (word != null && word.equals(composingWord.toString())) {
            updateCompletions(infos);
        }

        if (candidateView != null)
            candidateView.setIsLoading(false);
    }

    /**
     * Returns the text after the last separator. For example, "ab cd" gives "cd" if space is a
     * separator, and text with no separator is returned whole.
     */
    public String getLastWord(String word) {
        int len = word.length() - 1;
        while (len >= 0 && !isWordSeparator(word.charAt(len))) {
            len--;
        }
        return word.substring(len + 1);
    }

    @Override
    public void swipeLeft() {
        // Ignore
    }

    /**
     * The code is cast to char, so only its low 16 bits are compared against the separator string
     * from resources.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char)code));
    }

    /**
     * Returns the run of ASCII letters at the end. For example, "ab1cd" gives "cd", and "ab1"
     * gives "".
     */
    public String getTrailingWord(String word) {
        int len = word.length() - 1;
        while (len >= 0 && isAsciiLetter(word.charAt(len))) {
            len--;
        }
        return word.substring(len + 1);
    }

    @Override
    public void swipeUp() {
        // Ignore
    }

    /**
     * Commits completions[index] in place of the typed letters. It also records the pick for local
     * reuse, for revert, and in the data buffer. Without a valid completion it commits the typed
     * letters instead. Any exception is swallowed, so a failed pick leaves the text as it was at
     * that point.
     */
    public void pickSuggestion(int index) {
        try {
            InputConnection inputConnection = getCurrentInputConnection();

            if (inputConnection != null) {
                if (composingWord != null && composingWord.length() > 0 && predictionEnabled
                        && completions != null && index >= 0 && index < completions.length) {
                    CompletionInfo info = completions[index];

                    String typedWord=composingWord.toString().toLowerCase();
                    String chosenWord=(String) info.getText();
                    // The pick is stored under the lowercase typed text. onSuggestionsLoaded reads
                    // that key back, so when the same text is typed later and local suggestions
                    // are on, this word is offered first.
                    defaultEditor.putString(typedWord,chosenWord);
                    defaultEditor.commit();

                    if (!info.getText().toString().equals(composingWord.toString())) {
                        JSONObject record = new JSONObject();
                        try {
                            record.accumulate("word_en", typedWord);
                            record.accumulate("word_ml", chosenWord);
                            // ids of 1000 and above mark online entries, as set in
                            // publishSuggestions.
                            record.accumulate("is_online", info.getId() < 1000 ? 0 : 1);
                            dataBuffer.put(record);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    typedWords.put(chosenWord, composingWord.toString());

                    if (dataBuffer.length() != 0) {
                        dataBuffer.length();
                    }

                    // This is true whenever the buffer length is a multiple of 100, zero included.
                    if (dataBuffer.length() % 100 == 0 && !needsSync) {
                        needsSync = true;
                    }

                    // Keep the buffer from growing without bound
                    if (dataBuffer.length() > 1000) {
                        dataBuffer = new JSONArray();
                    }

                    // Setting the word plus a space as composing text and then finishing it
                    // commits both, replacing the typed letters.
                    inputConnection.setComposingText(chosenWord + " ", 1);
                    inputConnection.finishComposingText();

                    if (candidateView != null)
                        candidateView.clearCandidates();

                    updateAutoCaps(getCurrentInputEditorInfo());
                } else if (composingWord.length() > 0) {
                    commitComposing(inputConnection);
                }

                completions = null;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Called at the start of every onKey. The three lists are replaced with new ones rather than
     * emptied in place.
     */
    public void clearSuggestions() {
        suggestions = new ArrayList<>();
        offlineSuggestions = new ArrayList<>();
        onlineSuggestions = new ArrayList<>();
    }

    /**
     * Sends the image at KeyboardSettings.shareImagePath to the given package as an image/png
     * share. Any failure is only logged.
     */
    public void shareToApp(String packageName)
    {
        try {

            String appName = getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,appName);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //create content uri
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".fileprovider", new File(KeyboardSettings.shareImagePath.replace("file://","")));
                //add to intent
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(new File(KeyboardSettings.shareImagePath.replace("file://","")));
            }

            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // NEW_TASK is required to start an activity from a service context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target package is set only for packages in shareablePackages or for the default
            // SMS app. For any other, the intent has no package, so the system resolves it.
            if(KeyboardSettings.shareablePackages.contains(packageName)){
                shareIntent.setPackage(packageName);
            }else{
                if(packageName.equals(getDefaultSmsPackage(getApplicationContext())))
                    shareIntent.setPackage(getDefaultSmsPackage(getApplicationContext()));
            }
            startActivity(shareIntent);


        }catch (Exception e){
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Called on every onStartInput, so the three layouts are new objects each time. Identity
     * checks such as keyboardView.getKeyboard() != qwertyKeyboard match only after createInputView
     * hands these new objects to the view.
     */
    public void initKeyboards() {
        qwertyKeyboard = new IconKeyboard(this, R.xml.qwerty);
        symbolsKeyboard = new IconKeyboard(this, R.xml.symbols);
        symbolsShiftKeyboard = new IconKeyboard(this, R.xml.symbols_shift);
    }
    /**
     * Opens the settings screen from the service, except in this app's own fields.
     */
    public void openSettings() {
        if (!isOwnApp) {
            Intent settingIntent = new Intent(this, KeypadSettingActivity.class);
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingIntent);
        }
    }

    /**
     * Opens the theme screen and remembers that it was opened. It also resets closeCounter to 0.
     */
    public void openThemes() {
        if (!isOwnApp) {
            Intent intent = new Intent(this, KeypadThemeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            themeIntent = intent;
            themeOpened = true;
            closeCounter = 0;
        }
    }

    /**
     * Swaps the keyboard for the emoji panel, or back. When the panel is GONE, pending letters are
     * committed through the connection saved in onStartInput, every other layout is hidden, and
     * the panel gets the current connection. The panel's view is then placed fresh in its layout,
     * and the ABC button replaces close. When the panel is VISIBLE, the keyboard returns and close
     * comes back. An INVISIBLE layout takes neither branch.
     */
    public void toggleEmojiPanel() {
        if (!isOwnApp) {

            if (emojiLayout.getVisibility() == View.GONE) {
                inputConnection.commitText(composingWord, 1);
                showEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();
                hideKeyboardView();
                emojiPanel.a(getCurrentInputConnection());
                emojiLayout.removeAllViews();
                emojiLayout.addView(emojiPanel.a());

                showAbcButton();

            } else if (emojiLayout.getVisibility() == View.VISIBLE) {
                showKeyboardView();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();

                showCloseButton();
            }


        }
    }

    /**
     * Same swap as the emoji toggle, for the emoji art panel.
     */
    public void toggleEmojiArtPanel() {
        if (!isOwnApp) {
            if (emojiArtLayout.getVisibility() == View.GONE) {
                inputConnection.commitText(composingWord, 1);
                showEmojiArtLayout();
                hideEmojiLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();
                hideKeyboardView();
                emojiArtPanel.setInputConnection(getCurrentInputConnection());
                emojiArtLayout.removeAllViews();
                emojiArtLayout.addView(emojiArtPanel.getView());

                showAbcButton();

            } else if (emojiArtLayout.getVisibility() == View.VISIBLE) {
                showKeyboardView();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();

                showCloseButton();
            }


        }

    }

    /**
     * Same swap as the emoji toggle, for the emoticon panel.
     */
    public void toggleEmoticonPanel() {
        if (!isOwnApp) {
            if (emoticonLayout.getVisibility() == View.GONE) {
                inputConnection.commitText(composingWord, 1);
                showEmoticonLayout();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideStickerLayout();
                hideGifLayout();
                hideKeyboardView();
                emoticonPanel.setInputConnection(getCurrentInputConnection());
                emoticonLayout.removeAllViews();
                emoticonLayout.addView(emoticonPanel.getView());

                showAbcButton();

            } else if (emoticonLayout.getVisibility() == View.VISIBLE) {
                showKeyboardView();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();

                showCloseButton();
            }

        }
    }

    /**
     * Same swap as the emoji toggle, for stickers. It first sets the shared popupType, then
     * refreshes the tabs if the sticker list is loaded, or loads it and rebuilds the pages if it
     * is not.
     */
    public void toggleStickerPanel() {
        if (!isOwnApp) {
            if (stickerLayout.getVisibility() == View.GONE) {
                KeyboardSettings.popupType="sticker";
                inputConnection.commitText(composingWord, 1);
                if (KeyboardSettings.stickers != null && KeyboardSettings.stickers.size() != 0) {
                    stickerPanel.refreshTabs();
                } else {
                    KeyboardSettings.loadStickers();
                    stickerPanel.refreshPages();
                }
                showStickerLayout();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideGifLayout();
                hideKeyboardView();
                stickerPanel.setInputConnection(getCurrentInputConnection());
                stickerLayout.removeAllViews();
                stickerLayout.addView(stickerPanel.getContentView());
                showAbcButton();

            } else if (stickerLayout.getVisibility() == View.VISIBLE) {
                showKeyboardView();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();
                showCloseButton();
            }

        }
    }

    /**
     * Same as the sticker toggle, for GIFs, with popupType set to "gif_popup" and the shared GIF
     * list.
     */
    public void toggleGifPanel() {
        if (!isOwnApp) {
            if (gifLayout.getVisibility() == View.GONE) {
                KeyboardSettings.popupType="gif_popup";
                inputConnection.commitText(composingWord, 1);
                if (KeyboardSettings.gifs != null && KeyboardSettings.gifs.size() != 0) {
                    gifPanel.refreshTabs();
                } else {
                    KeyboardSettings.loadGifs();
                    gifPanel.refreshPages();
                }
                showGifLayout();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideKeyboardView();
                gifPanel.setInputConnection(getCurrentInputConnection());
                gifLayout.removeAllViews();
                gifLayout.addView(gifPanel.getContentView());
                showAbcButton();

            } else if (gifLayout.getVisibility() == View.VISIBLE) {
                showKeyboardView();
                hideEmojiLayout();
                hideEmojiArtLayout();
                hideEmoticonLayout();
                hideStickerLayout();
                hideGifLayout();
                showCloseButton();
            }

        }
    }

    /**
     * Deletes committed text before the cursor when nothing is composing. It deletes one character
     * in the usual case, or a two-unit character whole. On a second backspace in a row while
     * online, it deletes the last word and restores it as composing text instead.
     */
    public void deleteWordBeforeCursor()
    {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            // Reads all the text before the cursor in one call. The batch edit makes the deletion
            // and the new composing text a single change for the editor.
            CharSequence preText = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);

            if(preText == null)
            {
                showShortcutIcons();
                ic.endBatchEdit();
                return;
            }
            else if(preText.length() == 0)
            {
                showShortcutIcons();
            }

            String word = getLastWord((String)preText);

            // A last char in the low-surrogate range is the second half of a two-unit character,
            // so both UTF-16 units are removed together.
            if (word.length() > 1 && Character.isLowSurrogate(word.charAt(word.length() - 1))) {
                ic.deleteSurroundingText(2, 0);
            } else if (lastWasBackspace && onlineMode) {
                String mainWord;
                if (settings.isRevertOn() && typedWords.containsKey(word)) {
                    mainWord = typedWords.get(word);
                    ic.deleteSurroundingText(word.length(), 0);
                } else {
                    mainWord = getTrailingWord(word);
                    if (mainWord.equals("")) {
                        ic.deleteSurroundingText(1, 0);
                    } else {
                        ic.deleteSurroundingText(mainWord.length(), 0);
                        // For this editor, the recovered word loses its last letter once it has
                        // been deleted.
                        if (isUcMobile) {
                            mainWord = mainWord.substring(0, mainWord.length() - 1);
                        }
                    }
                }

                // Appends to composingWord, which handleBackspace found empty, so the composing
                // text becomes exactly the recovered word.
                for (int i = 0; i < mainWord.length(); i++) {
                    composingWord.append(mainWord.charAt(i));
                }
                ic.setComposingText(composingWord, 1);
            } else {
                ic.deleteSurroundingText(1, 0);
            }
            ic.endBatchEdit();
        }
    }

    /**
     * On qwerty, this cycles shiftState. On the two symbols layouts, it swaps between them and
     * flips the shifted flag on both. On any other layout, it only flips that layout's shifted
     * flag.
     */
    public void toggleShift() {
        if (keyboardView != null) {
            IconKeyboard changeTo = null;
            Keyboard currentKeyboard = keyboardView.getKeyboard();

            if (qwertyKeyboard == currentKeyboard) {
                cycleShiftState();
                updateOnlineMode(onlineMode);
                return;
            } else if (currentKeyboard == symbolsKeyboard) {
                changeTo = symbolsShiftKeyboard;
            } else if (currentKeyboard == symbolsShiftKeyboard) {
                changeTo = symbolsKeyboard;
            }

            if (currentKeyboard != null) {
                boolean wasShifted = currentKeyboard.isShifted();
                currentKeyboard.setShifted(!wasShifted);

                if (changeTo != null) {
                    changeTo.setShifted(!wasShifted);
                    setKeyboard(changeTo);
                }
            }
        }
    }

    /**
     * When not fullscreen, the content inset is set to the visible inset, so the app's content
     * area ends where the visible keyboard window, including its top strip, begins.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);

        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }
    /**
     * Loads everything that outlives a single field: settings, separators, both preference stores,
     * the saved pick buffer, the close counter and the request queue.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        settings = ThemeManager.getInstance(this.getApplication());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        inputMethodManager = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        // An unstarted task is created here so that the first requestSuggestions can call cancel
        // on it.
        suggestionTask = new SuggestionTask();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        defaultEditor = defaultPrefs.edit();

        prefs = getSharedPreferences(KeyboardSettings.prefsName, MODE_PRIVATE);
        editor = prefs.edit();
        // The "requestUrl" setting points the transliteration request at another server.
        requestUrl = prefs.getString("requestUrl", requestUrl);

        // An empty player, so the first sound press with a custom sound has one to release.
        keyClickPlayer = new MediaPlayer();

        final String buffer = defaultPrefs.getString("DATA_BUFFER", "[]");

        try {
            // The saved buffer is restored only at data version "1". Any other version clears it
            // and moves the store to "1", and a corrupt saved value gives an empty buffer.
            if (settings.getDataVersion().equals("1")) {
                dataBuffer = new JSONArray(buffer);
            } else {
                dataBuffer = new JSONArray();
                settings.setDataVersion("1");
                defaultEditor.putString("DATA_BUFFER", "[]").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataBuffer = new JSONArray();
        }

        closeCounter = defaultPrefs.getInt("CLOSE_COUNTER", 1);


        // Initialize the requestQueue
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Gives the framework a plain candidate strip. createInputView replaces this view and the
     * candidateView field with its own top section.
     */
    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);

        return candidateView;
    }

    /**
     * Turns suggestions back on before the view is built. applyEditorInfo later narrows them for
     * the field.
     */
    @Override
    public View onCreateInputView() {
        suggestionsEnabled = true;
        return createInputView();
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
    }

    /**
     * Saves the pick buffer and the close counter plus one, then frees the click player. Both
     * values are saved with commit, so they are written before the service goes away.
     */
    @Override
    public void onDestroy() {
        defaultEditor.putString("DATA_BUFFER", dataBuffer.toString());
        defaultEditor.putInt("CLOSE_COUNTER", closeCounter + 1);
        defaultEditor.commit();
        keyClickPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] infos) {
    }

    /**
     * Drops any pending letters without committing them, hides the strip, and resets the next
     * field to qwerty.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingWord.setLength(0);
        refreshCandidates();
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closePopups();
        }
    }

    /**
     * Counts each time the input view closes and clears the theme-opened flag.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        themeOpened=false;
        closeCounter+=1;
    }

    /**
     * Records the maximum width once the keyboards exist. Before the first onStartInput,
     * qwertyKeyboard is null and nothing is recorded.
     */
    @Override
    public void onInitializeInterface() {
        if (qwertyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == maxWidth) {
                return;
            }
            maxWidth = displayWidth;
        }
    }

    /**
     * Hardware key handling. Back goes to the view first, Enter goes to the app, and Delete trims
     * composing text. Other keys are typed through handleKeyEvent when prediction is on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Give the keyboard view the first chance to handle back
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    // If the view handled back, for example by closing a popup, the strip is
                    // hidden and the event is used up.
                    if (keyboardView.handleBack()) {
                        setCandidatesViewShown(false);
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_ENTER:
                // Returning false leaves Enter for the application to handle.
                return false;
            case KeyEvent.KEYCODE_DEL:
                // With letters pending, Delete goes through onKey, so composing text and
                // suggestions stay in step. Otherwise, the editor gets the raw key.
                if (composingWord.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE,null);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        // Alt+Space types "android"
        if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
            InputConnection ic = getCurrentInputConnection();

            if (ic != null) {
                ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                sendKeyPress(KeyEvent.KEYCODE_A);
                sendKeyPress(KeyEvent.KEYCODE_N);
                sendKeyPress(KeyEvent.KEYCODE_D);
                sendKeyPress(KeyEvent.KEYCODE_R);
                sendKeyPress(KeyEvent.KEYCODE_O);
                sendKeyPress(KeyEvent.KEYCODE_I);
                sendKeyPress(KeyEvent.KEYCODE_D);
                return true;
            }
        }

        // Only fields with prediction on get hardware characters typed through the composing path.
        if (predictionEnabled && handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Matches handleKeyEvent, which advances metaState only when prediction is on.
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Resets per-field state and reads the input type to choose the layout, prediction and auto
     * caps. It runs before onStartInputView, which builds the view from what is set here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        initKeyboards();

        autoCapitalize = true;
        // This connection is saved for the panel toggles, which commit pending letters through it.
        inputConnection = getCurrentInputConnection();
        isUcMobile = attribute.packageName != null && "com.UCMobile.intl".equals(attribute.packageName);
        typedWords = new HashMap<>();
        composingWord.setLength(0);
        // Compares the editor's package with this app's own.
        isOwnApp = (getApplicationInfo().packageName).equals(attribute.packageName);
        refreshCandidates();
        // A restart in the same field keeps the meta state, so a held modifier survives.
        if (!restarting) {
            metaState = 0;
        }

        predictionEnabled = false;
        fullscreenMode = true;
        completions = null;

        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = qwertyKeyboard;
                predictionEnabled = true;

                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0 ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    // No predictions and no auto caps for passwords, addresses and fields that
                    // ask for no suggestions
                    autoCapitalize = false;
                    predictionEnabled = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    autoCapitalize = false;
                }

                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    fullscreenMode = false;
                    autoCapitalize = false;

                    if (isFullscreenMode()) fullscreenMode = true;
                }

                // We also want to look at the current state of the editor
                // to decide whether our alphabetic keyboard should start out
                // shifted.
                updateAutoCaps(attribute);
                break;


            // These classes keep prediction off and autoCapitalize on, so the final setShiftState
            // still sets UPPER_FIRST on the symbols layout.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                // Numeric fields start on the symbols keyboard
                currentKeyboard = symbolsKeyboard;
                break;

            // Any other input class gets qwerty with prediction on.
            default:
                predictionEnabled = true;

                currentKeyboard = qwertyKeyboard;
                updateAutoCaps(attribute);
                break;
        }

        // The action key label comes from imeOptions. The shift state is then set again from
        // autoCapitalize, which overrides what updateAutoCaps chose above.
        currentKeyboard.setActionLabel(getResources(), attribute.imeOptions);
        setShiftState(autoCapitalize ? ShiftState.UPPER_FIRST : ShiftState.LOWER);

        if (isOwnApp) {
            hideShortcutIcons();
        } else {
            showShortcutIcons();
        }
    }

    /**
     * Rebuilds the view each time, then wires the top-bar buttons. The wiring must come after
     * createInputView, since it replaces every button field.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        setInputView(createInputView());

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });

        emojiArtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiArtPanel();
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoticonPanel();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerPanel();
            }
        });

        gifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGifPanel();
            }
        });


        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThemes();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });



        // Brings the keyboard back from whichever panel is visible, checking in the order emoji,
        // art, emoticon, sticker, GIF. Only the first visible panel found is hidden.
        abcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOwnApp) {
                    if (emojiLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emojiLayout.setVisibility(View.GONE);
                    } else if (emojiArtLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emojiArtLayout.setVisibility(View.GONE);
                    } else if (emoticonLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emoticonLayout.setVisibility(View.GONE);
                    } else if (stickerLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        stickerLayout.setVisibility(View.GONE);
                    }else if (gifLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        gifLayout.setVisibility(View.GONE);
                    }

                    showCloseButton();
                }
            }
        });

        // Hides the keyboard without committing pending letters, except in this app's own fields.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOwnApp) {
                    requestHideSelf(0);
                }
            }
        });

        // Runs last, once the view exists, so its field rules set suggestionsEnabled for this
        // field.
        applyEditorInfo(attribute);
    }

    /**
     * Drops composing text when the cursor leaves the end of the composing region. For example,
     * after typing "ram" with the region ending at 3, a tap at 0 clears composingWord and keeps
     * "ram" in the editor as plain text.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
                                  int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        if (composingWord.length() > 0) {

            if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
                composingWord.setLength(0);
                refreshCandidates();
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
            }
        }
    }

    /**
     * Flips the mode, clears the strip, and shows or hides the top section. Going offline also
     * marks the strip as connected. The final request then only clears the strip when offline.
     */
    public void toggleOnlineMode() {
        onlineMode = !onlineMode;

        if (candidateView != null)
            candidateView.clearCandidates();

        updateOnlineMode(onlineMode);
        updateCandidateVisibility();

        if (!onlineMode && candidateView != null)
            candidateView.setInternetConnected(true);

        requestSuggestions();
    }

    /**
     * Online mode shows the candidate view, menu row and suggestion row; offline mode hides all
     * three.
     */
    public void updateCandidateVisibility() {
        if (candidateView == null)
            return;

        candidateView.setVisibility(onlineMode ? View.VISIBLE : View.GONE);
        menuLayout.setVisibility(onlineMode ? View.VISIBLE : View.GONE);
        suggestionLayout.setVisibility(onlineMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by space auto-pick: index 0 is the first entry shown in the strip.
     */
    public void pickFirstSuggestion() {
        pickSuggestion(0);
    }

    /**
     * Hides the keyboard, finds the app last in use, and shares the image to it. Any failure shows
     * a toast asking for permission.
     */
    @SuppressLint("ShowToast")
    public void shareToForegroundApp(){
        requestHideSelf(0);
        try {


            ActivityManager am = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE);

            String foregroundApp = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager usageStatsManager= (UsageStatsManager)getSystemService("usagestats");
                // Usage stats from time 0 until now are keyed by last use, so the highest key is
                // the most recently used package, and entries with the same time overwrite one
                // another. An empty list makes lastKey throw, which lands in the catch and shows
                // its toast.
                List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        0,  System.currentTimeMillis());
                if (stats != null) {
                    SortedMap<Long, UsageStats> statsByLastUse = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : stats) {
                        statsByLastUse.put(usageStats.getLastTimeUsed(),usageStats);
                    }
                    foregroundApp = statsByLastUse.get(statsByLastUse.lastKey()).getPackageName();
                }else {
                    Toast.makeText(getApplicationContext(),"Requied Some Permission Open App and allow permission!",Toast.LENGTH_LONG).show();
                }
            }
            else{
                // Before Lollipop, the top activity of the newest running task gives the package.
                ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
                foregroundApp = foregroundTaskInfo.topActivity.getPackageName();
            }
            shareToApp(foregroundApp);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Requied Some Permission Open App and allow permission!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The close and ABC buttons share one place: close shows over the keyboard, and ABC shows over
     * a panel.
     */
    public void showCloseButton(){
        closeButton.setVisibility(View.VISIBLE);
        abcButton.setVisibility(View.GONE);

    }
    public void showAbcButton(){

        abcButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

    }
    /**
     * Hides only the key area. The top section stays visible, so the panel buttons remain usable.
     */
    void hideKeyboardView() {
        keyboardView.setVisibility(View.GONE);
    }

    void showKeyboardView() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    void hideEmojiLayout() {
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    void showEmojiLayout() {
        emojiLayout.setVisibility(View.VISIBLE);
    }

    void hideEmojiArtLayout() {
        if (emojiArtLayout.getVisibility() == View.VISIBLE) {
            emojiArtLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one suggestion round for a single word. The background step only looks up offline
     * words. The main-thread step builds the local list and posts the online request. That
     * request's listeners reply with the word saved by the task, so publishSuggestions can tell a
     * stale reply from a current one.
     */
    private class SuggestionTask extends AsyncTask<String, Integer, ArrayList<String>> {
        private String word;

        public ArrayList<String> lookupOfflineWords(String word) {
            return new ArrayList<>();
        }

        /**
         * Runs on the background thread. It saves the word for onSuggestionsLoaded and the
         * listeners, which run on the main thread afterwards.
         */
        protected ArrayList<String> fetchSuggestions(String... words) {
            transliterationPost.releaseConnection();
            this.word = words[0];
            return lookupOfflineWords(words[0]);
        }

        protected void onProgress(Integer... progress) {
        }

        /**
         * A cancelled task turns off the loading indicator, because onPostExecute no longer runs
         * to do it.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (candidateView != null)
                candidateView.setIsLoading(false);
        }

        /**
         * Builds up to three local entries from a stored pick or the first offline word, plus the
         * typed text. It publishes them at once when local suggestions are on, then posts the
         * online request, whose reply extends the same list.
         */
        protected void onSuggestionsLoaded(ArrayList<String> offlineSuggestions) {

            KeypadSoftKeyboard.this.offlineSuggestions = new ArrayList<>(offlineSuggestions);

            // "NULL" is the default returned when there is no stored pick for this lowercase text.
            String confirmedWord = defaultPrefs.getString(word.toLowerCase(), "NULL");
            suggestions=new ArrayList<>();
            if(!confirmedWord.equals("NULL") && settings.isLocalSuggestionsEnabled())
            {
                suggestions.add(new Suggestion(confirmedWord, SuggestionType.LOCAL));
            }else {
                if(KeypadSoftKeyboard.this.offlineSuggestions.size()>0)
                    suggestions.add(new Suggestion(KeypadSoftKeyboard.this.offlineSuggestions.get(0),SuggestionType.OFFLINE));
            }

            // The typed text itself is always offered. If the first entry already equals it
            // ignoring case, it takes slot 0 as LOCAL. Otherwise it is appended after that entry,
            // or is the only entry when there is none. For example, typing "ram" with a stored
            // pick "w1" gives ["w1", "ram"].
            if(!(suggestions.size() > 0 && suggestions.get(0).word.toLowerCase().equals(word.toLowerCase())))
            {
                suggestions.add(new Suggestion(word,SuggestionType.LOCAL));

            }else{
                suggestions.set(0,new Suggestion(word,SuggestionType.LOCAL));
            }
            // Offline words fill the list to at most three entries before any online words arrive.
            for (String localWord : KeypadSoftKeyboard.this.offlineSuggestions) {
                if (!containsSuggestion(localWord)) {
                    if (suggestions.size() < 3) {
                        suggestions.add(new Suggestion(localWord, SuggestionType.OFFLINE));
                    }
                }
            }

            if (settings.isLocalSuggestionsEnabled()) {
                publishSuggestions(word);
            }
            // Posts the word with the language code from prefs (or the resource default as
            // fallback) and asks for five candidates.
            StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new ResponseListener(), new ErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("text", word);
                    params.put("itc", prefs.getString("languagecode", getResources().getString(R.string.api_language_code)));
                    params.put("num", "5");
                    return params;
                }
            };
            // The tag lets the next requestSuggestions cancel this request if the user keeps
            // typing.
            request.setTag("REQUEST_TAG");
            requestQueue.add(request);
        }

        //Background thread

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return fetchSuggestions(params);
        }



        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }



        @Override
        protected void onPostExecute(ArrayList<String> words) {
            onSuggestionsLoaded(words);
        }

        /**
         * Any network or server error reports a null reply, which publishes the local list and
         * marks the strip as disconnected.
         */
        class ErrorListener implements Response.ErrorListener {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onSuggestionsFetched(word, null);
            }
        }

        /**
         * Parses the body as a JSON array. A parse failure leaves it null and is handled like an
         * error.
         */
        class ResponseListener implements Response.Listener<String> {
            @Override
            public void onResponse(String s) {
                JSONArray returnJsonArray = null;
                try {
                    returnJsonArray = new JSONArray(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onSuggestionsFetched(word, returnJsonArray);
            }
        }
    }

    /**
     * Shift states for the qwerty layout: lower case, capital for the next letter only, or caps
     * lock. toggleShift cycles through them in this order.
     */
    public enum ShiftState {
        LOWER,
        UPPER_FIRST,
        UPPER_ALL
    }
}
