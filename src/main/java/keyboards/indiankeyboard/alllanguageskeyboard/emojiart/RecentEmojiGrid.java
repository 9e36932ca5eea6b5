/*
 * Makes the first popup page show the shared recent list. It builds a normal grid, then swaps in
 * an adapter over RecentEmojis whose taps reach only the popup's emojiListener, not the recents
 * callback. The popup calls onEmojiPicked for picks on other pages; it updates the list and
 * refreshes this page.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;
import android.widget.GridView;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class RecentEmojiGrid extends EmojiArtGrid implements EmojiArtCallback {
    EmojiArtAdapter recentAdapter;
    private boolean compact = false;

    public RecentEmojiGrid(Context context, String[] emojis, EmojiArtCallback callback, EmojiArtPopup popup, boolean compact) {
        // super receives null emojis, so it first builds a christmas adapter, which the lines
        // below replace on the same GridView.
        super(context, emojis, callback, popup, compact);
        this.compact = compact;
        RecentEmojis recentEmojis = RecentEmojis.getInstance(view.getContext());
        recentAdapter = new EmojiArtAdapter(view.getContext(), recentEmojis);
        GridView grid = view.findViewById(R.id.Emojiart_GridView);
        grid.setAdapter(recentAdapter);
        recentAdapter.setListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                if (popup.emojiListener != null) {
                    popup.emojiListener.onEmojiSelected(emoji);
                }
            }
        });
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiPicked(Context context, String emoji) {
        // Moves the pick to the front of the shared list, saves it, then redraws this page.
        RecentEmojis recentEmojis = RecentEmojis.getInstance(context);
        recentEmojis.addRecent(emoji);
        recentEmojis.save();
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
    }
}
