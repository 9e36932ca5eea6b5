/*
 * Presents emoji-art categories in a bottom popup window: a pager with one grid page per category,
 * a row of 18 tab labels and a themed backspace button. Pages and tabs share indices, and page 0
 * is the recent list. Tapping a tab moves the pager; onPageSelected then marks that tab and stores
 * it in RecentEmojis, so the next build opens on it. Picks from category grids reach emojiListener
 * and, through onEmojiPicked, the recents page. Colours come from the current ThemeManager theme,
 * and dismiss saves the recent list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emojiart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class EmojiArtPopup extends PopupWindow implements ViewPager.OnPageChangeListener, EmojiArtCallback {
    /**
     * Receives every picked emoji, from category and recent pages alike. Grids read it at tap
     * time, so it may be set after construction.
     */
    public EmojiArtGrid.EmojiSelectListener emojiListener;
    /**
     * Only stored here; PopupHost declares no methods.
     */
    PopupHost listener;
    View rootView;
    private View[] tabViews;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the tab currently marked selected. It is -1 until the first page selection, so
     * nothing is unmarked then. It survives rebuild.
     */
    private int currentTab = -1;
    private int defaultTab = 0;
    private Boolean pendingShow = false;
    /**
     * Returned by isReady; show is called directly only while it is true.
     */
    private Boolean readyFlag = false;
    boolean compact = false;
    /**
     * Page index carried across rebuild so the same category is shown again.
     */
    int savedPage = 0;
    boolean initialized = false;
    private RecentEmojis recents;
    Context context;
    String whiteHex = "#FFFFFF";
    String dimHex = "#80000000";
    String overlayHex = "#60000000";
    View anchorView;

    @SuppressLint("NewApi")
    public EmojiArtPopup(View anchorView, Context context, boolean compact) {
        super(context);
        this.compact = compact;
        this.context = context;
        this.anchorView = anchorView;
        setContentView(createContentView());
        // Asks the window manager to keep the soft keyboard shown while this window has focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, 255);
        setBackgroundDrawable(null);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressLint("NewApi")
    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.emojiarts_popup, null, false);
        pager = rootView.findViewById(R.id.emojiarts_pager);
        ThemeManager thememanager = ThemeManager.getInstance(context);
        View ll = rootView.findViewById(R.id.lltops);
        // Theme colours are stored without '#', so one is prefixed: a theme value of 202020
        // becomes #202020. Color.parseColor throws IllegalArgumentException for a value it cannot
        // read.
        ll.setBackgroundColor(Color.parseColor("#" + thememanager.getCurrentTheme().getBackgroundColor()));
        rootView.setBackgroundColor(Color.TRANSPARENT);
        int intColor = Color.parseColor("#" + thememanager.getCurrentTheme().getTextColor());
        // getDrawable on Context needs API 21, which the NewApi suppression covers. SRC_IN fills
        // the icon's shape with the theme text colour.
        Drawable drawable = context.getDrawable(R.drawable.emoji_x);
        drawable.setColorFilter(new PorterDuffColorFilter(intColor, PorterDuff.Mode.SRC_IN));
        ImageButton deleteButton = rootView.findViewById(R.id.emojiarts_backspace);
        deleteButton.setImageDrawable(drawable);

        // ColorStateList uses the first matching state set. Pressed, selected and focused tabs get
        // the text colour, and the empty set at the end gives every other state the disabled
        // colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused},
                new int[]{}  // default
        };
        int[] colors = new int[]{
                Color.parseColor("#" + thememanager.getCurrentTheme().getTextColor()), Color.parseColor("#" + thememanager.getCurrentTheme().getTextColor()), Color.parseColor("#" + thememanager.getCurrentTheme().getTextColor()), Color.parseColor("#" + thememanager.getCurrentTheme().getDisabledColor())
        };
        ColorStateList tabTextColors = new ColorStateList(states, colors);

        pager.setOnPageChangeListener(this);

        // Page order must match the tab order below: index 0 is the recent grid and 1 to 17 are
        // categories. Each category grid gets this popup both as callback, so picks reach
        // onEmojiPicked, and as popup, for emojiListener.
        pagerAdapter = new EmojiPagerAdapter(Arrays.asList(new EmojiArtGrid[]{
                new RecentEmojiGrid(context, null, null, this, compact),
                new EmojiArtGrid(context, StickerCategories.christmas, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.flowers, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.food, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.fun, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.gesture, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.greetings, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.heart, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.kiss, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.life, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.mood, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.myArt1, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.myArt2, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.newYear, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.pet, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.thanks, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.valentine, this, this, compact),
                new EmojiArtGrid(context, StickerCategories.weather, this, this, compact)

        }));
        pager.setAdapter(pagerAdapter);
        // Eighteen tabs for the eighteen pages; each one is cast to TextView in the loop below.
        tabViews = new View[18];
        tabViews[0] = rootView.findViewById(R.id.emojiarts_tab_0_recents);
        tabViews[1] = rootView.findViewById(R.id.emojiarts_tab_1_christmas);
        tabViews[2] = rootView.findViewById(R.id.emojiarts_tab_2_flowers);
        tabViews[3] = rootView.findViewById(R.id.emojiarts_tab_3_food);
        tabViews[4] = rootView.findViewById(R.id.emojiarts_tab_4_fun);
        tabViews[5] = rootView.findViewById(R.id.emojiarts_tab_5_gesture);
        tabViews[6] = rootView.findViewById(R.id.emojiarts_tab_6_greetings);
        tabViews[7] = rootView.findViewById(R.id.emojiarts_tab_7_heart);
        tabViews[8] = rootView.findViewById(R.id.emojiarts_tab_8_kiss);
        tabViews[9] = rootView.findViewById(R.id.emojiarts_tab_9_life);
        tabViews[10] = rootView.findViewById(R.id.emojiarts_tab_10_mood);
        tabViews[11] = rootView.findViewById(R.id.emojiarts_tab_11_myart1);
        tabViews[12] = rootView.findViewById(R.id.emojiarts_tab_12_myart2);
        tabViews[13] = rootView.findViewById(R.id.emojiarts_tab_13_newyear);
        tabViews[14] = rootView.findViewById(R.id.emojiarts_tab_14_pet);
        tabViews[15] = rootView.findViewById(R.id.emojiarts_tab_15_thanks);
        tabViews[16] = rootView.findViewById(R.id.emojiarts_tab_16_valentine);
        tabViews[17] = rootView.findViewById(R.id.emojiarts_tab_17_weather);

        for (int i = 0; i < tabViews.length; i++) {
            ((TextView) tabViews[i]).setTextColor(tabTextColors);
            // Copied into a final local so each listener keeps its own index rather than sharing
            // the loop variable.
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(tab);
                }
            });
        }
        pager.setBackgroundColor(Color.parseColor("#" + thememanager.getCurrentTheme().getBackgroundColor()));

        // Restores the last viewed page. If that is the recent page and the recent list is empty,
        // the christmas page is shown instead: saved page 0 with no recents gives page 1.
        recents = RecentEmojis.getInstance(rootView.getContext());
        int currentItem = recents.getSavedPage();
        if ((currentItem == 0) && (recents.size() == 0)) {
            currentItem = 1;
        }
        // A freshly set adapter already sits at page 0, and the pager reports a selection only
        // when the page changes. So page 0 is marked by calling onPageSelected directly, while
        // other pages reach it through the listener set above.
        if (currentItem == 0) {
            onPageSelected(currentItem);
        } else {
            pager.setCurrentItem(currentItem, false);
        }
        return rootView;
    }

    @Override
    public void onPageSelected(int tab) {
        // Reselecting the current tab does nothing, which also keeps the saved page from being
        // rewritten.
        if (currentTab == tab) return;
        // Any index not listed below is ignored.
        switch (tab) {
            case 0: // recents
            case 1: // christmas
            case 2: // flowers
            case 3: // food
            case 4: // fun
            case 5: // gesture
            case 6: // greetings
            case 7: // heart
            case 8: // kiss
            case 9: // life
            case 10: // mood
            case 11: // myart1
            case 12: // myart2
            case 13: // new year
            case 14: // pet
            case 15: // thanks
            case 16: // valentine
            case 17: // weather
            case 18:
                // The range check skips the unmark step on the first selection, when currentTab is
                // still -1.
                if (currentTab >= 0 && currentTab < tabViews.length) {
                    tabViews[currentTab].setSelected(false);
                }
                tabViews[tab].setSelected(true);
                currentTab = tab;
                // Stored with commit on every page change, so getSavedPage returns it on the next
                // build.
                recents.setSavedPage(currentTab);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void setSize(int width, int height) {
        // Values are pixels or LayoutParams constants such as MATCH_PARENT.
        setWidth(width);
        setHeight(height);
    }

    @Override
    public void onEmojiPicked(Context context, String emoji) {
        EmojiPagerAdapter adapter = (EmojiPagerAdapter) pager.getAdapter();
        RecentEmojiGrid recent = adapter.getRecentGrid();
        recent.onEmojiPicked(context, emoji);
    }

    public void setEmojiListener(EmojiArtGrid.EmojiSelectListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    public void setPopupListener(PopupHost listener) {
        this.listener = listener;
    }

    /**
     * Recreates the whole content while keeping the current page. It reads the page index,
     * dismisses the window (which saves the recents), builds a new view tree and selects the old
     * page again. It then shows the popup at once if it is ready, otherwise through showWhenReady.
     */
    public void rebuild(boolean compact) {
        if (rootView != null) {
            pagerAdapter = null;
            savedPage = pager.getCurrentItem();
            dismiss();
            this.compact = compact;
            setContentView(createContentView());
            // currentTab survives the rebuild, so onPageSelected returns early when the page is
            // unchanged and would leave the new tab view unmarked; the tab is marked here directly
            // for that reason.
            tabViews[savedPage].setSelected(true);
            pager.setCurrentItem(savedPage);
            onPageSelected(savedPage);
            if (!isShowing()) {
                if (isReady()) {
                    show();
                } else {
                    showWhenReady();
                }
            }
        }
    }

    public void show() {
        // Placed at the bottom of the anchor view's window, with no offset.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows now if ready; otherwise it records the request in pendingShow.
     */
    public void showWhenReady() {
        if (isReady()) {
            show();
        } else {
            pendingShow = true;
        }
    }

    public Boolean isReady() {
        return readyFlag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RecentEmojis.getInstance(context).save();
    }

    public interface PopupHost {
    }

    /**
     * Holds the pages as prebuilt views. instantiateItem returns the view itself as the page key,
     * and isViewFromObject compares keys to views by identity.
     */
    private static class EmojiPagerAdapter extends PagerAdapter {
        private List<EmojiArtGrid> emojiGrids;

        public EmojiPagerAdapter(List<EmojiArtGrid> pages) {
            emojiGrids = pages;
        }

        @Override
        public int getCount() {
            return emojiGrids.size();
        }

        /**
         * Scans by type and returns the first RecentEmojiGrid, or null when the list has none.
         */
        public RecentEmojiGrid getRecentGrid() {
            for (EmojiArtGrid grid : emojiGrids) {
                if (grid instanceof RecentEmojiGrid) {
                    return (RecentEmojiGrid) grid;
                }
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each grid's view is built once and re-added whenever its page is instantiated;
            // destroyItem only detaches it.
            View v = emojiGrids.get(position).view;
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
