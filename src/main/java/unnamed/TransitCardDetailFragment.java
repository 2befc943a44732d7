package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail part of the transit card screen: the selected card's recent trips and top-ups, newest
 * first as the watch reports them, each as date, time and amount (a top-up shown with "+").
 */
public class TransitCardDetailFragment extends BaseTransitInfoFragment {

    public static final String TAG = "TransitCardDetailFragment";

    /** Trade type of a top-up; other types are payments. */
    public static final int TRADE_TYPE_TOP_UP = 2;

    public ListView listView;
    public ArrayAdapter<String> recordAdapter;
    public final List<String> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        listView = new ListView(inflater.getContext());
        recordAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(recordAdapter);
        refreshDetail();
        return listView;
    }

    /** Reads the selected card's records again. */
    public void refreshDetail() {
        rows.clear();
        TransitCardTemplate template = transitService != null ? transitService.getTransitCardTemplate() : null;
        if (template != null && template.getRecords() != null) {
            for (TransitTradeRecord record : template.getRecords()) {
                rows.add(format(record));
            }
        }
        WpLogger.logVerbose(TAG, "refreshDetail: " + rows.size());
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The card's default state changed (auto selection of the card was switched); the detail is
     * read again for the card now shown.
     */
    public void activateAutoMode() {
        WpLogger.logVerbose(TAG, "activateAutoMode");
        refreshDetail();
        navigateBack();
    }

    public static String format(TransitTradeRecord record) {
        String sign = record.getTradeType() == TRADE_TYPE_TOP_UP ? "+" : "-";
        return record.getTradeDate() + " " + record.getTradeTime() + "  " + sign
                + TransitCardUtils.formatAmount(record.getTradeAmount(), true);
    }
}
