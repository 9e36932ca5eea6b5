/*
 * Holds the GIF popup for a keyboard anchor view and passes visibility, page rebuilds and tab
 * additions on to it. The panel itself keeps only the flag, the anchor and the input connection.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

/**
 * Owns one GifPopup on the anchor view. Each visibility change rebuilds the popup with the new
 * flag as its enabled setting.
 */
public class GifPanel {

	Context context;

	GifPopup popup;
	View anchor;
	boolean visible = false;
	InputConnection inputConnection;

	public GifPanel(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		// visible is still false here, so the popup starts out not enabled.
		popup = new GifPopup(anchor, context, visible);
	}

	private void refresh() {
		popup.refresh(visible);
	}

	public View getContentView() {
		// Asks the popup each time rather than caching the view here.
		return popup.getView();
	}

	public void setInputConnection(InputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}

	public void setVisible(boolean visible) {
		// Stored before the rebuild so the popup gets the new value.
		this.visible = visible;
		refresh();
	}

	/**
	 * Rebuild the GIF popup pages from the current categories.
	 */
	public void refreshPages() {
		// Rebuilds every page, whereas refreshTabs below only appends tabs for new packs.
		popup.buildTabs();
	}

	/**
	 * Add a page and tab for each newly installed GIF pack.
	 */
	public void refreshTabs() {
		popup.addTabs();
	}

	public void setListeners() {

		// Both listeners are anonymous classes with empty bodies and add no behaviour here.
		popup.setPageListener(new GifGrid.StickerListener() {

		});

		popup.setSelectionListener(new GifPopup.GifSelectionListener() {

		});
	}

}
