/*
 * Keeps the user's emoticons as one process-wide list that is also the data behind the custom page
 * and the add screen. The private constructor loads the saved JSON, and getInstance creates the
 * list once. The overridden add and remove write the whole list after each change.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's own emoticons, in the order they were added. One instance is shared across the
 * process and saved to the "customemoticons" preferences file as a JSON array, so an emoticon may
 * hold any character. Every add and remove is written at once.
 */
public class CustomEmoticonStore extends ArrayList<String> {

    private static CustomEmoticonStore instance;

    private Context context;

    private CustomEmoticonStore(Context context) {
        // The application context lets the single instance outlive whichever screen created it.
        this.context = context.getApplicationContext();
        try {
            // With nothing saved the default "[]" gives an empty list; text that fails to parse
            // leaves only the entries read before the failure.
            JSONArray saved = new JSONArray(getPreferences().getString("custom_emotis", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                // super.add skips save, so loading does not write the file back.
                super.add(saved.getString(i));
            }
        } catch (JSONException e) {
        }
    }

    public static synchronized CustomEmoticonStore getInstance(Context context) {
        if (instance == null) {
            instance = new CustomEmoticonStore(context);
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("customemoticons", Context.MODE_PRIVATE);
    }

    @Override
    public boolean add(String emoticon) {
        boolean added = super.add(emoticon);
        save();
        return added;
    }

    @Override
    public String remove(int position) {
        String removed = super.remove(position);
        save();
        return removed;
    }

    private void save() {
        // commit writes synchronously, and JSONArray escapes quotes or backslashes inside an
        // entry, so they survive the round trip.
        getPreferences().edit().putString("custom_emotis", new JSONArray(this).toString()).commit();
    }
}
