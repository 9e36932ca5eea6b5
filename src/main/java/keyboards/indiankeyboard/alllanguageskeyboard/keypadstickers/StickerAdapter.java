/*
 * Backs a sticker grid with a list of sticker sources: each cell loads its image asynchronously
 * with Ion and scales it in once loading ends, and a tap stores the sticker and its index in
 * KeyboardSettings and asks the active keyboard to share it. The adapter keeps the caller's list
 * itself, so changes to that list show after notifyDataSetChanged.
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

public class StickerAdapter extends BaseAdapter  {

    Context context;
    ArrayList<String> stickers;
    LayoutInflater inflater;
    StickerPage.StickerPageListener pageListener;
    public StickerAdapter(Context context,ArrayList<String> stickers) {
        this.context = context;

        this.stickers = stickers;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return stickers.size();
    }

    public String getSticker(int position) {
        return stickers.get(position);
    }

    public Object getItem(int position) {
        return getSticker(position);
    }

    public long getItemId(int position) {
        // Item ids are list positions, so an id names whatever sticker is at that index at the
        // time.
        return position;
    }

    public void setPageListener(StickerPage.StickerPageListener listener) {
        pageListener = listener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;
        // Recycled rows reuse the holder stored in the view's tag, which avoids a findViewById on
        // every bind.
        if (convertView == null) {
            holder = new StickerViewHolder();
            convertView = inflater.inflate(R.layout.list_sticker, null);
            holder.image = convertView.findViewById(R.id.grid_item);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }

        String stickerUrl = getSticker(position);
        // The callback runs whether the load succeeded or failed, so the scale-in animation plays
        // in both cases.
        Ion.with(context).load(stickerUrl).intoImageView(holder.image).setCallback(new FutureCallback<ImageView>() {
            @Override
            public void onCompleted(Exception e, ImageView model) {
                // Grows the image from zero to full size around its own center (0.5, 0.5 relative
                // to itself) over the 200 ms set below.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // Creates ScaleAnimation :)
                scaleAnimation.setDuration(200);
                holder.image.startAnimation(scaleAnimation); // start animation
            }
        });

        // A new listener is set on every bind, because a recycled view may have been bound to a
        // different position before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardSettings.shareImagePath = stickers.get(position);
                KeyboardSettings.selectedIndex = position;

                ((KeypadSoftKeyboard) KeypadSoftKeyboard.activeInstance).shareToForegroundApp();
            }
        });

        return convertView;
    }

    private class StickerViewHolder {
        ImageView image;
    }

}
