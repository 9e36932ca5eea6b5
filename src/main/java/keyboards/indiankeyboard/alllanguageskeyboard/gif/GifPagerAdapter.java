package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * This is the class handling Paging of sticker categories.
 *
 */
public class GifPagerAdapter extends PagerAdapter {
	/**
	 * The list is held by reference, so items added to it elsewhere appear only after
	 * notifyDataSetChanged.
	 */
	private List<GifGrid> grids;
	
	/**
	 * The constructor for GifPagerAdapter
	 * @param grids - A list of GifGrids representing the various sticker categories
	 */
	public GifPagerAdapter(List<GifGrid> grids) {
        this.grids = grids;
    }

	/**
     * @return The number of pages to display.
     */
	@Override
	public int getCount() {
		return this.grids.size();
	}

	/**
	 * Instantiate the ViewPager item at position
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page view itself is returned as the key object, which is why isViewFromObject
		// compares by identity.
		View v = grids.get(position).view;
	    container.addView(v, 0);
	    return v;
	}

	/**
	 * Removes a page
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);		
	}

	/**
	 * Returns whether a page view is associated with a specific key object returned by instantiateItem. 
	 * This method is required for a PagerAdapter to function properly.
	 * 
	 * @return true if the view and object returned from instantiateItem match otherwise return false. 
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the same view it added.
		return object == view;
	}
	
}
