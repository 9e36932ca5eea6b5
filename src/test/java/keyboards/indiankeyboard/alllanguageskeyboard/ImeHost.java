/*
 * Test helper that wires KeypadSoftKeyboard to a real EditText the way the system would. The
 * constructor runs the first-run setup, builds a focused host activity holding the field, and
 * wraps the field's input connection so every edit is reported back to the service. It then starts
 * input through the framework's hidden doStartInput, gives the input window a token and shows it.
 * After that, press and type drive the service's key-listener methods, while candidates, strip,
 * drawn and tap read or touch the suggestion strip.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.CandidateView;
import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.KeypadSoftKeyboard;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the framework's part for the input method, after the app's first-run setup (the default
 * packs the panels need): binds KeypadSoftKeyboard to a text field of a
 * host activity (InputMethodService.doStartInput), shows its window, reports each edit back as
 * onUpdateSelection, and presses keys as KeyboardView would.
 */
public class ImeHost {
    public final Activity activity;
    public final EditText field;
    public final EditorInfo editorInfo = new EditorInfo();
    public final KeypadSoftKeyboard service;

    public ImeHost(int inputType, int imeOptions, String packageName) {
        AppHost.firstRun();
        // The field's window has focus, so the key events the keyboard sends (enter) reach it.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        // onCreateInputConnection also fills editorInfo from the field's input type and IME
        // options, which the service reads when input starts.
        InputConnection connection = new Reporting(field.onCreateInputConnection(editorInfo));
        // packageName tells the keyboard whose field it is; KeyboardTest relies on the app's own
        // package behaving differently from another app's.
        editorInfo.packageName = packageName;
        service = Robolectric.buildService(KeypadSoftKeyboard.class).create().get();
        try {
            Method start = InputMethodService.class.getDeclaredMethod("doStartInput",
                    InputConnection.class, EditorInfo.class, boolean.class);
            start.setAccessible(true);
            // restarting is false, so this counts as a fresh start, as when a field first gains
            // focus.
            start.invoke(service, connection, editorInfo, false);
            // The window token the system would attach, so the window can show.
            Field window = InputMethodService.class.getDeclaredField("mWindow");
            window.setAccessible(true);
            Object softInputWindow = window.get(service);
            Method setToken = softInputWindow.getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(softInputWindow, new Binder());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // true asks for the full input view to be shown.
        service.showWindow(true);
        idle();
    }

    public ImeHost() {
        this(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "com.example.host");
    }

    public void press(int code) {
        service.onPress(code);
        service.onKey(code, new int[]{code});
        service.onRelease(code);
        // Idling after each key runs whatever the service posted, so the field and the strip are
        // up to date before the next key.
        idle();
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            // Each char is sent as its own code, so '\n' presses enter and capitals are sent as
            // capital codes.
            press(c);
        }
    }

    /**
     * The words the suggestion strip shows.
     */
    @SuppressWarnings("unchecked")
    public List<String> candidates() {
        try {
            // Reads the service's and the strip's fields by name, so renaming either field breaks
            // this helper.
            Field view = KeypadSoftKeyboard.class.getDeclaredField("candidateView");
            view.setAccessible(true);
            Field list = CandidateView.class.getDeclaredField("candidates");
            list.setAccessible(true);
            // Returns the strip's own list object, so it can change after this returns.
            return (List<String>) list.get(view.get(service));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String text() {
        return field.getText().toString();
    }

    /** The keyboard's window, as the framework shows it. */
    public View window() {
        return service.getWindow().getWindow().getDecorView();
    }

    /** The suggestion strip. */
    public CandidateView strip() {
        return find(window());
    }

    private static CandidateView find(View view) {
        if (view instanceof CandidateView) return (CandidateView) view;
        // Depth-first; returns the first strip found, or null when the window holds none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CandidateView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A finger on the word in the suggestion strip, through the keyboard's window. */
    public void tap(String word) {
        CandidateView strip = strip();
        // drawn gives the x where the word starts, and one pixel in lands on that word. If the
        // word was not drawn, get returns null and unboxing throws NullPointerException.
        AppHost.tap(strip, drawn(strip).get(word) + 1, strip.getHeight() / 2f);
    }

    /** Draws the view as the screen would, giving each text it writes with the x it starts at. */
    public static Map<String, Float> drawn(View view) {
        Map<String, Float> texts = new LinkedHashMap<>();
        // A throwaway canvas records each text with its x instead of painting it; a text drawn
        // twice keeps its last x.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only this drawText overload is recorded, so text drawn through the other
                // overloads is not seen.
                texts.put(text, x);
            }
        });
        return texts;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the field's new selection and composing span to the service after every edit.
     */
    private class Reporting extends InputConnectionWrapper {
        Reporting(InputConnection target) {
            // true only allows the target to be swapped later; every edit goes to the field's own
            // connection.
            super(target, true);
        }

        private boolean report(boolean result) {
            // Old and new selection are all given as the cursor. For example, after typing "hi"
            // all four are 2, with a composing span of 0 and 2, or -1 and -1 when nothing is
            // composing.
            int cursor = Selection.getSelectionEnd(field.getText());
            service.onUpdateSelection(cursor, cursor, cursor, cursor,
                    BaseInputConnection.getComposingSpanStart(field.getText()),
                    BaseInputConnection.getComposingSpanEnd(field.getText()));
            return result;
        }

        /**
         * Only these four edits report back; other connection calls, such as key events, reach the
         * field without an onUpdateSelection.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return report(super.commitText(text, newCursorPosition));
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            return report(super.setComposingText(text, newCursorPosition));
        }

        @Override
        public boolean finishComposingText() {
            return report(super.finishComposingText());
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            return report(super.deleteSurroundingText(beforeLength, afterLength));
        }
    }
}
