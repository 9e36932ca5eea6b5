/*
 * Shows prebuilt StickerPage views in a pager. Each page's view acts as its own key and is added
 * to or removed from the container on demand.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter{
	
		public List<StickerPage> pages;
		
		public StickerPagerAdapter(List<StickerPage> pages){
			this.pages=pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View v = pages.get(position).view;
			container.addView(v, 0);
			return v;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object view) {
	        container.removeView((View) view);
	    }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when both are the very same view object.
			return object == view;
		}

	}
