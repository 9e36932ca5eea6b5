/*
 * Keeps the GIF panel's recent list as a process-wide ArrayList, loaded once from preferences,
 * together with the last viewed page. addRecent changes only memory, and nothing is written until
 * save, so changes since the last save are lost if the process ends first.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Recently used GIFs of the GIF panel, kept apart from the emoji-art recents in the "gifrecents"
 * preferences as one '~'-joined string.
 */
public class RecentEmojis extends ArrayList<String> {
	private static final Object lock = new Object();
	private static RecentEmojis instance;

	private Context context;

	private RecentEmojis(Context context) {
		// Only the application context is kept, so the shared list holds no Activity.
		this.context = context.getApplicationContext();
		load();
	}

	public static RecentEmojis getInstance(Context context) {
		// Built once; later calls return the same list whatever context they pass.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new RecentEmojis(context);
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("gifrecents", Context.MODE_PRIVATE);
	}

	private void load() {
		// StringTokenizer skips empty tokens, so "" loads nothing.
		StringTokenizer tokens = new StringTokenizer(getPrefs().getString("recent_gif", ""), "~");
		while (tokens.hasMoreTokens()) {
			// Plain ArrayList.add, so entries load in their stored order, duplicates included.
			add(tokens.nextToken());
		}
	}

	public int getSavedPage() {
		return getPrefs().getInt("recent_pagegif", 0);
	}

	public void setSavedPage(int page) {
		// commit writes synchronously; with no stored page getSavedPage returns 0.
		getPrefs().edit().putInt("recent_pagegif", page).commit();
	}

	/**
	 * Moves the GIF to the front, so each one is listed once and the newest comes first.
	 */
	public void addRecent(String gif) {
		// remove(Object) drops the first equal entry if any: [a, b, c] with b gives [b, a, c], and
		// a new d gives [d, a, b, c].
		remove(gif);
		add(0, gif);
	}

	/**
	 * Writes the entries in order joined by '~', e.g. ["a","b"] as "a~b". The popup calls this
	 * from dismiss.
	 */
	public void save() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (i > 0) sb.append('~');
			sb.append(get(i));
		}
		getPrefs().edit().putString("recent_gif", sb.toString()).commit();
	}
}
