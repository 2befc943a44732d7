package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.common.ui.widget.CardListDetailSwitcher;

/**
 * The views of the card detail screen, shared by the fragment, its controllers and its listeners.
 * The fragment fills the frame views in onCreateView; each controller binds the views of its own
 * area, so a view bound by one is seen by all.
 */
public class CardDetailUiHolder extends CardDetailContext {
    // Frame of the detail screen, bound by CardDetailFragment.
    public LayoutInflater inflater;
    public View rootView;
    public View detailContent;
    public CardListDetailSwitcher detailSwitcher;
    public TextView transactionHistoryView;
    public ListView transactionListView;
    public ReceiptListAdapter transactionListAdapter;

    // Card information area, bound by CardDetailUiController.
    public ImageView refreshButton;
    public View pinIconButton;
    public CueAnimator cueAnimator;
    public DeleteCardPopup deletePopup;

    // Customer service footer, bound by CardDetailFooterUiController.
    public View customerServiceHeader;
    public View customerServiceLayout;
    public View customerServiceIcon;
    public View customerServiceDivider;
    public TextView appLaunchButton;

    // Account area of the bank card, bound by SpayCardDetailSolarisController.
    public View mCreditLayout;
    public TextView mCreditSpent;
    public View mAvailableIconInfo;
    public TextView mBalanceTitle;
    public TextView mBalanceView;
    public View mBalanceIconInfo;
    public TextView mCardNumberDetailLink;
    public ImageView mRefreshButton;
    public TextView mManageButton;
    public LinearLayout mCreditlineBlockLayout;
    public LinearLayout mLayoutFraud;
}
