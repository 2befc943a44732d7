package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

/**
 * Base of a card's transaction list screen: a description, the list and its empty text, and a
 * progress while the list loads. The card is the one named by the launching intent
 * ("transactionshistorycardid", an enrollment id), otherwise the home screen's current card.
 */
public class BaseFragment2 extends Fragment {
    public Activity activity;
    public View rootView;
    public ListView listView;
    public View emptyView;
    public View progressView;
    public ReceiptListAdapter adapter;
    public SpayCardManager transactionRepository;
    /** Position of the card in the home scenario manager's card list. */
    public int cardIndex;

    public BaseFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        transactionRepository = SpayCardManager.getInstance();
        cardIndex = findCardIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_transactions_fragment, container, false);
        listView = view.findViewById(R.id.transaction_history_list);
        emptyView = view.findViewById(R.id.transaction_history_empty);
        progressView = view.findViewById(R.id.transaction_history_progress);
        return view;
    }

    public void setLoading(boolean loading) {
        if (progressView != null) {
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The index of the card named by the intent in the home card list, or the current index when
     * the intent names none or an unknown card.
     */
    public final int findCardIndex() {
        MainScenarioManager manager = (MainScenarioManager) ScenarioManagerProvider.getInstance().get((FragmentActivity) activity);
        if (manager == null) {
            return 0;
        }
        String enrollmentId = activity.getIntent().getStringExtra("transactionshistorycardid");
        if (!TextUtils.isEmpty(enrollmentId)) {
            ArrayList<CardInfoVO> cards = transactionRepository.getCardList();
            for (int i = 0; i < cards.size(); i++) {
                if (TextUtils.equals(cards.get(i).enrollmentId, enrollmentId)) {
                    return i;
                }
            }
        }
        return manager.getCurrentIndex();
    }
}
