/*
 * Shows the images of one pack and scales each one in when Ion finishes loading it. A tap adds the
 * sticker to RecentStickers, stores its path and position in KeyboardSettings and asks the active
 * KeypadSoftKeyboard to share it. Each position has its own view type, so a row view is only
 * reused for the position it was made for.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.keyboard.KeypadSoftKeyboard;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class StickerGridAdapter extends BaseAdapter {

	Context context;
	StickerPage.StickerPageListener listener;
	ArrayList<String> stickerNames;

	LayoutInflater inflater;

	public StickerGridAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.stickerNames = names;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public String getName(int position) {
		return stickerNames.get(position);
	}

	public void setListener(StickerPage.StickerPageListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return stickerNames.size();
	}

	@Override
	public Object getItem(int i) {
		return getName(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * With one view type per position, a recycled view only returns to its own position, so a
	 * holder never shows another item. At least 1, since the framework rejects a view type count
	 * below 1 (an empty pack).
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		StickerHolder holder;

		if (convertView == null) {
			holder = new StickerHolder();

			convertView = inflater.inflate(R.layout.list_sticker, null);
			holder.thumbnail = convertView
					.findViewById(R.id.grid_item);
	
			convertView.setTag(holder);
		} else {
			holder = (StickerHolder) convertView.getTag();
		}

		// The callback fires after getView returns, so it keeps this holder in a local that it can
		// capture.
		StickerHolder captured = holder;
		String path = getName(position);
		Ion.with(context).load(path)
				.intoImageView(holder.thumbnail)
				.setCallback(new FutureCallback<ImageView>() {

					@Override
					public void onCompleted(Exception e, ImageView imageView) {
						// Grows the thumbnail from size 0 to full size around its centre over 200
						// ms. This runs whether or not the load reported an exception.
						ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
								Animation.RELATIVE_TO_SELF, .5f,
								Animation.RELATIVE_TO_SELF, .5f);
						anim.setDuration(200);
						captured.thumbnail.startAnimation(anim);
						
					}
				});

		// The static fields are set before shareToForegroundApp is called. The position comes from
		// this getView call, which is safe because the view is never reused for another position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecentStickers.getInstance(context).addRecent(stickerNames.get(position));
				KeyboardSettings.shareImagePath=stickerNames.get(position);
				KeyboardSettings.selectedIndex=position;
				
				((KeypadSoftKeyboard)KeypadSoftKeyboard.activeInstance).shareToForegroundApp();
			}
		});
	
		return convertView;
	}

	private class StickerHolder {
		ImageView thumbnail;
	}

}
