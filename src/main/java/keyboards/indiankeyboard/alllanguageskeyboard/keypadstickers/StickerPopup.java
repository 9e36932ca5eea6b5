/*
 * Popup window that lets the keyboard user pick a sticker: a ViewPager of sticker pages above a
 * row of text tabs, one tab per page. buildPages puts a recent-stickers page at index 0 and one
 * page per entry of KeyboardSettings.stickerCategories after it, and addStickerTabs later inserts
 * pages and tabs for KeyboardSettings.newStickerCategories, so it needs buildPages to have run
 * first. Page changes highlight the matching tab and store its index through RecentStickers, which
 * restores it the next time the content is built. rebuild recreates the content with a new compact
 * flag, and dismiss saves the recent list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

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
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class StickerPopup extends PopupWindow implements ViewPager.OnPageChangeListener, StickerListener {

   public  interface PopupListener {
    }

    public StickerPage.StickerPageListener pageListener;
    List<StickerPage> pages;
    View contentView;
    private ViewPager viewPager;
    LinearLayout tabLayout;
    /**
     * Starts at -1 so that the first onPageSelected(0) is not taken as a reselection and skipped.
     */
    private int selectedTab = -1;
    private int pendingPage = 0;
    int categoryCount;
    /**
     * Set when a show is requested while autoShowEnabled is false.
     */
    private Boolean deferredShow = false;
    private Boolean autoShowEnabled = false;
    View anchorView;
    Context context;
    SharedPreferences prefs;
    /**
     * Passed to each page when it is created, so a change only takes effect through rebuild.
     */
    boolean compact = false;
    private RecentStickers recentStickers;
    int savedPage = 0;
    boolean pendingRefresh = false;
    String whiteColorHex,shadowColorHex,dimColorHex;
    ThemeManager theme;

    @SuppressLint("NewApi")
    public StickerPopup(final View anchor, Context context, boolean compact) {
        super(context);
        whiteColorHex = "#FFFFFF";
        shadowColorHex = "#80000000";
        dimColorHex = "#60000000";

        this.compact = compact;

        this.context = context;
        anchorView = anchor;
        prefs = context.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        this.setContentView(createContentView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The height is in pixels; the width fills the parent.
        setSize(WindowManager.LayoutParams.MATCH_PARENT, 255);
        setBackgroundDrawable(null);
    }

    /**
     * Create the view for the popup window containing the UI for picking a sticker.
     */
    @SuppressLint("NewApi")
    private View createContentView() {
        // The container of the sticker popup
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticker_popup, null, false);

        viewPager = contentView.findViewById(R.id.stk_pager);
        tabLayout = contentView.findViewById(R.id.stk_tab);
        theme = ThemeManager.getInstance(context);
        View lltops = contentView.findViewById(R.id.lltops);
        // Theme colors are stored as hex without the leading '#', which Color.parseColor requires,
        // so it is added here.
        lltops.setBackgroundColor(Color.parseColor("#"+ theme.getCurrentTheme().getBackgroundColor()));
        ImageView ivaddStk = contentView.findViewById(R.id.ivaddStk);
        contentView.setBackgroundColor(Color.TRANSPARENT);

        final int color = Color.parseColor("#"+theme.getCurrentTheme().getAccentColor());
        Drawable buttonDrawable = context.getDrawable(R.drawable.download);
        // SRC_IN tints the download icon's opaque pixels with the theme accent color.
        buttonDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        ivaddStk.setImageDrawable(buttonDrawable);

        // Pages and tabs must exist before the page listener is set and the saved page is restored
        // below, since onPageSelected reads tabViews.
        buildPages();
        viewPager.setBackgroundColor(Color.parseColor("#"+ theme.getCurrentTheme().getBackgroundColor()));
        viewPager.setOnPageChangeListener(this);
        ivaddStk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardSettings.mode = "sticker";
                Intent intent = new Intent(context, KeypadOnlineStickerActivity.class) ;
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        recentStickers = RecentStickers.getInstance(contentView.getContext());
        // The page saved last time is restored. Page 0 goes through onPageSelected(0), which highlights its tab
        // and stores 0 again, while any other page is handed to the pager.
        int startingPage = recentStickers.getSavedPage();
        if (startingPage == 0 && recentStickers.size() == 0) {
            startingPage = 0;
        }
        if (startingPage == 0) {
            onPageSelected(startingPage);
        }else {

            viewPager.setCurrentItem(startingPage, false);
        }
        return contentView;
    }

    public View getStickerView() {
        return contentView;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Reselecting the current tab does nothing and leaves the saved page unwritten. Without
        // categories buildPages makes no tabs, so there is nothing to select.
        if (selectedTab == position || tabViews == null) {
            return;
        }
        // The bounds check keeps the starting value -1, or an index beyond the current tabs, from
        // clearing a tab that does not exist.
        if (selectedTab >= 0 && selectedTab < tabViews.size()) {
            tabViews.get(selectedTab).setSelected(false);
        }
        // A saved index beyond the last tab is clamped to it; for example, with 4 tabs a saved
        // page 6 selects tab 3 and stores 3.
        if (position >= tabViews.size()) {
            position = tabViews.size() - 1;
        }
        tabViews.get(position).setSelected(true);
        selectedTab = position;
        recentStickers.setSavedPage(position);
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setStickerPageListener(StickerPage.StickerPageListener listener) {
        pageListener = listener;
    }

    public void setPopupListener(PopupListener listener) {
        popupListener = listener;
    }

    /**
     * Rebuild this popup window with the compact flag set to the parameter value.
     */
    public void rebuild(boolean compact) {
        // Without content there is no pager to read the current page from.
        if (contentView == null) {
            // the UI hasn't been created yet
            return;
        }
        // Dropped here; buildPages, called through createContentView, makes a new adapter when
        // categories exist.
        pagerAdapter = null;
        savedPage = viewPager.getCurrentItem();
        // A popup that is showing shows again once rebuilt.
        autoShowEnabled = isShowing();
        // Dismissing also saves the recent-stickers list through the dismiss override.
        this.dismiss();
        this.compact = compact;
        this.setContentView(createContentView());
        // After the rebuild the first tab is forced as selected, whatever page was restored from
        // storage.
        if (tabViews != null) tabViews.get(0).setSelected(true);
        viewPager.setCurrentItem(0);
        onPageSelected(0);
        // When the popup was not showing before, the else branch ends in showOrDefer, which checks
        // the same flag again and therefore only marks the show as deferred.
        if (!this.isShowing()) {
            if (getAutoShowEnabled()) {
                showAtAnchor();
            } else {
                showOrDefer();
            }
        }
    }

    /**
     * Show immediately at the bottom of the anchor view's window, bypassing the autoShowEnabled check.
     */
    public void showAtAnchor() {
        // Gravity.BOTTOM with zero offsets puts the popup at the bottom edge of the anchor's
        // window.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Show this popup at the bottom of the anchor view's window if autoShowEnabled is true.
     * Otherwise mark the show as deferred.
     */
    public void showOrDefer() {
        if (getAutoShowEnabled()) {
            showAtAnchor();
        } else {
            deferredShow = true;
        }
    }

    public Boolean getAutoShowEnabled() {
        return autoShowEnabled;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Persists the recent-stickers list each time the popup closes, so recents added while it
        // was open survive.
        RecentStickers.getInstance(context).save();
    }

    public void addStickerTabs() {

        // Runs only when new categories are waiting; a null or empty map leaves pages and tabs as
        // they are.
        if (KeyboardSettings.newStickerCategories != null && KeyboardSettings.newStickerCategories.size() > 0) {

            // For a ColorStateList the first matching state set wins: pressed, selected or focused
            // tabs use the accent color, and the empty last set gives every other tab the text
            // color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            };

            int[] colors = new int[]{
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getTextColor())
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);


            List<String> list = new ArrayList<String>(KeyboardSettings.newStickerCategories.keySet());
            for (int i = 0; i < KeyboardSettings.newStickerCategories.size(); i++ ) {
                // A category is added only when pages holds no page equal to a fresh page for it
                // and, where an existing category sits at the same index, none equal to that one
                // either; the size check stops the second lookup from indexing past
                // stickerCategories.
                if (!pages.contains(new StickerPage(context, KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]),listener,this, compact)) && (i >= KeyboardSettings.stickerCategories.size() || !pages.contains(new StickerPage(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i]),listener,this, compact)))) {

                    // New pages go right after the recent page and the current categories; with 3
                    // categories, pages 0 to 3 exist, so the new one goes at index 4.
                    pages.add(KeyboardSettings.stickerCategories.size()+1, new StickerPage(context, KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]),listener,this, compact));
                    pagerAdapter.notifyDataSetChanged();
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    TextView tv = new TextView(contentView.getContext());
                    tv.setLayoutParams(lp);
                    // The tab id equals its page index, so the lookup below finds it and the click
                    // listener can map it to a page.
                    tv.setId(KeyboardSettings.stickerCategories.size()+1);
                    tv.setText(list.get(i));
                    tv.setGravity(Gravity.CENTER);
                    tv.setSingleLine(true);
                    tv.setPadding(20, 0, 0, 0);


                    tv.setTextColor(colorStateList);
                    tabLayout.addView(tv,KeyboardSettings.stickerCategories.size()+1);
                    tabTextViews.add(tv);
                    tabViews.add(contentView.findViewById(tabTextViews.get(KeyboardSettings.stickerCategories.size()+1).getId()));
                    // Moving the category into stickerCategories makes the next insertion index
                    // one larger, so new tabs keep their order.
                    KeyboardSettings.stickerCategories.put(list.get(i), KeyboardSettings.newStickerCategories.get(KeyboardSettings.newStickerCategories.keySet().toArray()[i]));
                }
            }
            // tapping a tab selects its page

            for (int i=0;i<tabViews.size();i++) {
                // Listeners are set again for every tab so that inserted tabs, and tabs shifted by
                // an insertion, select the page now at their index.
                final int tab = i;
                tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(tab);
                    }
                });
            }
            // Clearing the map keeps a later call from adding the same categories again.
            KeyboardSettings.newStickerCategories.clear();
            tabViews.get(0).setSelected(true);
            onPageSelected(0);
            viewPager.setCurrentItem(0, false);
            }
    }

    PopupListener popupListener;
    /**
     * The popup passes itself to each category page as its listener.
     */
    StickerListener listener = this;
    /**
     * Stays null until buildPages finds categories; onPageSelected returns early while it is null.
     */
    ArrayList<View> tabViews;
    ArrayList<TextView> tabTextViews = null;
    private StickerPagerAdapter pagerAdapter;

    public void buildPages() {

        // Each call replaces the page list; if stickerCategories is null, the list stays empty and
        // no adapter or tabs are made.
        pages = new ArrayList<>();

            // add the recent page and one page per sticker category
        if (KeyboardSettings.stickerCategories != null) {

            List<String> list = new ArrayList<String>(KeyboardSettings.stickerCategories.keySet());
            categoryCount = KeyboardSettings.stickerCategories.size();
            // The loop runs categoryCount + 1 times: index 0 is the recent page and index i is
            // category i - 1, so 3 categories give 4 pages.
            for (int i=0;i<=categoryCount;i++) {

                if (i == 0) {
                    if (!pages.contains(new StickerGridPage(context, null,null,this, compact))) {
                    pages.add(i, new StickerGridPage(context, null,null,this, compact));
                    }
                }else {
                    // keySet().toArray() and list come from the same key set, so the page at index
                    // i and the tab labeled list.get(i - 1) refer to the same category.
                    if (!pages.contains(new StickerPage(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i-1]),listener,this, compact))) {

                        pages.add(i, new StickerPage(context, KeyboardSettings.stickerCategories.get(KeyboardSettings.stickerCategories.keySet().toArray()[i-1]),listener,this, compact));
                    }
                }
            }

            // The pager gets a new adapter over the fresh page list, which replaces any pages
            // shown before.
            pagerAdapter = new StickerPagerAdapter(pages);
            viewPager.setAdapter(pagerAdapter);

            tabViews = new ArrayList<>();
            tabTextViews = new ArrayList<>();
            // Old tabs are removed so that calling buildPages again does not leave duplicate tabs.
            tabLayout.removeAllViews();

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            };

            int[] colors = new int[]{
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getAccentColor()),
                    Color.parseColor("#" + theme.getCurrentTheme().getTextColor())
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);

            // Tab i is created with id i and placed at position i, in step with page i.
            for (int i=0;i<=categoryCount;i++) {
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
                TextView tv = new TextView(contentView.getContext());
                tv.setLayoutParams(lp);
                tv.setId(i);
                // Tab 0 is always labeled Recent; the others take their category key.
                tv.setText((i==0?"Recent":list.get(i-1)));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setPadding(20, 0, 0, 0);


                tv.setTextColor(colorStateList);
                tabLayout.addView(tv,i);
                tabTextViews.add(tv);
            }

            // Tabs are gathered by id from the content view, in page order.
            for (int i=0;i<=categoryCount;i++) {
                tabViews.add(contentView.findViewById(tabTextViews.get(i).getId()));
            }
            // Tapping a tab moves the pager, which then calls onPageSelected to highlight that tab
            // and store its index.
            for (int i=0;i<tabViews.size();i++) {
                final int tab = i;
                tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(tab);
                    }
                });
            }
        }
    }
}
