/*
 * Builds and drives a custom action bar view for an activity. setupActionBar inflates the layout,
 * keeps its child views in public fields and installs it as the platform ActionBar's custom view,
 * so it must run before the methods that use those fields without null checks. setOptionsMenu
 * turns a Menu into buttons in actionButtonHolder, and a submenu becomes one more button that
 * opens a PopupWindow list. Clicks are sent back through menuItems and menuItemIds to the fragment
 * or activity last passed to setOptionsMenu. The other methods switch the title, the up button,
 * the selection-mode checkbox and the bar's visibility.
 */
package unnamed;

import androidx.collection.ArrayMap;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.ActionBarButtonView;
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ActionBarHelper {
    private static final String LOG_TAG = "ActionBarHelper";
    public FrameLayout badgeLayout;
    public ImageView upButton;
    public CheckBox checkBox;
    public RelativeLayout checkboxLayout;
    public TextView selectItemsText;
    public TextView titleText;

    public ImageView titleImage;
    public RelativeLayout actionButtonLayout;
    public LinearLayout actionButtonHolder;
    /**
     * Whether the up button should be shown; showUpButton and hideUpButton set it, and both
     * selection-mode methods change the up button only while it is true.
     */
    public boolean navigateUpEnabled = true;
    /**
     * Stays null until setupActionBar, and stays null if the activity has no platform action bar;
     * every use checks for null.
     */
    public ActionBar actionBar = null;
    public PopupWindow morePopupWindow;
    /**
     * Titles of the visible submenu items, in popup order; createOptionsPopup reads this field, so
     * it must be filled before the popup is built.
     */
    public String[] optionTitles;
    public final Context context;
    public View rootView;
    public SubMenu subMenu;
    public final Activity hostActivity;
    /**
     * Targets for selected items. setOptionsMenu sets one of them by the object's type and never
     * clears the other, so both can be set, and then both receive each selection.
     */
    public Fragment fragment = null;
    public Activity optionsActivity = null;
    /**
     * The pixel margin between the navigation Up action button and its borders
     */
    public final int navUpMarginVertical;
    /**
     * The pixel margin between the regular button and its start border
     */
    public final int actionButtonMarginStart;

    /* Default Icon Ripple */
    public final int iconRippleRes = R.drawable.winset_icon_ripple;
    /**
     * Pixel values rounded once in the constructor; iconRippleSize is both the width and the
     * height of an icon button.
     */
    public final int iconRipplePadding;
    public final int iconRippleSize;

    /* Default Text Ripple with height MATCH_PARENT */
    public final int buttonRippleRes = R.drawable.winset_buttons_ripple;

    public interface OnUpPressedListener {
        void onUpPressed();
    }

    /**
     * Must be set through setUpListener before the up button is clicked, because notifyUpPressed
     * calls it with no null check.
     */
    public OnUpPressedListener upListener;

    /*
     * Maps each menu item id to its MenuItem, and each position in the more-options popup
     * to the id of the menu item shown there.
     */
    public final ArrayMap<Integer, MenuItem> menuItems = new ArrayMap<>();
    /**
     * Keys count only visible submenu items, so with children A (hidden), B and C, popup position
     * 0 maps to B's id and position 1 maps to C's id.
     */
    public final ArrayMap<Integer, Integer> menuItemIds = new ArrayMap<>();

    /**
     * Resolves every pixel dimension once. getDimension returns float pixels that are rounded
     * here, so 7.5 becomes 8.
     */
    public ActionBarHelper(Activity activity) {
        hostActivity = activity;
        this.context = activity;

        Resources resources = hostActivity.getResources();

        navUpMarginVertical = Math.round(resources.getDimension(R.dimen.winset_actionbar_navigate_up_button_margin_vertical));
        actionButtonMarginStart = Math
                .round(resources.getDimension(R.dimen.winset_actionbar_action_button_margin_start));

        iconRipplePadding = Math.round(resources.getDimension(R.dimen.winset_icon_ripple_padding));
        iconRippleSize = Math.round(resources.getDimension(R.dimen.winset_icon_ripple_size));
    }

    /**
     * color is a color resource id resolved through context.getColor. It tints the title, the up
     * icon and each ActionBarButtonView in the holder; other child views are skipped.
     */
    public void setTintColor(int color) {
        titleText.setTextColor(context.getColor(color));
        upButton.setImageTintList(ColorStateList.valueOf(context.getColor(color)));
        int buttonsCount = actionButtonHolder.getChildCount();
        for (int i = 0; i < buttonsCount; i++) {
            View actionButtonView = actionButtonHolder.getChildAt(i);
            if (actionButtonView instanceof ActionBarButtonView) {
                ActionBarButtonView button = (ActionBarButtonView) actionButtonView;
                button.setTextColor(context.getColor(color));
                button.setTint(context.getColor(color));
            }
        }
    }

    public void showTitleImage() {
        WpLogger.logVerbose(LOG_TAG, "setActionBarTitleImage()");
        titleText.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
    }

    /**
     * The cast requires titleText to sit in a RelativeLayout; setting the params again makes the
     * new margin take effect in layout.
     */
    public void setTitleMarginStart(int marginStart) {
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleLayoutParams.setMarginStart(marginStart);
        titleText.setLayoutParams(titleLayoutParams);
    }

    /**
     * Rebuilds the buttons from scratch. It removes the old buttons, dismisses an open popup and
     * empties both maps first, so ids from an earlier menu cannot be dispatched. type picks the
     * logging codes used when the more button is clicked and whether the badge update gets true
     * (type 10) or false.
     */
    public void setOptionsMenu(Menu menu, Object object, int type) {
        clearActionButtons();

        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        menuItems.clear();
        menuItemIds.clear();

        // The object's type picks the dispatch target; an object that is neither a Fragment nor an
        // Activity leaves both targets unchanged.
        if (object instanceof Fragment) {
            fragment = (Fragment) object;
        } else if (object instanceof Activity) {
            optionsActivity = (Activity) object;
        }

        int menuSize = menu.size();
        for (int i = 0; i < menuSize; i++) {
            MenuItem item = menu.getItem(i);
            // An item with a submenu becomes a single more button, and its visible children fill
            // the popup instead of getting their own buttons.
            if (item.hasSubMenu()) {
                List<String> menuItemTitles = new ArrayList<>();
                // This local SubMenu shadows the menuItems field, which is why the map is reached
                // through this.menuItems inside the loop.
                SubMenu menuItems = item.getSubMenu();
                if (menuItems != null) {
                    int size = menuItems.size();
                    int countVisibleItem = 0;
                    for (int j = 0; j < size; j++) {
                        MenuItem menuItem = menuItems.getItem(j);
                        if (menuItem.isVisible()) {
                            menuItemTitles.add(String.valueOf(menuItem.getTitle()));
                            // countVisibleItem advances only on visible items, so the keys match
                            // the row positions of the popup list built from menuItemTitles.
                            menuItemIds.put(countVisibleItem, menuItem.getItemId());
                            this.menuItems.put(menuItem.getItemId(), menuItem);
                            countVisibleItem++;
                        }
                    }
                }
                subMenu = menuItems;
                optionTitles = menuItemTitles.toArray(new String[menuItemTitles.size()]);
                // The popup is built only after optionTitles is filled, because createOptionsPopup
                // builds its adapter from that field.
                this.morePopupWindow = createOptionsPopup();
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 2 and 3 each log their own fixed codes before the popup opens;
                        // other types log nothing.
                        if (type == 2) {
                            SpayCommonUtils.logBigData("206", "2009", -1L, null);
                        } else if (type == 3) {
                            SpayCommonUtils.logBigData("207", "2035", -1L, null);
                        }
                        // The y offset is the more-options top margin plus the platform
                        // status_bar_height dimen when that resource exists; a margin of 10px and
                        // a status bar of 24px give y = 34. If the id lookup returns 0, only the
                        // margin is used.
                        float actionBarHeight = 0;
                        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                                "android");
                        if (resourceId > 0) {
                            actionBarHeight = context.getResources().getDimension(resourceId);
                        }

                        int y = (int) (context.getResources()
                                .getDimension(R.dimen.winset_actionbar_more_options_list_margin_top)
                                + actionBarHeight);

                        // Chooses START under a right-to-left default locale and END otherwise,
                        // with no horizontal offset.
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            morePopupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, 0, y);
                        } else {
                            morePopupWindow.showAtLocation(v, Gravity.TOP | Gravity.END, 0, y);
                        }
                    }
                };
                // The more button uses item id 0, the overflow icon and the more string; its click
                // opens the popup instead of going through dispatchMenuItem.
                addActionButtons(
                        new ActionItem(0, R.drawable.winset_tw_ic_ab_more_mtrl, R.string.menu_more, listener));
                if (type == 10) {
                    BadgeIconUtil.newInstance().updateBadgeCount(this, true);
                } else {
                    BadgeIconUtil.newInstance().updateBadgeCount(this, false);
                }
            } else {
                // Hidden plain items are skipped entirely. Visible ones are kept by id and their
                // button dispatches through dispatchMenuItem.
                if (item.isVisible()) {
                    menuItems.put(item.getItemId(), item);
                    addActionButtons(new ActionItem(item.getItemId(), item.getIcon(),
                            String.valueOf(item.getTitle()), view -> dispatchMenuItem(view)));
                }
            }
        }
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public void requestActionFocus() {
        if (actionButtonLayout != null) {
            actionButtonLayout.requestFocus();
        }
    }

    /**
     * Acts on actionButtonLayout only; the buttons inside actionButtonHolder keep their own
     * clickable state.
     */
    public void setActionButtonEnabled(boolean enabled) {
        if (actionButtonLayout != null) {
            actionButtonLayout.setClickable(enabled);
            actionButtonLayout.setFocusable(enabled);
        }
    }

    /**
     * INVISIBLE keeps the holder's space in the layout, so the title does not move when the
     * buttons hide.
     */
    public void setActionButtonVisible(boolean visible) {
        WpLogger.logInfo(LOG_TAG, "setVisibleActionButton : visible " + visible);
        if (visible) {
            actionButtonHolder.setVisibility(View.VISIBLE);
        } else {
            actionButtonHolder.setVisibility(View.INVISIBLE);
        }
    }

    public void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Replaces the title with the checkbox and the select-items text. The up button is hidden only
     * while navigateUpEnabled is true, so a button already hidden by hideUpButton stays hidden and
     * the flag is left alone.
     */
    public void enterSelectionMode() {
        if (checkboxLayout != null) {
            checkboxLayout.setVisibility(View.VISIBLE);
        }

        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
        }

        if (selectItemsText != null) {
            selectItemsText.setVisibility(View.VISIBLE);
            selectItemsText.setText(R.string.action_bar_select_items);
        }

        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        if (navigateUpEnabled && upButton != null) {
            upButton.setVisibility(View.GONE);
        }
    }

    /**
     * With the up button at the start, the title needs no start margin of its own.
     */
    public void showUpButton() {
        if (upButton != null) {
            upButton.setVisibility(View.VISIBLE);
        }
        setTitleMarginStart(0);
        navigateUpEnabled = true;
    }



    /**
     * Each item inflates a new ActionBarButtonView and appends it to actionButtonHolder in
     * argument order. An item with a drawable or a positive icon resource id becomes a square icon
     * button. Otherwise one with a title becomes a text button. An item with neither is still
     * added, with only its id, gravity, focus and listener set.
     */
    @SuppressLint("NewApi")
    public void addActionButtons(ActionItem... items) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams actionBarParams;

        for (int i = 0; i < items.length; i++) {
            // Inflating with a null root drops the layout params from the XML, so each branch
            // below sets its own params.
            ActionBarButtonView actionButton = (ActionBarButtonView) inflater.inflate(R.layout.action_bar_button,
                    null);

            actionButton.setItemId(items[i].itemId);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setFocusable(true);
            boolean lastButton = items.length
                    - 1 == i;

            if (items[i].iconRes > 0 || items[i].icon != null) { // adding icon

                actionBarParams = new LinearLayout.LayoutParams(iconRippleSize, iconRippleSize);
                actionButton.setPaddingRelative(iconRipplePadding, 0, iconRipplePadding, 0);

                actionBarParams.setMargins(0, navUpMarginVertical, 0, navUpMarginVertical);

                actionBarParams.setMarginStart(actionButtonMarginStart);

                // A negative end margin equal to the ripple padding, for example -12 for 12px,
                // pulls the next button over this one's padding. The last button gets 0 so it does
                // not go past the holder's end.
                actionBarParams.setMarginEnd(lastButton ? 0 : -iconRipplePadding);
                actionButton.setLayoutParams(actionBarParams);

                // A drawable takes precedence over an icon resource id when both are given.
                if (items[i].icon != null) {
                    actionButton.setActionIcon(items[i].icon);
                } else if (items[i].iconRes > 0) {
                    actionButton.setActionIcon(items[i].iconRes);
                }
                // A positive titleRes wins over title. For icon buttons the text is used only as
                // the tooltip and the content description.
                if (items[i].titleRes > 0) {
                    actionButton.setTooltipText(context.getString(items[i].titleRes));
                    actionButton.setContentDescription(context.getString(items[i].titleRes));
                } else {
                    actionButton.setTooltipText(items[i].title);
                    actionButton.setContentDescription(items[i].title);
                }
                actionButton.setBackgroundResource(iconRippleRes);
            } else if (items[i].titleRes > 0 || items[i].title != null) { // adding text

                // Text buttons wrap their width and fill the height, and unlike icon buttons they
                // get no start margin.
                actionBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                actionBarParams.setMargins(0, navUpMarginVertical, 0, navUpMarginVertical);

                actionBarParams.setMarginEnd(lastButton ? 0 : -iconRipplePadding);
                actionButton.setLayoutParams(actionBarParams);

                int textSize = context.getResources()
                        .getDimensionPixelSize(R.dimen.winset_actionbar_action_button_text_size);
                Typeface textTypeface = Typeface.create("sec-roboto-light", Typeface.BOLD);
                // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
                // second time.
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                actionButton.setTypeface(textTypeface);
                actionButton.setAllCaps(false);

                if (items[i].titleRes > 0) {
                    actionButton.setText(items[i].titleRes);
                    actionButton.setTooltipText(context.getString(items[i].titleRes));
                    actionButton.setContentDescription(context.getString(items[i].titleRes));
                } else {
                    actionButton.setText(items[i].title);
                    actionButton.setTooltipText(items[i].title);
                    actionButton.setContentDescription(items[i].title);
                }

                actionButton.setBackgroundResource(buttonRippleRes);
                actionButton.setGravity(Gravity.CENTER);

                actionButton.setTextColor(context.getColor(R.color.winset_text_primary_color));
                actionButton.setPaddingRelative(iconRipplePadding, 0, iconRipplePadding, 0);
            }

            // With a null listener the button is added with no click handler.
            if (items[i].clickListener != null) {
                actionButton.setOnClickListener(items[i].clickListener);
            }

            actionButtonHolder.addView(actionButton);
        }
    }

    /**
     * getView ignores the recycled view and inflates a new row each time. A row shows its badge
     * only when its title equals one of three menu string resources and BadgeIconUtil reports that
     * notice type's badge; other titles never show one.
     */
    public final ArrayAdapter<String> createOptionsAdapter(final String[] strings) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strings) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                String title = getItem(position);

                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View listItemView = layoutInflater.inflate(R.layout.winset_actionbar_more_options_list_item, null);
                TextView listItemTextView = (TextView) listItemView.findViewById(com.google.android.material.R.id.title);

                boolean isUpdateRequired = false;

                if (TextUtils.equals(title, getContext().getString(R.string.menu_promotions))) {
                    isUpdateRequired = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(2);
                } else if (TextUtils.equals(title, getContext().getString(R.string.menu_notices))) {
                    isUpdateRequired = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(1);
                } else if (TextUtils.equals(title, getContext().getString(R.string.menu_settings))) {
                    isUpdateRequired = BadgeIconUtil.newInstance().isNoticeBadgeDisplay(3);
                }

                String ssiTitle = title;
                if (title.contains(" ")) {
                    int totalWhiteSpace = StringUtils.countMatches(title, " ");
                    ssiTitle = title.replace(" ", "\u00A0");

                    StringBuffer titleBuffer = new StringBuffer(ssiTitle);
                    for (int i = 0; i < totalWhiteSpace; i++) {
                        titleBuffer.append('\u0020');
                    }
                    ssiTitle = titleBuffer.toString();
                }

                listItemTextView.setText(ssiTitle);

                WpLogger.logInfo(LOG_TAG, "getView position " + ssiTitle + ": " + position + " | " + isUpdateRequired);

                if (isUpdateRequired) {
                    View badgeView = listItemView.findViewById(R.id.menu_badge);
                    badgeView.setVisibility(View.VISIBLE);
                }

                return listItemView;
            }
        };
    }

    /**
     * Builds a new popup from optionTitles, which must already be set. Focusable and
     * outside-touchable lets a touch outside the popup dismiss it.
     */
    public final PopupWindow createOptionsPopup() {
        WpLogger.logInfo(LOG_TAG, "autoUpateOptionsPopUpWindow");
        PopupWindow popupWindow = new PopupWindow(context);

        ListView popupOptionsList = new ListView(context);
        ArrayAdapter<String> optionListAdapter = createOptionsAdapter(optionTitles);
        popupOptionsList.setAdapter(optionListAdapter);
        popupOptionsList.setDivider(null);
        popupOptionsList
                .setOnItemClickListener(new OptionsItemClickListener());

        int width = CardHolderNameConfig.getInstance().getMaxItemWidth(context, optionListAdapter); // measure max width of popup items

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        Drawable moreOptionsLayoutBg = context.getResources().getDrawable(R.drawable.winset_more_options_list_background);

        popupWindow.setBackgroundDrawable(moreOptionsLayoutBg);
        popupWindow.setElevation(context.getResources()
                .getDimension(R.dimen.winset_actionbar_more_options_list_background_shadow_elevation));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is the widest measured row plus half the background's minimum width; rows 200px
        // wide with a 40px background give 220.
        popupWindow.setWidth(width + moreOptionsLayoutBg.getMinimumWidth() / 2);
        popupWindow.setContentView(popupOptionsList);

        return popupWindow;
    }

    /**
     * Must run before setOptionsMenu and the title setters, since it fills the view fields they
     * use without null checks. The layout is inflated with no parent and is attached only by
     * applyCustomView at the end.
     */
    public void setupActionBar() {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.winset_actionbar, null);
        actionButtonLayout = rootView.findViewById(R.id.ly_action_bar_button);
        actionButtonHolder = rootView.findViewById(R.id.ly_action_btn_holder);
        badgeLayout = rootView.findViewById(R.id.ly_action_bar_badge_layout);

        upButton = rootView.findViewById(R.id.action_up_button);
        upButton.setOnClickListener(upClickListener);
        upButton.setContentDescription(context.getResources().getString(R.string.navigate_up_tts) + ", "
                + context.getResources().getString(R.string.button_tts));

        navigateUpEnabled = true;

        checkBox = rootView.findViewById(R.id.action_checkbox);
        checkboxLayout = rootView.findViewById(R.id.checkbox_layout);
        // The checkbox row starts hidden until enterSelectionMode shows it.
        checkboxLayout.setVisibility(View.GONE);
        selectItemsText = rootView.findViewById(R.id.action_select_items);
        titleText = rootView.findViewById(R.id.tvActionTitle);
        titleImage = rootView.findViewById(R.id.tvActionTitleImage);
        actionButtonHolder.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Shows the up button, sets the title margin to 0 and sets navigateUpEnabled again.
        showUpButton();

        actionBar = hostActivity.getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // setDisplayOptions replaces every display flag, leaving only the custom view shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setElevation(0.0f);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        applyCustomView();
    }

    public void dismissOptionsPopup() {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    public void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * setChecked(false) also calls a listener registered through setCheckedChangeListener if the
     * box was checked. The up button comes back only while navigateUpEnabled is true.
     */
    public void exitSelectionMode() {
        if (checkboxLayout != null) {
            checkboxLayout.setVisibility(View.GONE);
        }
        if (checkBox != null) {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
        if (selectItemsText != null) {
            selectItemsText.setVisibility(View.GONE);
        }
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (navigateUpEnabled && upButton != null) {
            upButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without the up button before it, the title takes the dimen start margin instead of 0.
     */
    public void hideUpButton() {
        if (upButton != null) {
            upButton.setVisibility(View.GONE);
        }
        setTitleMarginStart(context.getResources().getDimensionPixelSize(R.dimen.winset_actionbar_title_margin_start));
        navigateUpEnabled = false;
    }

    /**
     * Also hides the badge layout; setOptionsMenu calls the badge update again after it re-adds
     * the more button.
     */
    public void clearActionButtons() {
        actionButtonHolder.removeAllViews();
        badgeLayout.setVisibility(View.GONE);
    }

    public void resetSelectItemsText() {
        if (selectItemsText != null) {
            selectItemsText.setText(R.string.action_bar_select_items);
        }
    }


    public View.OnClickListener upClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyUpPressed();
        }
    };

    /**
     * Needs rootView from setupActionBar. Once installed, the custom view's parent may be a
     * Toolbar, whose content insets and padding are set to zero so the view spans the full bar;
     * with any other parent, or none, nothing more is done.
     */
    public void applyCustomView() {
        if (actionBar != null) {
            actionBar.setCustomView(rootView);
        }
        if (rootView.getParent() instanceof Toolbar) {
            Toolbar oToolbar = (Toolbar) rootView.getParent();
            oToolbar.setContentInsetsAbsolute(0, 0);
            oToolbar.setPaddingRelative(0, 0, 0, 0);
        }
    }

    public void setSelectItemsText(String text) {
        if (selectItemsText != null) {
            selectItemsText.setText(text);
        }
    }

    public void setActionBarTitle(final int titleRes) {
        final String TAG = LOG_TAG;
        WpLogger.logVerbose(TAG, "setActionBarTitle()");
        titleImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(titleRes);
    }

    public void setActionBarTitleText(String title) {
        final String TAG = LOG_TAG;
        WpLogger.logVerbose(TAG, "setActionBarTitle()");
        titleImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Looks up the MenuItem by the button's stored id and passes it to the fragment and to the
     * activity, each one that is set.
     */
    private void dispatchMenuItem(View view) {
        ActionBarButtonView actionButtonView = (ActionBarButtonView) view;
        int itemId = actionButtonView.getItemId();
        MenuItem menuItem = menuItems.get(itemId);
        if (fragment != null) {
            fragment.onOptionsItemSelected(menuItem);
        }
        if (optionsActivity != null) {
            optionsActivity.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Maps the row position to an item id through menuItemIds, then to its MenuItem, dispatches it
     * like dispatchMenuItem and then dismisses the popup.
     */
    public class OptionsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            WpLogger.logInfo(LOG_TAG, "MoreOptionsOnItemClickListener onItemClick newIndex:" + position);
            if (fragment != null) {
                fragment.onOptionsItemSelected(menuItems.get(menuItemIds.get(position)));
            }
            if (optionsActivity != null) {
                optionsActivity.onOptionsItemSelected(menuItems.get(menuItemIds.get(position)));
            }
            morePopupWindow.dismiss();
        }
    }

    public void setBackgroundRes(int actionBarBg) {
        rootView.setBackgroundResource(actionBarBg);
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public FrameLayout getBadgeLayout() {
        return badgeLayout;
    }

    /**
     * Returns false when there is no checkbox.
     */
    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * The submenu from the last submenu item seen by setOptionsMenu, or null before that.
     */
    public SubMenu getSubMenu() {
        return subMenu;
    }

    public void setUpListener(OnUpPressedListener listener) {
        upListener = listener;
    }

    public void notifyUpPressed() {
        upListener.onUpPressed();
    }

}
