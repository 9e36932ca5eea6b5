/*
 * Recent page: a StickerPage whose grid is backed directly by the shared RecentStickers list, so
 * stickers added to that list appear here after the adapter is notified.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.widget.GridView;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class StickerGridPage extends StickerPage implements StickerListener {

	StickerAdapter stickerAdapter;
	public StickerGridPage(Context context, String[] stickerArray, StickerListener host, StickerPopup stickerPopup, boolean compact) {
		super(context, stickerArray, host, stickerPopup, compact);

		RecentStickers recentStickers = RecentStickers.getInstance(view.getContext());
		// The adapter holds the RecentStickers singleton itself, not a snapshot of it.
		stickerAdapter = new StickerAdapter(view.getContext(),recentStickers); //add recents stickers from storage to adapter
		GridView gridView = view.findViewById(R.id.stk_GridView);
		gridView.setAdapter(stickerAdapter);

		stickerAdapter.setPageListener(new StickerPageListener() {
		});


		if (stickerAdapter != null) {
			stickerAdapter.notifyDataSetChanged();
		}
	}

}
