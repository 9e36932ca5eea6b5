/*
 * A keyboard view that turns a long press on the cancel key into code -100 sent to the action
 * listener. It forwards each icon change to the current keyboard. Every setter casts getKeyboard()
 * to IconKeyboard, so a keyboard must be set and it must be an IconKeyboard.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

public class KeypadLatinKeyboardView extends BaseKeyboardView {
    Context context;
    public KeypadLatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This constructor leaves context null.
     */
    public KeypadLatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean handleLongPress(Keyboard.Key key) {
        // Only the cancel key is handled here; all other keys keep the base long-press behaviour.
        switch(key.codes[0]) {
        case Keyboard.KEYCODE_CANCEL:
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        default:
            return super.handleLongPress(key);
        }
    }

    void setSymbolsIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setSymbolsIcon(icon);
    }

    void setSpaceIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setSpaceIcon(icon);
    }

    /**
     * Sets the language switch key icon, the same target as setLanguageSwitchKeyIcon.
     */
    void setManglishIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setLanguageSwitchIcon(icon);
    }

    void setLanguageSwitchKeyIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setLanguageSwitchIcon(icon);
    }

    void setBackSpaceIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setBackspaceIcon(icon);
    }

    void setReturnIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setReturnIcon(icon);
    }

    /**
     * Loads the subtype's icon resource onto the space key and then calls refreshKeys; the other
     * setters here do not redraw on their own.
     */
    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setSpaceIcon(getResources().getDrawable(subtype.getIconResId()));
        refreshKeys();
    }



    void setCapsLockIcon(Drawable icon) {
        IconKeyboard keyboard = (IconKeyboard) getKeyboard();
        keyboard.setCapsLockIcon(icon);
    }
}
