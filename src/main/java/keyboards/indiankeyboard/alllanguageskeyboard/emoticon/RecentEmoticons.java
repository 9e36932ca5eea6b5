package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * List of recently used emoticon strings, most recent first. One instance is shared across the
 * process and saved to the "emoticon" preferences file as a single string, one entry a line
 * (emoticons may hold "~", never a line break).
 */
public class RecentEmoticons extends ArrayList {

    private static RecentEmoticons instance;
    private static final Object lock = new Object();

    private Context context;

    /**
     * Keeps only the application context, so the shared instance does not hold on to the caller's
     * context. The saved list is loaded once, here.
     */
    private RecentEmoticons(Context context) {
        this.context = context.getApplicationContext();
        loadRecent();
    }

    /**
     * Double-checked creation under lock. The context argument matters only on the first call;
     * later calls return the existing list whatever context they pass.
     */
    public static RecentEmoticons getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecentEmoticons(context);
                }
            }
        }

        return instance;
    }


    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("emoticon", Context.MODE_PRIVATE);
    }

    /**
     * StringTokenizer skips empty tokens. A missing or empty value gives an empty list, and
     * "a\n\nb" gives two entries.
     */
    private void loadRecent() {
        String recentStr = getPreferences().getString("recent_emotis", "");
        StringTokenizer st = new StringTokenizer(recentStr, "\n");
        while (st.hasMoreTokens()) {
            try {

                this.append(new String(st.nextToken()));
            } catch (NumberFormatException nfe) {

            }
        }


    }

    public int getSavedPage() {
        return getPreferences().getInt("recent_pages", 0);
    }

    public void setSavedPage(int page) {
        getPreferences().edit().putInt("recent_pages", page).commit();
    }


    public void insert(int location, String emoticon) {
        super.add(location, emoticon);
    }

    /**
     * Moves an existing entry to the front instead of duplicating it, e.g. [a, b, c] with b
     * becomes [b, a, c].
     */
    public void addToFront(String emoticon) {
        if (this.contains(emoticon))
            this.remove(emoticon);
        this.insert(0, emoticon);
    }

    /**
     * Both add overrides cast to String, so adding a non-String throws ClassCastException.
     */
    @Override
    public void add(int location, Object emoticon) {
        this.insert(location, (String) emoticon);
    }

    @Override
    public boolean add(Object emoticon) {
        return this.append((String) emoticon);
    }

    /**
     * Joins entries with line breaks and no trailing separator, e.g. [a, b] becomes "a\nb" and an
     * empty list becomes "". commit() writes synchronously.
     */
    public void saveRecent() {
        StringBuilder sb = new StringBuilder();
        final int N = this.size();


        for (int i = 0; i < N; i++) {
            sb.append((String) this.get(i));
            if (i < N - 1) {
                sb.append('\n');
            }
        }


        getPreferences().edit().putString("recent_emotis", sb.toString()).commit();
    }

    public boolean append(String emoticon) {
        return super.add(emoticon);
    }

    @Override
    public boolean remove(Object emoticon) {
        return super.remove(emoticon);
    }


}
