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
	
	EmojiArtPopup panel; 
	
	public StickerPanel(Context context, View byView){
		this.context = context;

		this.view = byView;

		// The popup is built with the current visible flag, which stays false until setVisible is
		// called.
		this.panel = new EmojiArtPopup(byView, this.context, this.visible);
	}

	private void refresh(){
		this.panel.rebuild(this.visible);
	}
	
	public View getView(){
		return this.panel.getRootView();
	}

	public void setInputConnection(InputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}	

	/**
	 * Set the visibility of the Emoji Art screen. 
	 */
	public void setVisible(boolean visible){
		// The flag is stored before refresh so the rebuild uses the new value.
		this.visible = visible;
		this.refresh();
	}
	
	public void attachListeners() {
		this.panel.setEmojiListener(new EmojiArtGrid.EmojiSelectListener() {
			@Override
			public void onEmojiSelected(String s) {
				// A selection is dropped while no input connection is set or when the text is
				// null; otherwise it is committed with the cursor after it.
				if (inputConnection != null) {
					if (s == null){
						return;
					}else {
							inputConnection.commitText(s, 1);
						}
					}
				}
				
		});

		this.panel.setPopupListener(new EmojiArtPopup.PopupHost() { });
		
	}

}
