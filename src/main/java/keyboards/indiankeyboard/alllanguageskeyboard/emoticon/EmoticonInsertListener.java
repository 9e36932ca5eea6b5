/*
 * Callback through which a page passes each tapped emoticon; RecentEmoticonPage implements it to
 * move picks to the front of its list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;

/**
 * Receives each emoticon picked on a page, together with the context of the page it came from.
 */
public interface EmoticonInsertListener {
    void insertEmoticon(Context ctx, String emoticon);
}
