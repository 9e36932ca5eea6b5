/*
 * Lists sound choices with a play button and a select button on each row, using the SETTINGS
 * preferences to remember the choice. Selecting a row stores its position under selpos and its
 * sound resource under soundRes, then redraws so the checked icon moves to that row. Playing
 * releases the shared player and creates a new one for that row's resource. The row at position 0
 * never shows a play button.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.model.SoundItem;

public class SoundListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<SoundItem> sounds;
    /**
     * One player shared by all rows; each play press releases it before replacing it, so a new
     * press stops the sound started by an earlier one.
     */
    MediaPlayer player;
    SharedPreferences prefs;

    public SoundListAdapter(Context context, ArrayList<SoundItem> sounds) {

        this.context = context;
        this.sounds = sounds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        player = new MediaPlayer();
        prefs = this.context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public SoundItem getSound(int position) {
        return sounds.get(position);
    }

    @Override
    public int getCount() {
        return sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return getSound(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SoundViewHolder holder = null;
        if (convertView == null) {
            holder = new SoundViewHolder();

            convertView = inflater.inflate(R.layout.list_sound, null);
            holder.playButton = convertView.findViewById(R.id.ivplay);
            holder.selectButton = convertView.findViewById(R.id.ivsel);
            holder.titleText = convertView.findViewById(R.id.txttext);
            convertView.setTag(holder);
        } else
            holder = (SoundViewHolder) convertView.getTag();

        // Read on every bind, so the checkbox states follow the last selection; with nothing
        // stored, row 0 shows as checked.
        int selected = prefs.getInt("selpos", 0);
        if (position == 0) {
            holder.playButton.setVisibility(View.GONE);
        } else
            holder.playButton.setVisibility(View.VISIBLE);
        if (position == selected) {
            holder.selectButton.setBackgroundResource(R.drawable.cb_checked);
        } else
            holder.selectButton.setBackgroundResource(R.drawable.cb_unchecked);
        final SoundItem item = getSound(position);
        holder.titleText.setText(item.name);
        // Both listeners are set again on each bind because a recycled row would otherwise keep
        // the previous row's item and position.
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception while creating or starting the player is printed, and the press
                // has no other effect.
                try {
                    player.release();
                    player = MediaPlayer.create(context, item.resId);
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each value is written with its own commit, which writes to storage before
                // returning, so both are stored by the time the list redraws.
                prefs.edit().putInt("selpos", position).commit();
                prefs.edit().putInt("soundRes", item.resId).commit();
                // Redraws so every visible row rereads selpos and updates its checkbox.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class SoundViewHolder {
        ImageView playButton, selectButton;
        TextView titleText;
    }
}
