/*
 * Wraps an EmoticonPopup anchored to a view and commits picked emoticons into the input connection
 * set last. The popup is built once in the constructor and rebuilt by setVisible. attachListeners
 * must be called before picks reach the connection.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

/**
 * Presents the emoticon screen. A picked emoticon is committed to the current input connection.
 */
public class EmoticonPanel {
    boolean visible = false;
    Context context;
    View view;
    InputConnection inputConnection;

    EmoticonPopup popup;

    public EmoticonPanel(Context context, View anchor) {
        this.context = context;
        this.view = anchor;
        // The popup is built with the current visible flag, which stays false until setVisible is
        // called.
        this.popup = new EmoticonPopup(anchor, this.context, this.visible);
    }

    private void refresh() {
        this.popup.rebuild(this.visible);
    }

    public View getView() {
        return this.popup.getPopupView();
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Stores the flag and rebuilds the popup with it (passed on as its showCustom setting).
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.refresh();
    }

    public void attachListeners() {
        // inputConnection is read at pick time, so a connection set later is used without
        // attaching again.
        this.popup.setListener(new EmoticonPage.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String s) {
                // Dropped while no input connection is set; otherwise committed with the cursor
                // after it.
                if (inputConnection != null && s != null) {
                    inputConnection.commitText(s, 1);
                }
            }
        });

        // An anonymous class with an empty body, so it adds no behaviour of its own.
        this.popup.setCallback(new EmoticonPopup.PopupCallback() { });
    }
}
