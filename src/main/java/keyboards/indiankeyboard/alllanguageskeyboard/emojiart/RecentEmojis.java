/*
 * Keeps one process-wide, ordered list of recently picked emoji-art strings, loaded from the
 * emojarts preferences on first use and written back by save. The newest pick sits at index 0 and
 * appears only once. The same preferences also hold the last viewed popup page.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

// Recently used emoji arts, stored in preferences as a '~'-separated list.
public class RecentEmojis extends ArrayList {
    private static final Object lock = new Object();
    /**
     * Created once from the application context, so holding it does not keep an activity alive.
     */
    private static RecentEmojis instance;

    private Context context;

    private RecentEmojis(Context context) {
        super();
        this.context = context.getApplicationContext();
        load();
    }

    /**
     * Creation is double-checked under lock. The first caller's context supplies the application
     * context used for all later preference access.
     */
    public static RecentEmojis getInstance(Context context) {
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
        return context.getSharedPreferences("emojarts", Context.MODE_PRIVATE);
    }

    private void load() {
        String pref = getPrefs().getString("recent_emojiart", "");
        // StringTokenizer skips empty tokens, so an empty stored string or a doubled '~' adds
        // nothing: a~~b loads as a and b.
        StringTokenizer tokens = new StringTokenizer(pref, "~");
        while (tokens.hasMoreTokens()) {
            try {
                String emoji = new String(tokens.nextToken());
                appendItem(emoji);
            } catch (NumberFormatException e) {
            }
        }
    }

    public int getSavedPage() {
        return getPrefs().getInt("recent_pageart", 0);
    }

    public void setSavedPage(int page) {
        getPrefs().edit().putInt("recent_pageart", page).commit();
    }

    public void insertItem(int index, String emoji) {
        super.add(index, emoji);
    }

    /**
     * An existing copy is removed first, so a repeat moves to the front: with [a, b, c], adding c
     * gives [c, a, b]. No size limit is applied here.
     */
    public void addRecent(String emoji) {
        if (contains(emoji)) {
            super.remove(emoji);
        }
        insertItem(0, emoji);
    }

    /**
     * Both add overloads route through the String helpers, so a non-String argument fails with
     * ClassCastException.
     */
    @Override
    public void add(int index, Object object) {
        insertItem(index, (String) object);
    }

    @Override
    public boolean add(Object object) {
        return appendItem((String) object);
    }

    /**
     * Writes the entries in order, joined by '~'. For example, ["a","b"] is stored as "a~b". The
     * popup calls this from dismiss, and the recents page after each pick.
     */
    public void save() {
        StringBuilder sb = new StringBuilder();
        int N = size();
        for (int i = 0; i < N; i++) {
            sb.append(get(i));
            if (i < N - 1) sb.append('~');
        }
        getPrefs().edit().putString("recent_emojiart", sb.toString()).commit();
    }

    public boolean appendItem(String emoji) {
        return super.add(emoji);
    }

    @Override
    public boolean remove(Object object) {
        return super.remove(object);
    }
}
