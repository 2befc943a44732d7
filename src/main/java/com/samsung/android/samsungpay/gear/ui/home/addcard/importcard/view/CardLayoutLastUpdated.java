/*
 * Shows one non-clickable row in the imported-card list stating when that list was last updated.
 * The constructor inflates the row and fills it at once; bind reads the time from PropertyStore2,
 * not from the card it is given.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.FeatureFlags;
import unnamed.PropertyStore2;

public class CardLayoutLastUpdated extends CardLayoutBase {
    public CardLayoutLastUpdated(Context context) {
        super(context);
        inflateView();
    }

    @Override
    public void bind(CardInfoVO info) {
        DateFormat dateFormat;
        DateFormat timeFormat;
        // With the flag on, the default locale's MEDIUM (2) date and time styles are used;
        // otherwise a fixed year.month.day pattern and 24-hour hours:minutes.
        if (FeatureFlags.isEnabled("FEATURE_USE_DEFAULT_LOCALE")) {
            dateFormat = DateFormat.getDateInstance(2);
            timeFormat = DateFormat.getTimeInstance(2);
        } else {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        // Both parts read the same stored value, pass it through Long.valueOf and take it as epoch
        // milliseconds; they are joined with a space into the last-updated string.
        String date = dateFormat.format(
                new Date(Long.valueOf(PropertyStore2.getInstance().getImportCardListLastUpdateTime()).longValue()));
        String time = timeFormat.format(
                new Date(Long.valueOf(PropertyStore2.getInstance().getImportCardListLastUpdateTime()).longValue()));
        ((TextView) findViewById(R.id.last_updated)).setText(
                getResources().getString(R.string.transit_history_last_updated, new Object[]{date + " " + time}));
    }

    public final void inflateView() {
        addView(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(
                R.layout.import_card_list_last_update, this, false));
        // bind never reads its argument, so null is enough to fill the text from stored state
        // during construction.
        bind(null);
    }

    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        setClickable(false);
    }
}
