/*
 * Feeds a list view with plain text rows. setItems replaces the whole string list and signals a
 * redraw, and getView fills one reused row per position from that list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class GalleryAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items = new ArrayList<String>();

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different string after setItems changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LabelViewHolder holder;
        // A row is inflated only when no recycled one is offered; a recycled row carries its
        // holder as the view tag, so the label lookup is skipped on reuse.
        if (convertView == null) {

            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
            holder = new LabelViewHolder();
            holder.label = convertView.findViewById(R.id.tvview);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        holder.label.setText("" + items.get(position));
        return convertView;
    }

    class LabelViewHolder {
        TextView label;
    }
}
