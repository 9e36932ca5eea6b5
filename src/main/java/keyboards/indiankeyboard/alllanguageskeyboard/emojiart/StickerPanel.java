/*
 * Wraps an EmojiArtPopup anchored to a keyboard view and commits a chosen art string into the
 * current text field. Taps insert text only after setInputConnection has given it the editor's
 * connection and attachListeners has been called. setVisible rebuilds the popup.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

/**
 * A class for presenting the Emoji Art screen.
 *
 */

public class StickerPanel {
	boolean visible = false;
	Context context;
	View view;
	InputConnection inputConnection;
	
	EmojiArtPopup popup; 
	
	public StickerPanel(Context context, View anchor){
		this.context = context;

		this.view = anchor;

		this.popup = new EmojiArtPopup(anchor, this.context, this.visible);
	}

	private void refresh(){
		this.popup.rebuild(this.visible);
	}
	
	public View getView(){
		return this.popup.getRootView();
	}

	public void setInputConnection(InputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}	

	/**
	 * Stores the flag and rebuilds the popup with it (passed on as its compact setting).
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
		this.refresh();
	}
	
	public void attachListeners() {
		this.popup.setEmojiListener(new EmojiArtGrid.EmojiSelectListener() {
			@Override
			public void onEmojiSelected(String s) {
				// A tap is dropped when there is no connection or the string is null. commitText
				// with 1 places the cursor just after the inserted text.
				if (inputConnection != null) {
					if (s == null){
						return;
					}else {
							inputConnection.commitText(s, 1);
						}
					}
				}
				
		});

		this.popup.setPopupListener(new EmojiArtPopup.PopupHost() { });
		
	}

}
