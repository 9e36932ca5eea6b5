/*
 * A Keyboard that records its special keys while the layout XML is parsed, so callers can later
 * swap their icons and labels. The Keyboard constructor calls createKeyFromXml for each key, so
 * these fields are set by the time the constructor returns. Each key is built as a TouchOffsetKey.
 * Each setter does nothing when the layout lacks that key.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class IconKeyboard extends Keyboard {

	private Key enterKey;
	private Key backspaceKey;
	private Key symbolsKey;
	private Key symbolsAltKey;
	private Key spaceKey;
	private Key languageSwitchKey;
	private Key languageSwitchAltKey;
	private Key capsLockKey;
	/**
	 * Set only by setReturnIcon; setActionLabel puts it back for search and for the default case,
	 * so calling that first restores null.
	 */
	private Drawable defaultEnterIcon;


	public IconKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	void setSymbolsIcon(Drawable icon) {
		if (symbolsKey != null)
			symbolsKey.icon = icon;
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		// Keys are matched by their first code: 10 marks the enter key, 32 the space key, and -101
		// the language switch key.
		Key key = new TouchOffsetKey(res, parent, x, y, parser);
		if (key.codes[0] == 10) {
			enterKey = key;
		} else if (key.codes[0] == KEYCODE_DELETE) {
			backspaceKey = key;
		} else if (key.codes[0] == 32) {
			spaceKey = key;
		} else if (key.codes[0] == KEYCODE_MODE_CHANGE) {
			symbolsKey = key;
			// A second key built from the same parser at the same position; it is not returned, so
			// it is not part of the layout.
			symbolsAltKey = new TouchOffsetKey(res, parent, x, y, parser);
		} else if (key.codes[0] == -101) {
			languageSwitchKey = key;
			languageSwitchAltKey = new TouchOffsetKey(res, parent, x, y, parser);
		} else if (key.codes[0] == KEYCODE_SHIFT) {
			capsLockKey = key;
		}
		return key;
	}

	void setReturnIcon(Drawable icon) {
		defaultEnterIcon = icon;
		if (enterKey != null) {
			enterKey.icon = defaultEnterIcon;
		}
	}

	void setActionLabel(Resources res, int options) {
		if (enterKey == null) {
			return;
		}
		// The mask keeps the action bits and the no-enter flag. With that flag set, the value
		// matches no case and falls to the default, so for example GO plus the flag shows the
		// enter icon, not the Go label.
		switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
		case EditorInfo.IME_ACTION_GO:
			// The preview icon is cleared too, so the key's preview does not keep showing the old
			// icon next to the new label.
			enterKey.iconPreview = null;
			enterKey.icon = null;
			enterKey.label = res.getText(R.string.label_go_key);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			enterKey.iconPreview = null;
			enterKey.icon = null;
			enterKey.label = res.getText(R.string.label_next_key);
			break;
		// Search shows the enter icon, whatever an earlier field's action put on the key.
		case EditorInfo.IME_ACTION_SEARCH:
			enterKey.icon = defaultEnterIcon;
			enterKey.label = null;
			break;
		case EditorInfo.IME_ACTION_SEND:
			enterKey.iconPreview = null;
			enterKey.icon = null;
			enterKey.label = res.getText(R.string.label_send_key);
			break;
		default:
			enterKey.icon = defaultEnterIcon;
			enterKey.label = null;
			break;
		}
	}

	void setBackspaceIcon(Drawable icon) {
		if (backspaceKey != null)
			backspaceKey.icon = icon;
	}

	void setSpaceIcon(Drawable icon) {
		if (spaceKey != null)
			spaceKey.icon = icon;
	}

	void setCapsLockIcon(Drawable icon) {
		if (capsLockKey != null)
			capsLockKey.icon = icon;
	}

	void setLanguageSwitchIcon(Drawable icon) {
		if (languageSwitchKey != null)
			languageSwitchKey.icon = icon;
	}

	static class TouchOffsetKey extends Keyboard.Key {

		/**
		 * Create a key from the XML layout.
		 */
		public TouchOffsetKey(Resources res, Row parent, int x, int y,
				XmlResourceParser parser) {
			super(res, parent, x, y, parser);
		}

		/**
		 * Overriding this method so that we can reduce the target area for the
		 * key that closes the keyboard.
		 */
		@Override
		public boolean isInside(int x, int y) {
			// The test moves the touch up 10 px for KEYCODE_CANCEL. For a key spanning y 100 to
			// 150, a touch at 105 tests 95 and misses, while one at 155 tests 145 and hits.
			return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10
					: y);
		}
	}
}
