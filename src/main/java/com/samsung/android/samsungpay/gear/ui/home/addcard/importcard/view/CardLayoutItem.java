/*
 * Builds one importable-card row. The constructor inflates the row layout, stores its check box in
 * the base class field, sends taps to onItemClick, and then binds the card through bindCardInfo.
 * setDeleteMode and onItemClick share the deleteMode flag: in delete mode a tap toggles the check
 * box, otherwise the stored card goes to activityListener. That listener must be set through
 * setImportCardActivityListener after construction; until then, taps outside delete mode do
 * nothing.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;

import unnamed.CardArtLoader;

/**
 * A card that can be imported: its art, name and last four digits. A tap imports it; in delete
 * mode a check box selects it instead.
 */
public class CardLayoutItem extends CardLayoutBase {
    public final ImportCardListActivity activity;
    public ImportCardListActivity.ImportCardActivityListener activityListener;
    public boolean deleteMode;

    public CardLayoutItem(ImportCardListActivity activity, CardInfoVO cardInfo) {
        super(activity);
        this.activity = activity;
        addView(LayoutInflater.from(activity).inflate(R.layout.import_card_list_item, this, false));
        // This must be assigned before setDeleteMode, setCheckChangedListener or onItemClick runs,
        // because they use checkBox without a null check.
        checkBox = findViewById(R.id.import_card_item_checkbox);
        setOnClickListener(v -> onItemClick());
        // bindCardInfo stores cardInfo before calling bind. getCardNumberText relies on this,
        // because getLastFour reads the stored card, not the argument.
        bindCardInfo(cardInfo);
    }

    @Override
    public void bind(CardInfoVO info) {
        // With a null card, the inflated layout keeps its default text and image.
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.import_card_item_name)).setText(getCardTitle(info));
        ((TextView) findViewById(R.id.import_card_item_number)).setText(getCardNumberText(info));
        ImageView image = findViewById(R.id.import_card_item_image);
        String artPath = CardArtManagerFactory.getCardArtManager(info).getCardArtUri();
        Bitmap art = new CardArtLoader(getContext()).loadPath(artPath, 0, 0, artPath);
        // When the loader returns no bitmap, the built-in art icon is shown instead, so the row
        // never keeps the image of another card.
        if (art != null) {
            image.setImageBitmap(art);
        } else {
            image.setImageResource(R.drawable.spay_home_item_art_icon);
        }
    }

    /**
     * The name the card shows: its display name, otherwise its name.
     */
    public String getCardTitle(CardInfoVO info) {
        return !TextUtils.isEmpty(info.cardDisplayName) ? info.cardDisplayName : info.cardName;
    }

    public String getCardNumberText(CardInfoVO info) {
        // Four bullet characters, a space, then the stored card's suffix. For example, suffix
        // "1234" gives "•••• 1234", and a card without a suffix gives "•••• ".
        return "\u2022\u2022\u2022\u2022 " + getLastFour();
    }

    public void setSingleBackground() {
        setBackgroundResource(R.drawable.winset_list_background_single);
    }

    public void setTopBackground() {
        setBackgroundResource(R.drawable.winset_list_background_top);
    }

    public void setBottomBackground() {
        setBackgroundResource(R.drawable.winset_list_background_bottom);
    }

    public void setCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setImportCardActivityListener(ImportCardListActivity.ImportCardActivityListener listener) {
        this.activityListener = listener;
    }

    /**
     * Delete mode shows the check box; leaving it clears the selection.
     */
    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        this.deleteMode = isDeleteMode;
        if (!isDeleteMode) {
            // Clearing the check box before hiding it fires any listener set through
            // setCheckChangedListener. That listener therefore hears about every row that is
            // deselected when delete mode ends.
            checkBox.setChecked(false);
        }
        checkBox.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    public final void onItemClick() {
        if (deleteMode) {
            // toggle also fires the check-change listener, so a tap on the row counts as a
            // selection change, just like a tap on the box.
            checkBox.toggle();
        } else if (activityListener != null && cardInfo != null) {
            activityListener.onCardSelected(cardInfo);
        }
    }
}
