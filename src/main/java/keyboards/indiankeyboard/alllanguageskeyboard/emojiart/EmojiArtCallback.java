/*
 * Lets a grid report a picked emoji, with a context, to its owner.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;

public interface EmojiArtCallback {
    void onEmojiPicked(Context context, String emoji);
}
