/*
 * Feeds the store grid. Each item is a server path, its thumbnail is loaded from baseUrl plus that
 * path through Ion with a placeholder, and its label is the bare file name. The adapter keeps the
 * caller's list by reference, so removeAt and an in-place refill change the caller's list too.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class OnlineStickerAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> names;

	LayoutInflater inflater;

	public OnlineStickerAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public String getName(int position) {
		return names.get(position);
	}

	/**
	 * Swaps in the given list reference and redraws the grid.
	 */
	public void setNames(ArrayList<String> names) {

		this.names = names;
		notifyDataSetChanged();

	}
	
	/**
	 * Removes the item from the list shared with the activity, so later positions move up by one.
	 */
	public void removeAt(int position) {
		this.names.remove(position);
		
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int i) {
		return getName(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineStickerHolder holder;

		// A new row view gets a holder stored as its tag. A recycled view reuses its holder
		// instead of repeating the lookups.
		if (convertView == null) {
			holder = new OnlineStickerHolder();

			convertView = inflater.inflate(R.layout.list_online_sticker, null);
			holder.thumbnail = convertView
					.findViewById(R.id.grid_item1);
			holder.label = convertView.findViewById(R.id.txttext);

			convertView.setTag(holder);
		} else {
			holder = (OnlineStickerHolder) convertView.getTag();
		}
		
		String filename=names.get(position);
		// Keeps the text between the last slash and the last dot: "stk/cats.png" gives "cats". A
		// name with no dot makes substring throw.
		filename=filename.substring(filename.lastIndexOf("/")+1,filename.lastIndexOf("."));
		
		Ion.with(holder.thumbnail).placeholder(R.drawable.load_icon).load(KeyboardSettings.baseUrl + names.get(position));
		holder.label.setText(filename);

		return convertView;
	}

	class OnlineStickerHolder {
		ImageView thumbnail;
		TextView label;

	}

}
