/*
 * Lets the user pick one transit card and one access card for automatic selection, each from a
 * ListView whose adapter reads cards live from the activity's view models. Picking a row saves
 * that card id in CardPreferences; when the list has more than one card and auto-select is on,
 * requestCards sends both id orders to the transit view model and handleLoadResult then redraws
 * both lists or shows a failure dialog. onCreate must run first, since it sets the activity that
 * everything else reads.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.defaultcard.DefaultCardSettingActivity;

import java.util.Arrays;

public class AutoSelectFragment extends Fragment {

    public TransitCardAdapter transitAdapter;
    public AccessCardAdapter accessAdapter;
    /**
     * Set in onCreate by casting the host activity; while null, onCreateView builds no view.
     */
    public DefaultCardSettingActivity activity = null;
    /**
     * Ids of the selected transit cards; getView checks each row's card id against this array, and
     * select replaces it with a one-element array.
     */
    public String[] transitCardIds;
    public String[] accessCardIds;

    public AutoSelectFragment() {
    }

    /**
     * Completes requestCards: the progress dialog is hidden first, then true redraws both lists
     * and false shows the failure dialog.
     */
    private void handleLoadResult(Boolean result) {
        activity.showProgressDialog(false);
        if (result) {
            refreshAdapters();
        } else {
            activity.showSetDefaultFailDialog();
        }
    }

    /**
     * Shows a progress dialog, asks the transit view model to apply both id orders, and observes
     * the result with this fragment as owner.
     */
    public void requestCards(String[] transitOrder, String[] accessOrder) {
        activity.showProgressDialog(true);
        activity.getTransitCardViewModel().updateAutoSelectCards(true, transitOrder, accessOrder).observe(
                this, this::handleLoadResult);
    }

    public void refreshAdapters() {
        transitAdapter.notifyDataSetChanged();
        accessAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DefaultCardSettingActivity) getActivity();
        transitAdapter = new TransitCardAdapter();
        accessAdapter = new AccessCardAdapter();
        transitCardIds = CardPreferences.getTransitCardAutoSelectList().split(",");
        accessCardIds = CardPreferences.getAccessCardAutoSelectList().split(",");
        WpLogger.logVerbose("AutoSelectSettingFragment", Arrays.toString(transitCardIds)
                + " " + Arrays.toString(accessCardIds));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without the host activity nothing can be themed or inflated, so no view is returned.
        if (activity == null) {
            return null;
        }
        activity.setActionBarSubtitleRes(R.string.auto_select_title);
        activity.applyDefaultTheme();
        View view = inflater.inflate(R.layout.auto_select_card_setting_layout, container, false);
        ((ListView) view.findViewById(R.id.transit_card_list)).setAdapter(transitAdapter);
        ((ListView) view.findViewById(R.id.access_card_list)).setAdapter(accessAdapter);
        return view;
    }

    /**
     * Row views stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView cardName;
        public RadioButton radioButton;
        public View bottomLine;
    }

    public class AccessCardAdapter extends BaseAdapter {

        /**
         * Fallback check position, used only when accessCardIds is empty; getView also overwrites
         * it with the position of any row whose id is in accessCardIds.
         */
        public int selectedIndex = 0;

        private void handleClick(int position, View v) {
            if (ClickGuard.isRepeatedClick(v)) {
                return;
            }
            WpLogger.logVerbose("AutoSelectSettingFragment",
                    "radioButton click " + position);
            select(position);
        }

        /**
         * Makes the card at position the only access selection and saves it; the transit side
         * keeps the view model's current ids.
         */
        public final void select(int position) {
            selectedIndex = position;
            accessCardIds = new String[]{getItem(position).getCardId()};
            CardPreferences.setAccessCardAutoSelectList(
                    String.join(",", accessCardIds)
            );
            // Only with more than one card and auto-select on are the orders sent to the view
            // model, whose result later redraws both lists; otherwise only this list is redrawn.
            if (getCount() > 1 && CardPreferences.isDefaultCardAutoSelectState()) {
                requestCards(activity.getTransitCardViewModel().getAutoSelectCardIds(), accessCardIds);
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            CardItem2 item = getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = activity.getLayoutInflater().inflate(R.layout.auto_select_card_setting_item
                        , null);
                holder.radioButton = view.findViewById(R.id.radio_button);
                // The radio button only shows state; making it unclickable lets taps reach the
                // row's click listener set below.
                holder.radioButton.setClickable(false);
                holder.cardName = view.findViewById(R.id.auto_select_card_name);
                holder.bottomLine = view.findViewById(R.id.auto_select_bottom_line);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cardName.setText(
                    String.format("%s (%s)",
                            item.getCardName(),
                            activity.getString(R.string.defaultcard_card_type))
            );

            // An empty id array falls back to selectedIndex; otherwise a row is checked exactly
            // when its card id is in accessCardIds, and rendering a checked row records its
            // position.
            if (accessCardIds.length == 0) {
                holder.radioButton.setChecked(selectedIndex == position);
            } else if (Arrays.asList(accessCardIds).contains(item.getCardId())) {
                holder.radioButton.setChecked(true);
                selectedIndex = position;
            } else {
                holder.radioButton.setChecked(false);
            }
            // The divider under the last row is hidden: with three cards, position 2 has none and
            // positions 0 and 1 show it.
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind because a recycled row still holds the position it
            // was created for.
            view.setOnClickListener(v -> {
                handleClick(position, v);
            });
            return view;
        }

        @Override
        public CardItem2 getItem(int position) {
            return activity.getAccessCardViewModel().getCards().get(position);
        }

        @Override
        public int getCount() {
            return activity.getAccessCardViewModel().getCards().size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Same row, check and divider logic as AccessCardAdapter, but for the transit view model's
     * cards and transitCardIds, showing the name alone.
     */
    public class TransitCardAdapter extends BaseAdapter {

        public int selectedIndex = 0;

        public TransitCardAdapter() {
        }

        private void handleClick(int position, View v) {
            if (ClickGuard.isRepeatedClick(v)) {
                return;
            }
            select(position);
        }

        public final void select(int position) {
            WpLogger.logVerbose("AutoSelectSettingFragment", "setSelectedStatus=" + position);
            selectedIndex = position;
            // The tapped card becomes the only transit selection and is saved as the preference
            // list before anything else runs.
            transitCardIds = new String[]{getItem(position).getCardId()};
            CardPreferences.setTransitCardAutoSelectList(
                    String.join(",", transitCardIds)
            );
            if (getCount() > 1 && CardPreferences.isDefaultCardAutoSelectState()) {
                // Here the access side of the request comes from the access view model's aids,
                // paired with the single chosen transit id.
                requestCards(transitCardIds, activity.getAccessCardViewModel().getAids());
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            CardItem2 item = getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = activity.getLayoutInflater().inflate(R.layout.auto_select_card_setting_item
                        , null);
                holder.radioButton = view.findViewById(R.id.radio_button);
                holder.radioButton.setClickable(false);
                holder.cardName = view.findViewById(R.id.auto_select_card_name);
                holder.bottomLine = view.findViewById(R.id.auto_select_bottom_line);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cardName.setText(item.getCardName());
            if (transitCardIds.length == 0) {
                holder.radioButton.setChecked(selectedIndex == position);
            } else if (Arrays.asList(transitCardIds).contains(item.getCardId())) {
                holder.radioButton.setChecked(true);
                selectedIndex = position;
            } else {
                holder.radioButton.setChecked(false);
            }
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(v -> {
                handleClick(position, v);
            });
            return view;
        }

        @Override
        public CardItem2 getItem(int position) {
            return activity.getTransitCardViewModel().getCards().get(position);
        }

        @Override
        public int getCount() {
            return activity.getTransitCardViewModel().getCards().size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
