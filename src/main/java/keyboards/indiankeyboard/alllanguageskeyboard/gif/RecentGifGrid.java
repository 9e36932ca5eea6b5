/*
 * Recent page grid. The superclass first builds the grid over the default category list, because
 * stickers is null. This class then replaces the grid's adapter with a GifListAdapter over the
 * shared RecentEmojis list, so the page shows recent stickers, and tapping one shares it without
 * recording it again.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.widget.GridView;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/**
 * This is a variation of the sticker grid that displays an array of recently used stickers.
 *
 */

public class RecentGifGrid extends GifGrid implements GifCallback {
	
	GifListAdapter adapter;
	
	public RecentGifGrid(Context context, String[] stickers, GifCallback stickerCallback, GifPopup popup, boolean enabled){
		super(context, stickers, stickerCallback, popup, enabled);
		
		RecentEmojis recents = RecentEmojis.getInstance(this.view.getContext());
		
		this.adapter = new GifListAdapter(this.view.getContext(), recents);
		
		GridView grid = this.view.findViewById(R.id.gif_GridView);
		// This replaces the adapter that the superclass constructor set on the same grid.
		grid.setAdapter(this.adapter);
		this.adapter.setListener(new GifGrid.StickerListener(){ });

		if (this.adapter != null){
			this.adapter.notifyDataSetChanged();
		}
		
	}

}
