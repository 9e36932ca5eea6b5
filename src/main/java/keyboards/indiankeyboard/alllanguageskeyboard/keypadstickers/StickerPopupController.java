/*
 * Owns one StickerPopup built on an anchor view and forwards calls to it: setVisible rebuilds the
 * popup using the flag as its compact setting, refreshPages rebuilds all pages, refreshTabs adds
 * pages for newly arrived categories, and setListeners installs empty listeners.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

public class StickerPopupController {
	
	Context context;

	StickerPopup popup;
	View anchor;
	boolean popupVisible = false;
	InputConnection inputConnection;
    
    public StickerPopupController(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		// popupVisible is still false here, so the popup is first built non-compact.
		popup = new StickerPopup(this.anchor, this.context, popupVisible);
	}

	private void applyVisibility() {

		// rebuild does nothing until the popup's content exists, which the constructor has already
		// created.
		popup.rebuild(popupVisible);
	}

	public View getContentView() {
		return popup.getStickerView();
	}

	public void setInputConnection(InputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}

	public void setVisible(boolean visible) {
		popupVisible = visible;
		applyVisibility();
	}

	/**
	 * Rebuild the sticker popup pages
	 */
	public void refreshPages() {
		popup.buildPages();
	}

	public void refreshTabs() {
		popup.addStickerTabs();
	}

	public void setListeners() {

		popup.setStickerPageListener(new StickerPage.StickerPageListener() {

		});

		popup.setPopupListener(new StickerPopup.PopupListener() {

		});
	}

}
