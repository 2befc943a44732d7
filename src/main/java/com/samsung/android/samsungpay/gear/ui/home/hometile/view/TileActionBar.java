/*
 * Builds an action bar from an inflated layout that holds light and dark copies of a more button
 * and an add button, plus a more-options list whose entries depend on the current country. A
 * more-button click builds a fresh popup from menuTitles, shows it and then recomputes the badge.
 * A chosen row or an add-button tap is reported through the listener passed to setData.
 * updateClipBounds splits the bar's width between the dark and light layouts, so one covers it
 * while the other shrinks to a sliver. The split moves with the scroll offset, and once the bar
 * settles only the wider layout's buttons are clickable.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.data.MoreMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CardHolderNameConfig;
import unnamed.DisplayUtils;

public class TileActionBar extends LinearLayout {

    /**
     * Width in pixels left to the hidden layout when the bar is settled; the visible layout ends
     * this many pixels before the right edge.
     */
    private static final int PAYLOGO_LAYER_SWAP_MID = 1;

    /**
     * Maps a row position in the popup list to its menu entry; buildMenuItems fills it and the row
     * click listener reads it.
     */
    public ArrayMap<Integer, MoreMenus> menuItemsByPosition = new ArrayMap<Integer, MoreMenus>();

    /**
     * All menu entries, visible or not, in the order initViews adds them; updateBadge also scans
     * this list.
     */
    public ArrayList<MoreMenus> menuItems = new ArrayList<MoreMenus>();

    /**
     * Labels of the visible entries only, in the same order as the keys of menuItemsByPosition;
     * this array is the popup adapter's data.
     */
    public String[] menuTitles;

    /**
     * Popup most recently shown by showMoreMenu, kept so that a row click can dismiss it.
     */
    public PopupWindow moreMenuPopup;

    public ImageButton moreMenuLightButton, moreMenuDarkButton, addMenuLightButton, addMenuDarkButton;

    public RelativeLayout darkLayout, lightLayout;

    public TileActionBarItemClickListener itemClickListener;

    public TileActionBar(Context context) {
        this(context, null);
    }

    public TileActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views and menu data are ready as soon as the bar exists.
     */
    public TileActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Shared by the light and dark more buttons; the popup is rebuilt on every click, and the
     * badge is recomputed afterwards.
     */
    public final OnClickListener moreMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showMoreMenu(v);
            updateBadge();
        }
    };

    /**
     * Shared by both add buttons; it reports R.id.add_card through the same callback that menu
     * rows use.
     */
    public final OnClickListener addMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            itemClickListener.onMenuItemClick(R.id.add_card);
        }
    };

    /**
     * Creates a new popup on each call and shows it against the anchor's window at the top corner.
     * The X and Y offsets come from margin dimensions. In right-to-left locales the gravity is
     * START with a positive X; otherwise it is END with the X offset negated.
     */
    public final void showMoreMenu(View anchorView) {

        PopupWindow more = createMoreMenuPopup();

        int mOffsetY = (int) getContext().getResources()
                .getDimension(R.dimen.winset_actionbar_more_options_list_margin_top);
        int mOffsetX = (int) getContext().getResources()
                .getDimension(R.dimen.winset_actionbar_more_options_list_margin_end);
        Locale locale = Locale.getDefault();
        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            more.showAtLocation(anchorView, Gravity.START | Gravity.TOP, mOffsetX, mOffsetY);
        } else {
            more.showAtLocation(anchorView, Gravity.END | Gravity.TOP, -mOffsetX, mOffsetY);
        }
        // Stored only after the popup is shown, so the row listener dismisses the popup that is
        // currently on screen.
        moreMenuPopup = more;
    }

    /**
     * Runs once from the constructor. It wires the four buttons and collects the two layouts that
     * updateClipBounds clips. It ends with buildMenuItems, so menuTitles is filled before any
     * popup is built.
     */
    public final void initViews() {
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_tile_actionbar, this, false));

        moreMenuLightButton = (ImageButton) findViewById(R.id.more_menu_light);
        moreMenuLightButton.setOnClickListener(moreMenuClickListener);
        moreMenuDarkButton = (ImageButton) findViewById(R.id.more_menu_dark);
        moreMenuDarkButton.setOnClickListener(moreMenuClickListener);

        addMenuLightButton = (ImageButton) findViewById(R.id.add_menu_light);
        addMenuLightButton.setOnClickListener(addMenuClickListener);
        addMenuDarkButton = (ImageButton) findViewById(R.id.add_menu_dark);
        addMenuDarkButton.setOnClickListener(addMenuClickListener);

        darkLayout = (RelativeLayout) findViewById(R.id.dark_layout);
        lightLayout = (RelativeLayout) findViewById(R.id.light_layout);

        // The notices entry is added, first in the list, only for the countries listed here; every
        // other country gets just settings and help.
        switch (CountryISOSelector.getCurrentCountryEnum()) {
            case US:
            case GB:
            case CA:
            case CH:
            case RU:
            case AE:
            case SE:
            case HK:
            case IN:
            case AU:
            case CN:
                menuItems.add(new MoreMenus(R.id.notice, true, getResources()
                        .getString(R.string.menu_notices)));
                break;
            default:
                break;
        }

        // Settings and help are added for every country, after notices when notices is present.
        menuItems.add(new MoreMenus(R.id.setting, true, getResources().getString(R.string.menu_settings)));
        menuItems.add(new MoreMenus(R.id.help, true, getResources().getString(R.string.menu_help)));
        buildMenuItems();

    }

    /**
     * Each row is inflated from the list item layout on every getView call. Its badge is chosen by
     * comparing the row title with string resources, so a title that matches none of them gets no
     * badge lookup.
     */
    public final ArrayAdapter<String> createMenuAdapter(String[] menus) {
        return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, menus) {

            @SuppressLint({"ViewHolder", "InflateParams"})
			@Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String title = getItem(position);

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.winset_actionbar_more_options_list_item, null);
                ((TextView) convertView.findViewById(R.id.title)).setText(title);

                // The promotions, notices and settings titles each query BadgeIconUtil with their
                // own key; any other title leaves the badge view as it was inflated.
                boolean isMenuBadgeDisplay = false;
                if (TextUtils.equals(title, getContext().getString(R.string.menu_promotions))) {
                    isMenuBadgeDisplay = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(2);
                } else if (TextUtils.equals(title, getContext().getString(R.string.menu_notices))) {
                    isMenuBadgeDisplay = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(1);
                } else if (TextUtils.equals(title, getContext().getString(R.string.menu_settings))) {
                    isMenuBadgeDisplay = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(3);
                }

                if (isMenuBadgeDisplay) {
                    convertView.findViewById(R.id.menu_badge).setVisibility(View.VISIBLE);
                }

                return convertView;
            }

        };
    }

    /**
     * Sizes the popup to its content. Width is the measured adapter width plus half the
     * background's minimum width: 200 px of text with a 40 px background gives 220 px. Height
     * wraps the list.
     */
    public final PopupWindow createMoreMenuPopup() {
        PopupWindow more = new PopupWindow(getContext());

        ListView listView = new ListView(getContext());
        ArrayAdapter<String> adapter = createMenuAdapter(menuTitles);

        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new moreMenuOnItemClickListener());
        int menusWidth = CardHolderNameConfig.getInstance().measureContentWidth(getContext(), adapter);

        // Focusable plus outside-touchable, together with the background set below, lets a tap
        // outside the popup close it.
        more.setFocusable(true);
        more.setOutsideTouchable(true);
        Drawable bgDrawable = CardHolderNameConfig.getInstance()
                .getDrawable(R.drawable.winset_more_options_list_background);
        more.setBackgroundDrawable(bgDrawable);
        more.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        more.setWidth(menusWidth + (bgDrawable.getMinimumWidth() / 2));
        more.setContentView(listView);

        return more;
    }

    /**
     * Keeps the popup rows and the position map aligned. The counter advances only for visible
     * entries, so hidden ones leave no gap. Example: with notices hidden and settings and help
     * visible, the titles are [settings, help] with keys 0 and 1.
     */
    public final void buildMenuItems() {
        List<String> menuStrings = new ArrayList<String>();
        int id = 0;
        for (int i = 0, len = menuItems.size(); i < len; i++) {
            if (menuItems.get(i).isVisible()) {
                menuStrings.add(menuItems.get(i).getLabel());
                menuItemsByPosition.put(id, menuItems.get(i));
                id++;
            }
        }
        menuTitles = new String[menuStrings.size()];
        menuStrings.toArray(menuTitles);
    }

    /**
     * Turns a tapped row position into a menu id through menuItemsByPosition, notifies the
     * listener, then closes the popup stored by showMoreMenu.
     */
    public class moreMenuOnItemClickListener implements AdapterView.OnItemClickListener {
        private moreMenuOnItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemClickListener.onMenuItemClick(menuItemsByPosition.get(position).getMenuId());
            moreMenuPopup.dismiss();
        }
    }

    /**
     * Settles the bar with no scroll. Because isUp and isSlideDown are equal, the settled branch
     * runs. Passing true gives the light layout the wide slice and the clickable buttons; false
     * gives them to the dark layout.
     */
    public void applyDirection(boolean useDarkLayer) {
        updateClipBounds(useDarkLayer, useDarkLayer, 0, 0);
    }

    /**
     * Only one layout's buttons accept taps at a time: true enables the light layout and its
     * buttons and disables the dark ones, and false does the reverse.
     */
    private void setButtonsClickable(boolean useDarkLayer) {
        darkLayout.setClickable(!useDarkLayer);
        moreMenuDarkButton.setClickable(!useDarkLayer);
        addMenuDarkButton.setClickable(!useDarkLayer);

        lightLayout.setClickable(useDarkLayer);
        moreMenuLightButton.setClickable(useDarkLayer);
        addMenuLightButton.setClickable(useDarkLayer);
    }

    /**
     * Clips the two overlapping layouts to complementary slices of one screen-wide rect, so
     * together they cover the width with no overlap. isUp picks which layout takes the left slice.
     */
    public void updateClipBounds(boolean isUp, boolean isSlideDown, float offset, int positionOffsetPixels) {
        int deviceWidth = DisplayUtils.measureScreenSize(getContext()).getWidth();
        int deviceHeight = getResources().getDimensionPixelSize(R.dimen.winset_actionbar_height);

        Rect darkBound = new Rect();
        Rect lightBound = new Rect();

        // Settled case: equal direction flags, or no offset or pixel shift. The left layout gets
        // all but the last pixel and the other keeps a one-pixel strip; width 360 gives 0-359 and
        // 359-360. Clickability is switched only in this branch.
        if ((isUp == isSlideDown) || offset == 0 || positionOffsetPixels == 0) {
            if (isUp) {
                lightBound.set(0, 0, deviceWidth - PAYLOGO_LAYER_SWAP_MID, deviceHeight);
                darkBound.set(deviceWidth - PAYLOGO_LAYER_SWAP_MID, 0, deviceWidth, deviceHeight);
            } else {
                darkBound.set(0, 0, deviceWidth - PAYLOGO_LAYER_SWAP_MID, deviceHeight);
                lightBound.set(deviceWidth - PAYLOGO_LAYER_SWAP_MID, 0, deviceWidth, deviceHeight);
            }
            setButtonsClickable(isUp);
        } else {
            // While sliding, the split follows the page: positionOffsetPixels 100 on a 360-pixel
            // screen gives the left layout 0-260 and the other 260-360. Clickability stays as it
            // was last settled.
            if (isUp) {
                lightBound.set(0, 0, deviceWidth - positionOffsetPixels, deviceHeight);
                darkBound.set(deviceWidth - positionOffsetPixels, 0, deviceWidth, deviceHeight);
            } else {
                darkBound.set(0, 0, deviceWidth - positionOffsetPixels, deviceHeight);
                lightBound.set(deviceWidth - positionOffsetPixels, 0, deviceWidth, deviceHeight);
            }
        }

        // Each layout is invalidated after its clip changes so it redraws with the new slice.
        darkLayout.setClipBounds(darkBound);
        darkLayout.invalidate();
        lightLayout.setClipBounds(lightBound);
        lightLayout.invalidate();
    }

    /**
     * Looks up the badge view on each call; updateBadgeVisibility does nothing if the view is
     * absent.
     */
    public void updateBadge() {
        View moreBadgeImageView = findViewById(R.id.home_tile_more_badge_image);
        updateBadgeVisibility(moreBadgeImageView, menuItems);
    }

    /**
     * Shows the badge when at least one entry matches by both its menu id and its BadgeIconUtil
     * key, and otherwise hides it with GONE. A null view or a null list leaves the badge
     * untouched.
     */
    public void updateBadgeVisibility(View badgeView, ArrayList<MoreMenus> menuItems) {
        if ((badgeView == null) || (menuItems == null)) {
            return;
        }
        BadgeIconUtil badgeIconUtil = BadgeIconUtil.newInstance();
        int badgeVisibleCount = 0;

        for (MoreMenus menu : menuItems) {
            if ((menu.getMenuId() == R.string.menu_notices && badgeIconUtil
                    .isNoticeBadgeDisplay(1))
                    || (menu.getMenuId() == R.string.menu_settings && badgeIconUtil
                    .isNoticeBadgeDisplay(3))) {
                badgeVisibleCount++;
            }
        }

        if (badgeVisibleCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both logo copies together so the light and dark layouts stay in step.
     */
    public void setPayLogoVisible(boolean visible) {
        findViewById(R.id.samsung_paylogo).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.samsung_paylogo_dark).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called before any button or row is tapped. The listener then receives R.id.add_card
     * or the id of the chosen menu entry.
     */
    public void setData(TileActionBarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
