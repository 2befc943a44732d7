package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.china.ui.defaultcard.DefaultCardSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list to choose the default card from: the transit and access cards on the watch, the door
 * key cards kept on the phone, and the "select automatically" row. Choosing a card makes it the
 * watch's default card (ActivateCardApi) and remembers it; the auto row turns auto-select on and
 * opens its settings.
 */
public class DefaultCardFragment extends Fragment {

    public static final String TAG = "DefaultCardFragment";

    /** Holds the cards the list is built from, as the host hands them over. */
    public static class Presenter {

        public final List<CardItem2> cards = new ArrayList<>();
        public final List<CardItem2> dummyCards = new ArrayList<>();

        /**
         * The transit cards and the access cards; access cards kept on the phone only (DUMMY_KEY)
         * are listed apart.
         */
        public void setDefaultCards(List<? extends CardItem2> transitCards, List<? extends CardItem2> accessCards) {
            cards.clear();
            dummyCards.clear();
            if (transitCards != null) {
                cards.addAll(transitCards);
            }
            if (accessCards != null) {
                for (CardItem2 item : accessCards) {
                    if (item.getType() == CardItem2.CardItemType.DUMMY_KEY) {
                        dummyCards.add(item);
                    } else {
                        cards.add(item);
                    }
                }
            }
        }
    }

    public final Presenter presenter = new Presenter();
    public DefaultCardAdapter adapter;
    public RecyclerView listView;
    public final CompositeDisposable3 disposables = new CompositeDisposable3();

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DefaultCardAdapter(inflater.getContext(), this::onItemClick);
        listView.setAdapter(adapter);
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /** Rebuilds the list from the presenter's cards and the stored default card. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.setItems(presenter.cards, presenter.dummyCards);
        adapter.notifyDataSetChanged();
    }

    /** The default card was removed: no card is default any more. */
    public void clearDefaultCard() {
        WpLogger.logVerbose(TAG, "clearDefaultCard");
        CardPreferences.setDefaultCard("", "");
        refresh();
    }

    /** The watch changed its default card: the stored one is shown as selected again. */
    public void syncDefaultCard() {
        WpLogger.logVerbose(TAG, "syncDefaultCard");
        if (adapter == null) {
            return;
        }
        adapter.updateSelectedIndex();
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(View view, int adapterPosition, int layoutPosition) {
        if (adapter == null || adapterPosition < 0 || adapterPosition >= adapter.cardItems.size()) {
            return;
        }
        CardItem2 item = adapter.cardItems.get(adapterPosition);
        if (item.getType() == CardItem2.CardItemType.AUTO_SELECT) {
            if (getActivity() instanceof DefaultCardSettingActivity) {
                // Auto-select is turned on on the watch with the stored (or first) cards, then its page opens.
                DefaultCardSettingActivity host = (DefaultCardSettingActivity) getActivity();
                host.getTransitCardViewModel().updateAutoSelectCards(true,
                        host.getTransitCardViewModel().getAutoSelectCardIds(), host.getAccessCardViewModel().getAids())
                        .observe(this, on -> onAutoSelectSet(host, on));
            }
            return;
        }
        if (TextUtils.equals(item.getId(), CardPreferences.getDefaultCard())) {
            return;
        }
        WpLogger.logVerbose(TAG, "set default card: " + item);
        disposables.add(ActivateCardApi.create().activateCard(item.getId(), true)
                .observeOn(Schedulers.mainThread())
                .subscribe(activated -> onDefaultCardSet(item, activated), error -> onDefaultCardSet(item, false)));
    }

    private void onAutoSelectSet(DefaultCardSettingActivity host, Boolean on) {
        if (on) {
            host.showAutoSelectFragment();
        } else {
            host.showSetDefaultFailDialog();
        }
    }

    private void onDefaultCardSet(CardItem2 item, Boolean activated) {
        if (activated) {
            CardPreferences.setDefaultCard(item.getId(), item.getName());
            CardPreferences.setDefaultCardAutoSelectState(false);
        } else if (getActivity() instanceof DefaultCardSettingActivity) {
            ((DefaultCardSettingActivity) getActivity()).showSetDefaultFailDialog();
        }
        syncDefaultCard();
    }
}
