/*
 * Shows a list of emoticon strings, one row each, with text and a delete icon. The adapter keeps
 * the caller's list rather than a copy, so addItem changes that list too. Edit mode is one flag
 * shared by all rows: switching it calls notifyDataSetChanged, and each row shows or hides its
 * delete icon on its next bind.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

public class EmoticonListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;
    /**
     * Read in getView on every bind, so a change shows up only after notifyDataSetChanged.
     */
    boolean editMode = false;
    LayoutInflater inflater;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Keeps the given list by reference, so the caller and the adapter see the same items.
     */
    public EmoticonListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public String getEmoticon(int pos) {
        return items.get(pos);
    }

    public void enableEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    /**
     * Appends without any duplicate check, so the same emoticon can appear in several rows.
     */
    public void addItem(String emoticon) {
        items.add(emoticon);
        notifyDataSetChanged();
    }

    public void disableEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmoticon(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so the ids of later rows shift down after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // Recycles rows: a new view is inflated only when none is handed in, and its child views
        // are cached in a ViewHolder stored as the view's tag.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.emoti_custom_adapter, null);

            holder.text = v.findViewById(R.id.tv);
            holder.deleteIcon = v.findViewById(R.id.ivdeltxt);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        String emoticon = getEmoticon(position);

        // Set on every bind because a recycled row still carries the visibility from its previous
        // position.
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

        holder.text.setText(emoticon);

        // A new listener is attached on every bind, so the position it captures always matches the
        // row now shown.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by position from CustomEmoticonStore. Edit mode is only used where items
                // is that store, so the row goes too.
                CustomEmoticonStore.getInstance(context).remove(position);
                notifyDataSetChanged();
            }
        });

        return v;
    }


    private  class ViewHolder {

        TextView text;
        ImageView deleteIcon;
    }


}
