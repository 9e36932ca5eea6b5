package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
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

public class StickerGridAdapter extends BaseAdapter{
	
	Animation fadeInAnimation = new AlphaAnimation(0.0f , 1.0f );
    Animation fadeOutAnimation;
	Context context;
	LayoutInflater inflater;
	ArrayList<String> stickers;
	GifGrid.StickerListener listener;
	
/**
 * The constructor for class StickerGridAdapter
 * @param context
 * @param stickers
 */
	public StickerGridAdapter(Context context, ArrayList<String> stickers){
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        // Both fades last 1000 ms and slow down toward the end.
        fadeInAnimation.setDuration(1000);

        fadeOutAnimation = new AlphaAnimation(1.0f , 0.0f );
        fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimation.setDuration(1000);

			
		this.context = context;
		this.stickers = stickers;
		this.inflater = (LayoutInflater) context.getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Method to get sticker name referred by position
	 * @param position
	 * @return
	 */
	public String getSticker(int position){
		// Positions outside 0 to size-1 throw IndexOutOfBoundsException.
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
		// The id is the position, so ids are not stable if the list changes.
		return position;
	}
	
	/**
	 * Get the type of view that will be created by getView(int, View, ViewGroup) for the specified item.
	 */
	public int getItemViewType ( int position)
	{
	    // Each position is its own view type, so a recycled convertView was always built for this
	    // same position. Types run from 0 to count-1, which keeps them below getViewTypeCount.
	    return position;
	}

	/**
	 * @return The total number of sticker list view types that this adapter may create.
	 */
	public int getViewTypeCount()
	{
	    // At least 1, since the framework rejects a view type count below 1 (an empty pack).
	    return Math.max(1, getCount());
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout root's params are not applied against the
            // grid.
            convertView = inflater.inflate(R.layout.list_sticker, null);
            holder.image = convertView.findViewById(R.id.grid_item);
            // The holder is kept in the tag so a reused view skips the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String image = getSticker(position);
        Ion.with(context)
                .load(image).intoImageView(holder.image).setCallback(new FutureCallback<ImageView>() {
            @Override
            public void onCompleted(Exception e, ImageView imageView) {
                // This handler ignores its Exception argument and plays a 200 ms scale-in from 0
                // to full size around the image centre.
                ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                holder.image.startAnimation(anim);
            }
        });
        // The click listener is replaced on every bind so the captured position always matches the
        // item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                RecentEmojis recents = RecentEmojis.getInstance(context);
                // Tapping here also records the sticker in RecentEmojis, which the Recent grid's
                // adapter does not do.
                recents.addRecent(stickers.get(position));
                KeyboardSettings.shareImagePath = stickers.get(position);
                KeyboardSettings.selectedIndex = position;
                // KeypadSoftKeyboard.activeInstance must be set when a sticker is tapped.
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
