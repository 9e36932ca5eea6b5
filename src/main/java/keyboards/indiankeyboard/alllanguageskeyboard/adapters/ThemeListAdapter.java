/*
 * Shows the available themes as thumbnails with radio buttons, reading theme names from the
 * ThemeManager singleton. The checked row starts at the index of the saved theme name. Tapping a
 * radio button moves it, applies the theme through ThemeManager.setTheme and redraws the list so
 * only that row stays checked. Thumbnail frame size comes from preferences and is seeded with
 * defaults on the first bind.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.koushikdutta.ion.Ion;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class ThemeListAdapter extends BaseAdapter {
    private ThemeManager settings;
    private LayoutInflater inflater;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Index into themeNames of the checked row; it stays -1 when the saved theme name is not in
     * the list, and then no row is checked.
     */
    private int selectedIndex = -1;

    public ThemeListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = ThemeManager.getInstance(this.context);

        String savedTheme = settings.getSavedTheme();
        selectedIndex = settings.themeNames.indexOf(savedTheme);

        prefs = context.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public int getCount() {
        return settings.themeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.themeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ThemeViewHolder holder;

        if (view == null) {
            holder = new ThemeViewHolder();
            view = inflater.inflate(R.layout.list_themes, null);
            holder.thumbnail = view.findViewById(R.id.imageView);
            holder.radioButton = view.findViewById(R.id.radiobtn);
            holder.frame = view.findViewById(R.id.flfrm);
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }
        // A stored thmw of 0 means no size has been saved yet. The defaults of 270 by 190 are then
        // used and saved, so later binds read them back.
        int w = prefs.getInt("thmw", 0);
        int h = prefs.getInt("thmh", 0);
        if (w == 0) {
            w = 270;
            h = 190;
            editor.putInt("thmw", 270);
            editor.putInt("thmh", 190);
            editor.commit();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        holder.frame.setLayoutParams(params);
        try {
            String urlString = "file:///android_asset/themes/" + settings.themeNames.get(position) + "/icon.png";
            Ion.with(context).load(urlString).intoImageView(holder.thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on every bind so a recycled row's button refers to its current position.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedIndex = position;
                settings.setTheme(position);
                notifyDataSetChanged();
            }
        });
        // The checked state is set explicitly both ways, since a recycled row may still be checked
        // from an earlier position.
        if (selectedIndex != position) {
            holder.radioButton.setChecked(false);
        } else {
            holder.radioButton.setChecked(true);
        }
        return view;
    }

    class ThemeViewHolder {
        ImageView thumbnail;
        RadioButton radioButton;
        FrameLayout frame;
    }
}
