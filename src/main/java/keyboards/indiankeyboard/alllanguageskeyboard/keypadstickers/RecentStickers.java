package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Process-wide list of recently used stickers, saved in the "emojstk" preferences as one
 * '~'-joined string. For that reason a sticker value must not contain '~'.
 */
public class RecentStickers extends ArrayList<String> {
	private static RecentStickers instance = null;
	private static final Object lock = new Object();

	private Context appContext;

	private RecentStickers(Context context) {
		// Only the application context is kept, so the singleton does not hold on to a
		// shorter-lived context.
		appContext = context.getApplicationContext();
		loadRecent();
	}

	public static RecentStickers getInstance(Context context) {
		// The context passed on the first call is the only one ever used.
		if (instance == null) {
			synchronized (lock) {
				// Test again in case instance was set before entering synchronized block
				if (instance == null) {
					instance = new RecentStickers(context);
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		return appContext.getSharedPreferences("emojstk", Context.MODE_PRIVATE);
	}

	/**
	 * Load recently used stickers from a saved preference
	 */
	private void loadRecent() {
		String saved = getPrefs().getString("recent_stk", "");
		// StringTokenizer skips empty tokens, so an empty saved string gives an empty list.
		StringTokenizer tok = new StringTokenizer(saved, "~");
		while(tok.hasMoreTokens()) {
			try {
				appendSticker(new String(tok.nextToken()));
			} catch (NumberFormatException nfe) {
				// ignore
			}
		}
	}

	public int getSavedPage() {
		return getPrefs().getInt("recent_pagestk", 0);
	}

	public void setSavedPage(int currentPage) {
		getPrefs().edit().putInt("recent_pagestk", currentPage).commit();
	}

	public void insertSticker(int position, String sticker) {
		super.add(position, sticker);
	}

	/**
	 * Add a sticker to the front of the recently used list.
	 * If the sticker previously appeared in the list, it is removed from that position.
	 */
	public void addRecent(String sticker) {
		// Removing the sticker first keeps each one listed once and moves a repeat to the front.
		// For example, [a, b, c] plus b gives [b, a, c].
		if (this.contains(sticker)) {
			super.remove(sticker);
		}
		insertSticker(0, sticker);
	}

	@Override
	public void add(int position, String sticker) {
		insertSticker(position, sticker);
	}

	@Override
	public boolean add(String sticker) {
		return appendSticker(sticker);
	}

	/**
	 * Save the list of recently used stickers to a preference
	 */
	public void save() {
		StringBuilder sb = new StringBuilder();
		int count = size();
		for(int i = 0; i < count; i++) {
			sb.append(this.get(i));
			// No separator is written after the last item, so [a, b] is saved as "a~b".
			if (i < (count - 1)) {
				sb.append('~');
			}
		}
		// commit writes synchronously on the calling thread.
		getPrefs().edit().putString("recent_stk", sb.toString()).commit();
	}

	public boolean appendSticker(String sticker) {
		return super.add(sticker);
	}

	@Override
	public boolean remove(Object sticker) {
		return super.remove(sticker);
	}
}
