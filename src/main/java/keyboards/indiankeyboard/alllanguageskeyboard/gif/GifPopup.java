/*
 * Shows a keyboard popup that pages through sticker categories, with a Recent page first and then
 * one grid per entry of KeyboardSettings.stickerCategories, and keeps a row of text tabs in step
 * with a ViewPager. createView inflates and themes the layout, calls buildTabs to build the grids,
 * the pager adapter and the tabs, and then restores the page saved in RecentEmojis. onPageSelected
 * moves the tab highlight and saves the page. refresh dismisses the popup, rebuilds all content
 * and shows it again. addTabs splices newly added categories in after the existing ones. dismiss
 * persists the recent list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers.KeypadOnlineStickerActivity;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

/**
 * The popup is its own page-change listener and GifCallback, and is handed to every category grid
 * as popupListener.
 */
public class GifPopup extends PopupWindow implements ViewPager.OnPageChangeListener, GifCallback {
	GifSelectionListener selectionListener;
	public GifGrid.StickerListener pageListener;
	
	View popupView;
	View anchorView; 
	List<GifGrid> items;
	
	LinearLayout tabLayout;
	/**
	 * Number of categories at the last buildTabs; the pager then holds categoryCount+1 pages.
	 */
	int categoryCount;

	private GifPagerAdapter pagerAdapter;
	/**
	 * Tab views indexed by page number. This stays null until buildTabs finds a category map, and
	 * onPageSelected checks for that.
	 */
	private ArrayList<View> pageTabs;
	private RecentEmojis recents;
	private ViewPager pager;
	
	/**
	 * -1 means no tab is highlighted yet, so the first onPageSelected(0) is not treated as a
	 * repeat.
	 */
	private int selectedIndex = -1;
	private int offset = 0;
	private Boolean pendingShow = false; 
	/**
	 * Copied from isShowing in refresh before the dismiss there, so isShown reports whether the
	 * popup was visible before the rebuild.
	 */
	private Boolean shown = false; 
	boolean enabled = false;

	int savedPage = 0;
	boolean needsRefresh = false;
	
	String textColor = "#FFFFFF";
	String backgroundColor = "#80000000";
	String tabColor = "#60000000";

	/**
	 * Passed to each category GifGrid as its callback.
	 */
	GifCallback popupListener = this;
	
	ThemeManager theme;
	Context context = null;
	ArrayList<TextView> tabViews = null;

	SharedPreferences preferences;
	
	public GifPopup(View anchorView, Context context, boolean enabled){
		super(context);
		this.enabled = enabled;

		this.context = context;

		this.anchorView = anchorView;
		
		preferences = context.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);

		// Initialize views
		this.setContentView(createView());
		// The popup is sized to the full parent width and a fixed height of 255 pixels.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 255);

