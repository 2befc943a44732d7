/*
 * Supplies the rows of the import-card list, building one layout per row on demand and caching it
 * in layouts, so each row's checked and delete-mode state lives in that layout and not in the
 * recycled list views. When the global import flag is on, or the inline dialog is still pending,
 * row 0 is a header and card rows shift down by one through getCardIndex. The activity drives bulk
 * operations (delete mode, select all, uncheck all, reload, delete checked); each walks the cached
 * layouts, building missing ones first, and then notifies the list. Dismissing the inline dialog
 * clears its stored flag and drops the header row.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view.CardLayoutBase;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view.CardLayoutInLineDialog;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view.CardLayoutItem;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view.CardLayoutItemUS;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view.CardLayoutLastUpdated;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;
import unnamed.RestoreCardManager;
import unnamed.WpLogger;

class ImportCardAdapter extends BaseAdapter {

    private static final String TAG = ImportCardAdapter.class.getSimpleName();

    private boolean deleteMode;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private List<CardInfoVO> cardInfos;
    private final ImportCardListActivity activity;
    private final ArrayList<CardLayoutBase> layouts = new ArrayList<>();
    private CardLayoutInLineDialog inlineDialog;
    /**
     * Read from PropertyStore2 only when FEATURE_IMPORT_CARD is on, so with that flag off there is
     * never an inline dialog header. Together with the global flag it decides whether row 0 is a
     * header.
     */
    private boolean inlineDialogShown = false;
    private ImportCardListActivity.ImportCardActivityListener activityListener;
    /**
     * Kept as a field so the one inline dialog instance reports dismissal back into
     * onInlineDialogDismissed.
     */
    private final CardLayoutInLineDialog.InlineDialogEventListener inlineDialogListener = () -> onInlineDialogDismissed();

    ImportCardAdapter(ImportCardListActivity activity) {
        this.activity = activity;

        this.deleteMode = false;

        // Loaded once here and reloaded only by refreshCardList. getCardListSize treats a null
        // list as zero cards.
        this.cardInfos = ActivityUtil.getImportCardList(activity);

        if (FeatureFlags.isOn("FEATURE_IMPORT_CARD")) {
            inlineDialogShown = PropertyStore2.getInstance().getCardImportInlineDialogShow();
        }
    }

    void setCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    void setImportCardActivityListener(ImportCardListActivity.ImportCardActivityListener listener) {
        this.activityListener = listener;
    }

    boolean isSingleCard() {
        return cardInfos.size() == 1;
    }

    boolean isFirstPosition(int position) {
        return getCardIndex(position) == 0;
    }

    boolean isLastPosition(int position) {
        // Example with a header row and 3 cards: position 3 maps to card index 2, which equals 3 -
        // 1, so it is the last card.
        return (cardInfos.size() - 1) == getCardIndex(position);
    }

    /**
     * With the global flag on, position 0 is the last-updated header, so an empty placeholder
     * CardInfoVO is returned instead of a card. A null list also yields the placeholder.
     */
    CardInfoVO getCardInfo(int position) {
        try {
            return (cardInfos != null)
                    ? ((position == 0 && FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD")) ? new CardInfoVO("") : cardInfos.get(getCardIndex(position)))
                    : new CardInfoVO("") ;
        } catch (ArrayIndexOutOfBoundsException e) {
            WpLogger.logDebug(TAG, "ArrayIndexOutOfBoundsException " + e);
            return null;
        }
    }

    int getCardListSize() {
        return (cardInfos == null) ? 0 : cardInfos.size();
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header. Example: 4 cards with the global flag on gives
        // 5 rows, and with no header gives 4.
        return ((FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD") || inlineDialogShown) ? 1 : 0) + getCardListSize();
    }

    /**
     * Returns the cached layout for the row, not its CardInfoVO, and returns null for a row whose
     * layout has not been built yet.
     */
    public Object getItem(int position) {
        Object result;
        try {
            result = layouts.get(position);
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup root) {
        CardLayoutBase importCardLayout;
        // Cached layouts are reused so check state survives scrolling. A newly built layout is
        // appended to the cache so the bulk operations see it too.
        if (layouts.size() > position) {
            importCardLayout = layouts.get(position);
        } else {
            importCardLayout = createItemView(position);
            layouts.add(importCardLayout);
        }

        // A view can have only one parent, so the cached layout is detached from whatever wrapper
        // held it before. Otherwise addView below would throw an IllegalStateException.
        if (importCardLayout.getParent() != null) {
            ((ViewGroup) importCardLayout.getParent()).removeAllViews();
        }

        // The recycled view is only a RelativeLayout wrapper. It is emptied and refilled with this
        // row's cached layout.
        if (view == null) {
            view = new RelativeLayout(activity);
        } else {
            ((RelativeLayout) view).removeAllViews();
        }
        ((RelativeLayout) view).addView(importCardLayout);

        WpLogger.logAsVerbose(TAG, "getView : " + importCardLayout.getLastFour() + " / " + position);
        return view;
    }

    /**
     * Picks the header first: the last-updated row when the global flag is on, otherwise the
     * inline dialog when it is pending. Any other row becomes a card item.
     */
    private CardLayoutBase createItemView(int position) {
        if (FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD") && position == 0) {
            return new CardLayoutLastUpdated(activity);
        }
        if (inlineDialogShown && position == 0) {
            // A single dialog instance is kept so saveState stores the state of the dialog that is
            // actually on screen.
            if (inlineDialog == null) {
                inlineDialog = new CardLayoutInLineDialog(activity, inlineDialogListener);
            }
            return inlineDialog;
        }

        CardLayoutItem item = FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD")
                ? new CardLayoutItem(activity, getCardInfo(position))
                : new CardLayoutItemUS(activity, getCardInfo(position));

        // Background choice example: with one card it gets the single background. With several,
        // the first card gets the top background, the last gets the bottom background, and middle
        // cards keep their default.
        if (isSingleCard()) {
            item.setSingleBackground();
        } else if (isFirstPosition(position)) {
            item.setTopBackground();
        } else if (isLastPosition(position)){
            item.setBottomBackground();
        }

        // The listeners must already be set on the adapter, which the activity does before
        // attaching it, or items are created with null listeners.
        item.setCheckChangedListener(checkedChangeListener);
        item.setImportCardActivityListener(activityListener);
        item.setDeleteMode(deleteMode);

        WpLogger.logAsVerbose(TAG, "createNewItem : Create new " + item.getLastFour() + " / " + layouts.size() + " | " + position);
        return item;
    }

    // Row 0 holds a header (last-updated row or inline dialog) when one is shown
    private int getCardIndex(int position) {
        return (FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD") || inlineDialogShown) ? position - 1 : position;
    }

    boolean isDeleteMode() {
        return deleteMode;
    }

    void setDeleteMode2(boolean isDelete) {
        this.deleteMode = isDelete;

        // Builds every missing row so rows not yet scrolled into view also exist. New rows pick up
        // deleteMode inside createItemView, and existing rows are updated in place.
        for (int i = 0 ; i < getCount() ; i++) {
            if (layouts.size() > i) {
                layouts.get(i).setDeleteMode(deleteMode);
            } else {
                layouts.add(createItemView(i));
            }
        }
        notifyDataSetChanged();
    }

    void refreshAllLayouts() {
        // Unchecks every row, header included, building missing rows first so none keep a stale
        // check.
        for (int i = 0 ; i < getCount() ; i++) {
            if (layouts.size() <= i) {
                layouts.add(createItemView(i));
            }
            layouts.get(i).uncheckItem();
        }
        notifyDataSetChanged();
    }

    void selectAll() {
        // Checks every row. Building missing rows first ensures each card is counted even if it
        // was never shown.
        for (int i = 0 ; i < getCount() ; i++) {
            if (layouts.size() <= i) {
                layouts.add(createItemView(i));
            }
            layouts.get(i).checkItem();
        }
        notifyDataSetChanged();
    }

    void refreshCardList() {
        WpLogger.logAsVerbose(TAG, "updateInfoList : ");
        // Reloads the cards, then rebinds the existing layouts in place. An inline dialog header
        // at row 0 is skipped because it shows no card. Rows beyond the cache are appended.
        cardInfos = ActivityUtil.getImportCardList(activity);

        for (int i = 0; i < getCount(); i++) {
            if (layouts.size() > i) {
                if (!(i == 0 && layouts.get(i).isInlineDialogSupported())) {
                    layouts.get(i).bindCardInfo(getCardInfo(i));
                    layouts.get(i).setDeleteMode(deleteMode);
                }
            } else {
                layouts.add(createItemView(i));
            }
        }

        notifyDataSetChanged();
    }

    void deleteSelectedCards() {
        // Walks backwards so that removing index i does not shift the rows still to be visited.
        for (int i = layouts.size() - 1 ; i >= 0 ; i--) {
            if (layouts.get(i).isItemChecked()) {
                // The card is looked up before either list is changed, because its index is
                // derived from the row position.
                CardInfoVO cardInfoVO = getCardInfo(i);
                if (cardInfoVO != null) {
                    RestoreCardManager.getInstance(activity).deleteIfMatchesEnrolled(cardInfoVO);
                }
                layouts.remove(i);
                cardInfos.remove(getCardIndex(i));
            }
        }

        notifyDataSetChanged();
    }

    private void onInlineDialogDismissed() {
        inlineDialogShown = false;
        PropertyStore2.getInstance().setCardImportInlineDialogShow(inlineDialogShown);
        // Only removes row 0 when it really is the dialog layout. With the global flag off,
        // getCount drops by one once inlineDialogShown is false.
        if (layouts.get(0).isInlineDialogSupported()) {
            layouts.remove(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the inline dialog's state is saved. Card rows are rebuilt from the card list.
     */
    void saveState(Bundle outState) {
        if (inlineDialog != null) {
            inlineDialog.saveDialogState(outState);
        }
    }
}
