/*
 * Builds the custom emoticon page from its own layout, replacing the view the base class inflated,
 * and binds its grid to the shared custom store. An Edit/Done toggle flips the adapter between
 * normal and edit mode. Each re-attach redraws the grid, so additions made elsewhere appear.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/**
 * Last page of the popup: the user's own emoticons from CustomEmoticonStore. The Edit button
 * switches the rows' delete icons on and off.
 */
public class CustomEmoticonPage extends EmoticonPage {
    EmoticonListAdapter customAdapter;
    /**
     * Mirrors the adapter's mode; it starts false, so the page opens without delete icons.
     */
    boolean editing = false;

    public CustomEmoticonPage(Context context, String[] emoticons, EmoticonInsertListener callback, EmoticonPopup popup, boolean showCustom) {
        super(context, emoticons, callback, popup, showCustom);
        // The page from the base constructor is discarded here; showList below is what wires taps
        // on this layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.emoti_custom_page, null);
        // The adapter holds the store's own list, so a delete in edit mode, which removes from the
        // store, also removes the row.
        customAdapter = showList(contentView.findViewById(R.id.emoti_grid), CustomEmoticonStore.getInstance(context));

        final Button editButton = contentView.findViewById(R.id.emoti_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                if (editing) {
                    customAdapter.enableEditMode();
                } else {
                    customAdapter.disableEditMode();
                }
                // The label names the next action: while editing it reads Done, and the next tap
                // returns it to Edit.
                editButton.setText(editing ? "Done" : "Edit");
            }
        });

        // Emoticons added on the add screen go into the same store list; the page redraws each
        // time it is attached again.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                customAdapter.notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
