/*
 * A list adapter that keeps its own copy of the templates. setData replaces the contents and
 * redraws the list. getView renders each row from the template's transit card and compares its
 * city code with the template given at construction to mark the selected row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities a selected transit card can be issued for. Each row shows the city of one template
 * (the card name when the city has none); the row of the selected card's city is marked as
 * selected. A tap passes the row's position to the listener.
 */
public class CityListAdapter extends BaseAdapter {

    public interface OnCityClickListener {
        void onCityClick(int position);
    }

    public final Context context;
    public final TransitCardTemplate selectedTemplate;
    public final OnCityClickListener listener;
    /**
     * Cleared and refilled by setData, so later changes to the caller's list do not show here.
     */
    public final List<TransitCardTemplate> cities = new ArrayList<>();

    public CityListAdapter(Context context, TransitCardTemplate selectedTemplate, OnCityClickListener listener) {
        this.context = context;
        this.selectedTemplate = selectedTemplate;
        this.listener = listener;
    }

    public void setData(List<TransitCardTemplate> cityList) {
        cities.clear();
        // A null list leaves the adapter empty instead of failing.
        if (cityList != null) {
            cities.addAll(cityList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public TransitCardTemplate getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a template after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TransitCard card = getItem(position).getTransitCard();
        TextView textView = view.findViewById(android.R.id.text1);
        // A card with an empty city name and the card name X shows X. A template without a transit
        // card shows empty text.
        String name = card == null ? "" : card.getCityName();
        textView.setText(TextUtils.isEmpty(name) && card != null ? card.getCardName() : name);
        view.setSelected(isSelectedCity(card));
        // The listener is set again on each bind, so a recycled view reports its current position.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCityClick(position);
            }
        });
        return view;
    }

    private boolean isSelectedCity(TransitCard card) {
        if (card == null || selectedTemplate == null || selectedTemplate.getTransitCard() == null) {
            return false;
        }
        String cityCode = selectedTemplate.getTransitCard().getCityCode();
        // An empty city code on the selected card matches nothing, so no row is marked even when
        // its own code is empty too.
        return !TextUtils.isEmpty(cityCode) && cityCode.equals(card.getCityCode());
    }
}