		this.setBackgroundDrawable(null);
	}

	@SuppressLint("NewApi")
	private View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		popupView = inflater.inflate(R.layout.gif_popup, null, false);

		pager = popupView.findViewById(R.id.gif_pager);
		tabLayout = popupView.findViewById(R.id.gif_tab);
		
		theme = ThemeManager.getInstance(context);
        View ll = popupView.findViewById(R.id.lltops);
        // Theme colours are hex strings without a leading '#', so one is added before
        // Color.parseColor; a malformed string makes parseColor throw.
        ll.setBackgroundColor(Color.parseColor("#" + theme.getCurrentTheme().getBackgroundColor()));

		ImageView ivaddGif = popupView.findViewById(R.id.ivaddGif);

		popupView.setBackgroundColor(Color.TRANSPARENT);
		int color = Color.parseColor("#" + theme.getCurrentTheme().getAccentColor());
		Drawable downloadIcon = context.getDrawable(R.drawable.download);
		// SRC_IN replaces the icon's own colours with the theme accent while keeping its shape.
		downloadIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		ivaddGif.setImageDrawable(downloadIcon);

		// Tabs must exist before the page restore below, because onPageSelected indexes pageTabs.
		buildTabs();
		
		pager.setBackgroundColor(Color.parseColor("#" + theme.getCurrentTheme().getBackgroundColor()));
		pager.setOnPageChangeListener(this);

		ivaddGif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardSettings.mode = "gif_popup";
				Intent mainIntent = new Intent(context, KeypadOnlineStickerActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required when an Activity is started from a context
				// that is not itself an Activity.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			}
		});

		recents = RecentEmojis.getInstance(popupView.getContext());
		// Restores the saved page; unlike the emoji-art and emoticon popups, an empty Recent list
		// still opens on page 0.
		int page = recents.getSavedPage();

		if (page == 0 && recents.size() == 0) {
			page = 0;
		}

		// On page 0 the pager is already at that item, and asking it for the page it is on does
		// not fire onPageSelected, so the tab is highlighted directly. For any other page,
		// setCurrentItem fires onPageSelected.
		if (page == 0) {
			onPageSelected(page);
		} else {
			// only change page if we are not on the default page.
			pager.setCurrentItem(page, false);
		}

		return popupView;
		
	}

	public View getView() {
		return popupView;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// no-op
	}

	@Override
	public void onPageSelected(int page) {
		// A repeat selection returns early, so the saved page is not rewritten. Without categories
		// buildTabs makes no tabs, so there is nothing to select.
		if (this.selectedIndex == page || this.pageTabs == null)
			return;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.pageTabs.size())
			this.pageTabs.get(this.selectedIndex).setSelected(false);
		// For example, with 4 tabs a saved page of 6 is clamped to 3, the last category.
		if (page >= this.pageTabs.size())
			page = this.pageTabs.size() - 1;
		this.pageTabs.get(page).setSelected(true);
		this.selectedIndex = page;
		//save current page
		this.recents.setSavedPage(page);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// no-op
	}


	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public void setPageListener(GifGrid.StickerListener listener) {
		this.pageListener = listener;		
	}
	
	public void setSelectionListener(GifSelectionListener listener) {
		this.selectionListener = listener;		
	}

	/**
	 * Every view, grid and tab is rebuilt from the current category map, and the pager is then
	 * reset to page 0 rather than savedPage. dismiss runs first, so the recent list is saved
	 * before the rebuild.
	 */
	public void refresh(boolean enabled) {
		if (this.popupView != null){
			this.pagerAdapter = null;
			
			// Store current page
			this.savedPage = this.pager.getCurrentItem(); 
			// A popup that is showing shows again once rebuilt.
			this.shown = this.isShowing();
			
			this.dismiss();

			this.enabled = enabled;
			this.setContentView(this.createView());

			// onPageSelected(0) returns early when selectedIndex is already 0, and that index
			// refers to a tab from the old build, so the new first tab is selected explicitly
			// here.
			if (this.pageTabs != null) this.pageTabs.get(0).setSelected(true);
			this.pager.setCurrentItem(0);
			this.onPageSelected(0);

			// The popup was dismissed above. It is shown again only if it was showing before;
			// otherwise showOrDefer only sets pendingShow.
			if (!this.isShowing()){
				if (this.isShown()){
					this.show();
				}
				else {
					this.showOrDefer();
				}
			}
		}
	}

	public void show() {
		// Places the popup at the bottom of the anchor view's window with no offset.
		this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	public void showOrDefer(){
		if (this.isShown()){
			this.show();
		}
		else {
			this.pendingShow = true;
		}
	}

	public Boolean isShown() {
		return shown;
	}

	@Override
	public void dismiss() {
		// Recents are saved on each dismissal, including the one made inside refresh.
		super.dismiss();
		RecentEmojis.getInstance(this.context).save();
	}


	/**
	 * Each new grid is inserted at stickerCategories.size()+1, right after the last existing
	 * category page. Its name is then put into stickerCategories, so the next one lands after it.
	 * For example, with Recent plus 3 categories on pages 0 to 3, the first new category becomes
	 * page 4 and the next page 5.
	 */
	public void addTabs() {
		if (KeyboardSettings.newStickerCategories != null && KeyboardSettings.newStickerCategories.size() > 0) {
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{android.R.attr.state_selected},
					new int[]{android.R.attr.state_focused},
					new int[]{} // default
			};

			int[] colors = new int[]{
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getTextColor())
			};

			ColorStateList csl = new ColorStateList(states, colors);

			List keys = new ArrayList<String>(KeyboardSettings.newStickerCategories.keySet());
			for (int i = 0; i < KeyboardSettings.newStickerCategories.size(); i++){
				if (items.contains(new GifGrid(context, KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]), this.popupListener, this, enabled))) {
				} else if (i < KeyboardSettings.stickerCategories.size() && items.contains(new GifGrid(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i]), this.popupListener, this, enabled))) {
				} else {
					items.add(KeyboardSettings.stickerCategories.size()+1, new GifGrid(context, KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]), this.popupListener, this, enabled));
					// The pager adapter holds this same items list, so the notification makes the
					// pager recount its pages.
					pagerAdapter.notifyDataSetChanged();

					LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
					TextView tv = new TextView(popupView.getContext());
					tv.setLayoutParams(tabParams);

					// The id matches the page index, continuing the 0..N ids given by buildTabs,
					// so findViewById below returns this tab.
					tv.setId(KeyboardSettings.stickerCategories.size() + 1);
					String s = (String) keys.get(i);
					tv.setText(s);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(20, 0, 0, 0);
					tv.setTextColor(csl);
					tv.setSingleLine(true);
					tabLayout.addView(tv, KeyboardSettings.stickerCategories.size() + 1);
					tabViews.add(tv);
					pageTabs.add(popupView.findViewById(tabViews.get(KeyboardSettings.stickerCategories.size()+1).getId()));
					KeyboardSettings.stickerCategories.put((String) keys.get(i), KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]));
				}
			}

			// Click listeners are bound again for all tabs so that the added tabs also switch
			// pages.
			for (int i=0; i< pageTabs.size(); i++){
				final int pageIndex = i; 
				pageTabs.get(i).setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						pager.setCurrentItem(pageIndex);
					}
				});
			}
			// The new categories are cleared so that a later call does not add them again. The
			// view then returns to page 0.
			KeyboardSettings.newStickerCategories.clear();
			pageTabs.get(0).setSelected(true);
			this.onPageSelected(0);
			this.pager.setCurrentItem(0 ,false);
		}
	}

	/**
	 * Page 0 is Recent and pages 1 to N follow the category key order, so the loops run
	 * categoryCount+1 times, e.g. 3 categories give 4 pages. With no categories map, nothing is built.
	 */
	public void buildTabs(){
		items = new ArrayList<GifGrid>();

		if (KeyboardSettings.stickerCategories != null) {

			categoryCount = KeyboardSettings.stickerCategories.size();

			// Keys and the keySet().toArray() lookups follow the same map iteration order, so tab
			// labels line up with the grids on their pages.
			List keys = new ArrayList<String>(KeyboardSettings.stickerCategories.keySet());
			for (int i = 0; i <= categoryCount; i++) {
				if (i == 0) {
					if (items.contains(new RecentGifGrid(context, null, null, this, enabled))) {
					} else {
						items.add(i, new RecentGifGrid(context, null, null, this, enabled));
					}
				} else {
					if (items.contains(new GifGrid(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i - 1]), this.popupListener, this, enabled))) {
					} else {
						items.add(i, new GifGrid(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i - 1]), this.popupListener, this, enabled));
					}
				}
			}


			// The adapter keeps a reference to items, which lets addTabs extend the pages later.
			pagerAdapter = new GifPagerAdapter(items);
			pager.setAdapter(pagerAdapter);
			pageTabs = new ArrayList<View>();
			tabViews = new ArrayList<TextView>();
			// Tabs left from an earlier build are removed before new ones are added.
			tabLayout.removeAllViews();

			// ColorStateList uses the first state set that matches, so the empty default set must
			// come last. A tab shows the accent colour when pressed, selected or focused, and the
			// text colour otherwise.
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{android.R.attr.state_selected},
					new int[]{android.R.attr.state_focused},
					new int[]{} // default
			};

			int[] colors = new int[]{
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
					Color.parseColor("#" + theme.getCurrentTheme().getTextColor())
			};

			ColorStateList csl = new ColorStateList(states, colors);

			for (int i = 0; i <= categoryCount; i++) {
				LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
				TextView tv = new TextView(popupView.getContext());
				tv.setLayoutParams(tabParams);

				// Each tab's id equals its page index, which is how the loop below finds each tab
				// again by id.
				tv.setId(i);
				String s;
				if (i == 0)
					s = "Recent";
				else
					s = (String) keys.get(i - 1);

				tv.setText(s);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine(true);
				tv.setPadding(20, 0, 0, 0);
				tv.setTextColor(csl);

				tabLayout.addView(tv, i);
				tabViews.add(tv);

			}

			for (int i = 0; i <= categoryCount; i++) {
				// pageTabs ends up holding the tab views in page order.
				pageTabs.add(popupView.findViewById(tabViews.get(i).getId()));
			}

			for (int i = 0; i < pageTabs.size(); i++) {
				final int pageIndex = i;
				pageTabs.get(i).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Changing the page fires onPageSelected, which moves the highlight to
						// this tab.
						pager.setCurrentItem(pageIndex);
					}
				});
			}
		}
	}

	public interface GifSelectionListener {
	}

}
