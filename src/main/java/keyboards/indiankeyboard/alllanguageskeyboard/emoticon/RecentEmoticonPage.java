/*
 * Recent page built on EmoticonPage. The base grid is bound again, to the process-wide
 * RecentEmoticons list, and insertEmoticon updates that list, saves it and redraws. Other pages
 * reach it as their insert callback.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/**
 * Page 0 of the popup. It shows the shared RecentEmoticons list, most recent first, and takes
 * picks from the other pages through insertEmoticon.
 */
public class RecentEmoticonPage extends EmoticonPage implements EmoticonInsertListener {
    EmoticonListAdapter recentAdapter;

    @SuppressWarnings("unchecked")
    public RecentEmoticonPage(Context context, String[] emoticons, EmoticonInsertListener callback, EmoticonPopup popup, boolean showCustom) {
        super(context, emoticons, callback, popup, showCustom);
        // Wraps the singleton list itself, so addToFront shows here after notifyDataSetChanged.
        // Taps on this page get no callback, so picking from recents leaves the order unchanged.
        recentAdapter = showList(contentView.findViewById(R.id.emoti_grid), RecentEmoticons.getInstance(context));
    }

    @Override
    public void insertEmoticon(Context ctx, String emoticon) {
        // Moves the pick to the front of the shared list, saves it, then redraws this page.
        RecentEmoticons.getInstance(ctx).addToFront(emoticon);
        RecentEmoticons.getInstance(ctx).saveRecent();
        // Without this the grid keeps the old order even though the shared list has changed.
        recentAdapter.notifyDataSetChanged();
    }
}
