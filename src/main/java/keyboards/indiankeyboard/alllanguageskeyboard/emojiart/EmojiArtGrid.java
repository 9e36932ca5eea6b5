/*
 * Builds one page of the emoji-art popup by inflating a grid layout and filling it with an adapter
 * over the given strings. A tap goes first to the popup's emojiListener, if set, and then to the
 * callback, which the popup uses to record it as recent. Any exception thrown during construction
 * is caught and ignored.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class EmojiArtGrid {
    /**
     * The inflated page; the popup's pager adds and removes this same view as pages come and go.
     */
    public View view;
    EmojiArtPopup popup;
    EmojiArtCallback callback;
    String[] emojis;

    public EmojiArtGrid(Context context, String[] emojis, EmojiArtCallback callback, EmojiArtPopup popup, boolean compact) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.popup = popup;
            view = inflater.inflate(R.layout.emojiart_grid, null);
            setCallback(callback);
            GridView grid = view.findViewById(R.id.Emojiart_GridView);
            // A null array falls back to the christmas set. RecentEmojiGrid passes null and then
            // replaces this adapter with one over the recent list.
            this.emojis = emojis == null ? StickerCategories.christmas : emojis;
            ArrayList<String> emojiList = new ArrayList<>(Arrays.asList(this.emojis));
            EmojiArtAdapter adapter = new EmojiArtAdapter(view.getContext(), emojiList);
            // The listener reads popup.emojiListener at tap time, so a listener set after
            // construction still receives taps; popup must not be null.
            adapter.setListener(new EmojiSelectListener() {
                @Override
                public void onEmojiSelected(String emoji) {
                    if (popup.emojiListener != null) {
                        popup.emojiListener.onEmojiSelected(emoji);
                    }
                    if (callback != null) {
                        callback.onEmojiPicked(view.getContext(), emoji);
                    }
                }
            });
            grid.setAdapter(adapter);

        } catch (Exception e) {
        }
    }

    private void setCallback(EmojiArtCallback callback) {
        this.callback = callback;
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(String emoji);
    }
}
