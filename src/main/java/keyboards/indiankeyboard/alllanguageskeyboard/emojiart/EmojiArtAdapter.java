/*
 * Binds a list of emoji-art strings to grid cells, one text label per cell. A tap on a cell passes
 * that cell's string to the listener given through setListener.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class EmojiArtAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Held by reference, not copied. When RecentEmojiGrid passes the shared RecentEmojis list,
     * later changes to it show after notifyDataSetChanged.
     */
    ArrayList<String> items;
    /**
     * Must be set before the first tap, since the click handler calls it directly.
     */
    EmojiArtGrid.EmojiSelectListener listener;

    public EmojiArtAdapter(final Context context, ArrayList<String> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getEmoji(int position) {
        return items.get(position);
    }

    public void setListener(EmojiArtGrid.EmojiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        EmojiViewHolder holder = null;
        // A cell is inflated only when no recycled one is offered; the holder rides on the view
        // tag.
        if (v == null) {
            holder = new EmojiViewHolder();
            v = inflater.inflate(R.layout.emojiart_adapter, null);
            holder.label = v.findViewById(R.id.tv);
            v.setTag(holder);
        } else
            holder = (EmojiViewHolder) v.getTag();
        String emoji = getEmoji(position);
        holder.label.setText(emoji);
        // The whole cell is clickable. Its listener is replaced on each bind so a recycled cell
        // reports the emoji at its new position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEmojiSelected(getEmoji(position));
            }
        });
        return v;
    }

    private class EmojiViewHolder {
        TextView label;
    }
}
