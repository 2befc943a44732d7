package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;

/**
 * The notice at the top of the import card list that explains importing. Its close button
 * dismisses it for good; whether it was dismissed survives a recreation of the screen.
 */
public class CardLayoutInLineDialog extends CardLayoutBase {
    public static final String KEY_DISMISSED = "import_card_inline_dialog_dismissed";

    public interface InlineDialogEventListener {
        void onDismissed();
    }

    public final InlineDialogEventListener listener;
    public boolean dismissed;

    public CardLayoutInLineDialog(ImportCardListActivity activity, InlineDialogEventListener listener) {
        super(activity);
        this.listener = listener;
        addView(LayoutInflater.from(activity).inflate(R.layout.import_card_inline_dialog, this, false));
        ((TextView) findViewById(R.id.import_card_inline_dialog_title)).setText(R.string.card_import_global_add_title);
        ((TextView) findViewById(R.id.import_card_inline_dialog_text)).setText(R.string.card_import_global_add_desp);
        findViewById(R.id.import_card_inline_dialog_close).setOnClickListener(v -> dismiss());
        Bundle saved = activity.getSavedBundle();
        if (saved != null && saved.getBoolean(KEY_DISMISSED, false)) {
            dismissed = true;
            setVisibility(View.GONE);
        }
    }

    /**
     * The notice shows no card.
     */
    @Override
    public void bind(CardInfoVO info) {
        setVisibility(dismissed ? View.GONE : View.VISIBLE);
    }

    /**
     * The notice stays out of delete selection: it is not clickable in that mode.
     */
    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        setEnabled(!isDeleteMode);
    }

    @Override
    public boolean isInlineDialogSupported() {
        return true;
    }

    public final void dismiss() {
        dismissed = true;
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void saveDialogState(Bundle outState) {
        outState.putBoolean(KEY_DISMISSED, dismissed);
    }
}
