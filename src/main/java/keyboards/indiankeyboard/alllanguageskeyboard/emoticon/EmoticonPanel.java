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

    EmoticonPopup panel;

    public EmoticonPanel(Context context, View byView) {
        this.context = context;
        this.view = byView;
        // The popup is built with the current visible flag, which stays false until setVisible is
        // called.
        this.panel = new EmoticonPopup(byView, this.context, this.visible);
    }

    private void refresh() {
        this.panel.rebuild(this.visible);
    }

    public View getView() {
        return this.panel.getPopupView();
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Sets the visibility of the emoticon screen. The flag is stored before the rebuild uses it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.refresh();
    }

    public void attachListeners() {
        this.panel.setListener(new EmoticonPage.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String s) {
                // Dropped while no input connection is set; otherwise committed with the cursor
                // after it.
                if (inputConnection != null && s != null) {
                    inputConnection.commitText(s, 1);
                }
            }
        });

        this.panel.setCallback(new EmoticonPopup.PopupCallback() { });
    }
}
