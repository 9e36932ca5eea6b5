/*
 * Feeds a GridView with sticker images loaded by Ion from the given list of image sources. Each
 * cell fades in with a short scale animation once loading finishes. A tapped cell records its
 * source and position in KeyboardSettings and asks the active keyboard service to share that image
 * to the foreground app. Unlike StickerGridAdapter, a tap here does not add the sticker to the
 * recent list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.KeypadSoftKeyboard;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

/**
 * This class inserts the images of desired sticker to a GridView.
 *
 */
public class GifListAdapter extends BaseAdapter{
	
	Context context;
	LayoutInflater inflater;
	/**
	 * The list is held by reference, so changes to it show up after notifyDataSetChanged.
	 */
	ArrayList<String> stickers;
	GifGrid.StickerListener listener;
	
/**
 * The constructor for class GifListAdapter
 */
	public GifListAdapter(Context context, ArrayList<String> stickers){
			
		this.context = context;
		this.stickers = stickers;
		this.inflater = (LayoutInflater) context.getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Method for getting a sticker from list
	 * @param position
	 * @return
	 */
	public String getSticker(int position){
		return stickers.get(position);
	}
	
	/**
	 * Set the listener associated with this adapter.
	 *
	 * @param listener The listener to associate with this adapter.
	 */
	public void setListener(GifGrid.StickerListener listener){
		this.listener = listener;
	}
	
	public int getCount()
	{
		return stickers.size();
	}

	public Object getItem(int position)
	{
		return getSticker(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	/**
	 * Recycled cells keep their ImageView in a ViewHolder tag, so only new cells are inflated and
	 * looked up. A recycled cell gets a new image load and a new click listener on each call, so
	 * it never keeps the previous row's sticker or position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

	        final ViewHolder holder;
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.list_sticker, null);
	            holder.image = convertView.findViewById(R.id.grid_item);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        String image = getSticker(position);

            // Loading is asynchronous. onCompleted runs whether or not loading failed, because the
            // exception is not checked, and it then scales the image from 0 to full size around
            // its centre over 200 ms.
            Ion.with(context)
                    .load(image)
                    .intoImageView(holder.image)
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView imageView) {
                            ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            anim.setDuration(200);
                            holder.image.startAnimation(anim);
                        }
                    });

	        convertView.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view){
                    // These shared fields must be set before shareToForegroundApp, which runs on
                    // KeypadSoftKeyboard.activeInstance and so needs that instance to be set.
                    KeyboardSettings.shareImagePath = stickers.get(position);
                    KeyboardSettings.selectedIndex = position;
					KeypadSoftKeyboard activeInstance= (KeypadSoftKeyboard) KeypadSoftKeyboard.activeInstance;
                    activeInstance.shareToForegroundApp();
	            }
	        });

		return convertView;
	}

	private class ViewHolder {
		ImageView image;
	}
}
