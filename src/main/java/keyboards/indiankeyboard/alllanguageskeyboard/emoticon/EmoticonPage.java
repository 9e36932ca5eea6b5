/*
 * Base page for the emoticon pager. It inflates the grid layout, binds a list to it and routes
 * each tap through select. Subclasses bind their own lists with showList, which returns the
 * adapter so they can redraw it. select tells the popup's listener first, then the per-page
 * callback.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/**
 * One page of the emoticon pager. It shows a grid of emoticon strings and forwards each tap to the
 * popup's listener and to the optional callback.
 */
public class EmoticonPage {
    public View contentView;
    EmoticonPopup popup;
    EmoticonInsertListener callback;
    String[] emoticons;

    public EmoticonPage(Context context, String[] emoticons, EmoticonInsertListener callback, EmoticonPopup popup, boolean showCustom) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popup = popup;
        this.callback = callback;
        contentView = inflater.inflate(R.layout.emoti_page, null);
        // A null array gives an empty page. The recent and custom pages pass null and put their own
        // lists on the grid.
        this.emoticons = emoticons == null ? new String[0] : emoticons;
        // The array is copied into a new list, so the adapter never works on a view of the
        // caller's array.
        showList(contentView.findViewById(R.id.emoti_grid), new ArrayList<String>(Arrays.asList(this.emoticons)));
    }

    /**
     * Puts the list on the grid without copying it. A tapped entry is read from the list at tap
     * time and handed to select.
     */
    EmoticonListAdapter showList(GridView grid, ArrayList<String> list) {
        final EmoticonListAdapter adapter = new EmoticonListAdapter(grid.getContext(), list);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reading through the adapter at tap time picks up entries added or removed after
                // the grid was built.
                select(adapter.getEmoticon(position));
            }
        });
        return adapter;
    }

    void select(String emoticon) {
        // popup.listener is read on every tap, so a listener set after the page was built still
        // gets picks; popup itself must be non-null.
        if (popup.listener != null) {
            popup.listener.onEmoticonSelected(emoticon);
        }
        if (callback != null) {
            // The page view's context is passed, which RecentEmoticonPage uses to reach its shared
            // list.
            callback.insertEmoticon(contentView.getContext(), emoticon);
        }
    }

    public interface OnEmoticonSelectedListener {
        void onEmoticonSelected(String emoticon);
    }
}
