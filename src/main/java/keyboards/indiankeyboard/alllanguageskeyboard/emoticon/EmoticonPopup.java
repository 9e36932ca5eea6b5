/*
 * Builds and shows a bottom-anchored emoticon popup: a ViewPager of nine emoticon pages with a
 * matching row of nine tab labels, all coloured from ThemeManager's current theme.
 * createContentView inflates the layout, wires each tab to its page and opens on the page index
 * stored in RecentEmoticons. onPageSelected then moves the tab highlight and writes the index
 * back, so the next build reopens on the last page used. Insertions from any page are forwarded to
 * the recents page. rebuild replaces the whole content view while keeping the current tab and
 * whether the popup was showing, and dismiss saves the recent list.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class EmoticonPopup extends PopupWindow implements ViewPager.OnPageChangeListener, EmoticonInsertListener {


    /**
     * One label per pager page, indexed like the page list, so a page index doubles as a tab
     * index.
     */
    private View[] tabViews;
    private android.support.v4.view.PagerAdapter pagerAdapter;
    private ViewPager emotisPager;
    private RecentEmoticons recentEmotis;
    public EmoticonPage.OnEmoticonSelectedListener listener;
    /**
     * -1 means nothing is selected yet, so the first onPageSelected call passes the equality check
     * and has no old tab to clear.
     */
    private int currentPage = -1;
    private int pendingTab = 0;
    private Boolean pendingShow = false;
    ImageView addButton;
    /**
     * Set by rebuild from isShowing() before it dismisses, then read back through getShownFlag to
     * decide whether to show again.
     */
    private Boolean shownFlag = false;

    PopupCallback callback;

    //ref to content view for rebuilding
    View rootView;
    /**
     * Passed to every page constructor; rebuild replaces it before the pages are created again.
     */
    boolean showCustom = false;
    /**
     * Pager index captured by rebuild before createContentView replaces emotisPager.
     */
    int savedTab = 0;
    boolean keepOpen = false;

    String textColor = "#FFFFFF";
    String backgroundColor = "#80000000";
    String dimColor = "#60000000";

    Context hostContext;
    /**
     * Passed to showAtLocation by showPopup.
     */
    View anchorView;

    /**
     * Instantiates a new emoticon popup.
     *
     * @param anchor  the anchor view
     * @param context the context
     * @param showCustom flag passed on to every emoticon page
     */
    @SuppressLint("NewApi")
    public EmoticonPopup(View anchor, Context context, boolean showCustom) {
        super(context);
        this.showCustom = showCustom;
        hostContext = context;
        anchorView = anchor;

        setContentView(createContentView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // setHeight takes pixels, so the height is a fixed 255 px at any screen density, while the
        // width fills the parent.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, 255);
        setBackgroundDrawable(null);
    }

    @SuppressLint("NewApi")
    private View createContentView() {

        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.emoticons_popup, null, false);
        emotisPager = rootView.findViewById(R.id.emotis_pager);
        final ThemeManager theme = ThemeManager.getInstance(hostContext);
        LinearLayout tabLayout = rootView.findViewById(R.id.emotis_tab);
        // Color.parseColor needs a leading '#', so it is prefixed to each theme hex value here and
        // below.
        rootView.findViewById(R.id.lltops).setBackgroundColor(Color.parseColor("#" + theme.getCurrentTheme().getBackgroundHex()));

        addButton = rootView.findViewById(R.id.ivaddEmoti);


        rootView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Registered before the start page is set, so setCurrentItem below reaches onPageSelected.
        emotisPager.setOnPageChangeListener(this);


        // Page order: 0 is recents, 1 to 7 are the fixed lists, and 8 is custom. Index 8 also
        // controls the add button in onPageScrolled, and the selected index is saved through
        // setSavedPage.
        List<EmoticonPage> pages = Arrays.asList(new RecentEmoticonPage(hostContext, null, null, this, showCustom), new EmoticonPage(hostContext, PeopleEmoticons.emoticons, this, this, showCustom), new EmoticonPage(hostContext, NatureEmoticons.emoticons, this, this, showCustom)
                , new EmoticonPage(hostContext, SadEmoticons.emoticons, this, this, showCustom), new EmoticonPage(hostContext, HappyEmoticons.emoticons, this, this, showCustom), new EmoticonPage(hostContext, KaomojiListLarge.kaomojis, this, this, showCustom), new EmoticonPage(hostContext, KaomojiListMedium.kaomojis, this, this, showCustom)
                , new EmoticonPage(hostContext, KaomojiListSmall.kaomojis, this, this, showCustom), new CustomEmoticonPage(hostContext, null, null, this, showCustom));

        pagerAdapter = new EmoticonPagerAdapter(pages);
        emotisPager.setAdapter(pagerAdapter);


        int txtColor=Color.parseColor("#" + theme.getCurrentTheme().getTextHex());
        Drawable backspaceDrawable=hostContext.getDrawable(R.drawable.emoji_x);
                // SRC_IN keeps the icon's alpha shape but paints it in the theme text colour.
                backspaceDrawable.setColorFilter(new PorterDuffColorFilter(txtColor, PorterDuff.Mode.SRC_IN));

        ((ImageButton) rootView.findViewById(R.id.emotis_backspace)).setImageDrawable(backspaceDrawable);
        tabViews = new View[9];

        int selectedColor=Color.parseColor("#" + theme.getCurrentTheme().getTextHex());
        int pressedColor=Color.parseColor("#" + theme.getCurrentTheme().getTextHex());
        int focusedColor=Color.parseColor("#" + theme.getCurrentTheme().getTextHex());
        int unfocusedColor=Color.parseColor("#" + theme.getCurrentTheme().getDimHex());
        // The first matching state row wins: a selected tab that is not pressed matches row two
        // and gets the text colour. A tab in none of the listed states matches the empty row and
        // gets the dim colour, so only idle tabs are dimmed.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{} // default
                },
                new int[]{


                        pressedColor,
                        selectedColor,
                        focusedColor,
                        unfocusedColor
                }
        );

        tabViews[0] = rootView.findViewById(R.id.emojis_tab_0_recents);
        tabViews[1] = rootView.findViewById(R.id.emojis_tab_1_people);
        tabViews[2] = rootView.findViewById(R.id.emojis_tab_2_nature);
        tabViews[3] = rootView.findViewById(R.id.emojis_tab_3_food);
        tabViews[4] = rootView.findViewById(R.id.emojis_tab_4_sport);
        tabViews[5] = rootView.findViewById(R.id.emojis_tab_5_cars);
        tabViews[6] = rootView.findViewById(R.id.emojis_tab_6_elec);
        tabViews[7] = rootView.findViewById(R.id.emojis_tab_7_sym);
        tabViews[8] = rootView.findViewById(R.id.emojis_tab_8_custom);

            for (int ic=0;ic<tabViews.length;ic++) {
            // Copies ic for the listener; clicking tab 3 calls setCurrentItem(3), and the pager
            // then calls onPageSelected(3).
            int tab=ic;
            ((TextView) tabViews[ic]).setTextColor(colorStateList);

                tabViews[ic].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emotisPager.setCurrentItem(tab);
                    }
                });

            }

        emotisPager.setBackgroundColor(Color.parseColor("#" + theme.getCurrentTheme().getBackgroundHex()));
        addButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent keypadIntent = new Intent(hostContext, KeypadCustomEmotisActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                keypadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostContext.startActivity(keypadIntent);

            }
        });

        recentEmotis = RecentEmoticons.getInstance(rootView.getContext());
        int startPage = recentEmotis.getSavedPage();
        // nothing saved and no recents yet: open the first category instead of the empty recents tab
        if (startPage == 0 && recentEmotis.size() == 0)
            startPage = 1;
        // The pager starts on item 0, and setCurrentItem(0) would not report a change, so page 0
        // is selected by a direct call. For a saved page of 5, setCurrentItem(5, false) jumps
        // there without animation and the listener fires onPageSelected(5).
        if (startPage == 0) {


            onPageSelected(startPage);

        } else {
            emotisPager.setCurrentItem(startPage, false);
        }
        return rootView;

    }

    public View getPopupView() {
        return rootView;
    }


    @Override
    public void onPageScrollStateChanged(int state) {


    }


    @Override
    public void onPageSelected(int page) {
        // Reselecting the current page changes nothing and skips the preferences write.
        if (currentPage == page)
            return;

        switch (page) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Skips clearing when currentPage is still the initial -1.
                if (currentPage >= 0 && currentPage < tabViews.length)
                    tabViews[currentPage].setSelected(false);
                tabViews[page].setSelected(true);
                currentPage = page;

                // setSavedPage commits synchronously on every page change.
                recentEmotis.setSavedPage(page);

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // position is the leftmost page shown while scrolling. The add button is visible only while
        // the custom page, index 8, is that page.
        if (position == 8) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }

    }


    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }


    @Override
    public void insertEmoticon(Context ctx, String emoticon) {
        ((EmoticonPagerAdapter) emotisPager.getAdapter()).getRecentPage().insertEmoticon(ctx, emoticon);
    }

    public void setListener(EmoticonPage.OnEmoticonSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The pages are built once. instantiateItem attaches each page's existing content view, and
     * destroyItem only detaches it. Because the view itself is the key object, isViewFromObject
     * compares by identity.
     */
    private static class EmoticonPagerAdapter extends android.support.v4.view.PagerAdapter {
        private List<EmoticonPage> pages;

        public EmoticonPagerAdapter(List<EmoticonPage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position).contentView;

            container.addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        public RecentEmoticonPage getRecentPage() {
            // Returns the first RecentEmoticonPage in the list, or null if there is none.
            for (EmoticonPage page : pages) {
                if (page instanceof RecentEmoticonPage) {
                    return (RecentEmoticonPage) page;
                }
            }

            return null;
        }
    }


    public void setCallback(PopupCallback cb) {
        callback = cb;
    }

    public void rebuild(boolean showCustom) {
        if (rootView != null) {
            pagerAdapter = null;
            // Read before dismiss and createContentView, which replaces emotisPager.
            savedTab = emotisPager.getCurrentItem();
            // A popup that is showing shows again once rebuilt.
            shownFlag = isShowing();
            dismiss();
            this.showCustom = showCustom;
            setContentView(createContentView());

            // currentPage survives the rebuild. If it already equals savedTab, onPageSelected
            // returns early and leaves the new tab unhighlighted, so the tab is selected directly
            // here.
            tabViews[savedTab].setSelected(true);
            emotisPager.setCurrentItem(savedTab);
            onPageSelected(savedTab);
            // Shows again at once when it was showing. Otherwise showWhenReady only records
            // pendingShow.
            if (!isShowing()) {
                if (getShownFlag()) {
                    showPopup();
                } else {
                    showWhenReady();
                }

            }


        }

    }

    public void showPopup() {
        // Gravity.BOTTOM with zero offsets puts the popup at the bottom of the window that holds
        // anchorView.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void showWhenReady() {
        if (getShownFlag())
            showPopup();
        else
            pendingShow = true;

    }

    public interface PopupCallback {

    }

    public Boolean getShownFlag() {
        return shownFlag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, including the one inside rebuild, so the recent list is
        // persisted each time.
        RecentEmoticons.getInstance(hostContext).saveRecent();

    }

}
