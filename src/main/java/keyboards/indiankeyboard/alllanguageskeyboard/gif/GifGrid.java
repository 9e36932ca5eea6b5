package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

/**
 * Grid class containing all the stickers in grid
 *
 */

public class GifGrid {
	
	/**
	 * Root of this page; GifPagerAdapter adds it to the pager.
	 */
	public View view;
	String[] stickers;
	SharedPreferences preferences;
	GifCallback listener;
	GifPopup popup;
	
	/**
	 * Initializes sticker list view
	 * @param context
	 * @param stickers
	 * @param stickerCallback
	 */
	public GifGrid(Context context, final String[] stickers, GifCallback stickerCallback, GifPopup popup, boolean enabled) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.
	            LAYOUT_INFLATER_SERVICE);
		
		preferences = context.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
			
		this.popup = popup;
		// Inflated without a parent, so the layout root's params are not applied.
		view = inflater.inflate(R.layout.gif_grid, null);
			setListener(stickerCallback);

			GridView grid = view.findViewById(R.id.gif_GridView);

			// Without a category, the "Kitty" stickers are shown
			if (stickers == null)
				this.stickers = KeyboardSettings.stickerCategories.get("Kitty");
			else
				this.stickers = stickers;
			
			// If the "Kitty" category is also missing, this.stickers is null and this line throws.
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(this.stickers));			
			StickerGridAdapter adapter = new StickerGridAdapter(view.getContext(), list);
			adapter.setListener(new StickerListener(){  });
			grid.setAdapter(adapter);
	}

	/**
	 * Set the listener to relay back requests to.
	 */
	private void setListener(GifCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Listener for the sticker grid adapters.
	 */
	public interface StickerListener {
	}
}
