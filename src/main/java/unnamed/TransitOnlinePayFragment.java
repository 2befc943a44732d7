/*
 * Shows the transit payment amount and a list of payment methods, then starts payment when the pay
 * button passes its checks. It shares state with its host activity: onCreate takes the activity's
 * view model, which onCreateView reads for the price and the method list and which method taps
 * update by index. A pay click checks data and Bluetooth connectivity. For two payment channels it
 * also checks that the pay app package is installed. It then checks whether payment is blocked for
 * the order, and only after that disables the button and hands off to the activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class TransitOnlinePayFragment extends Fragment {
    public static final String TAG;
    public Button payButton;
    public TransitOnlinePayActivity payActivity;
    public TransitPaymentViewModel payViewModel;

    static {
        TAG = TransitOnlinePayFragment.class.getSimpleName();
    }

    public TransitOnlinePayFragment() {
    }

    /**
     * Called by the adapter with the tapped row's index into the list given to setItems.
     */
    private void onMethodSelected(int index) {
        this.payViewModel.selectPaymentType(index);
    }

    private void onPayClicked(View view) {
        TransitOrder transitOrder;
        boolean condition = ActivityUtils.checkDataConnectionWithPopup(this.payActivity);
        // The Bluetooth check runs only after the data check passes, so at most one of their
        // popups appears.
        if (condition && ActivityUtils.checkBTConnectionWithPopup(this.payActivity)) {
            condition = this.payViewModel.getPaymentType() == ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_SAMSUNGPAY || this.payViewModel.getPaymentType() == ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY;
            if (condition) {
                Context context = MediatorHolder.getApplicationContext();
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent; its
                    // result is otherwise unused.
                    context.getPackageManager().getPackageInfo(CompanionAppInfo.PAY_APP_PACKAGE, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    WpLogger.logVerbose(TAG, "can't find spay package");
                    // The dialog's confirm button opens the install page for the missing app, and
                    // the payment does not start.
                    ActivityUtils.showErrorDialog(this.payActivity, "", context.getString(R.string.no_spay_package), new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            TransitOnlinePayFragment.this.onErrorDialogConfirmed(dialogInterface, which);
                        }
                    });
                    return;
                }
            }
            transitOrder = this.payViewModel.getTransitOrder();
            if (TransitCardUtils.isPaymentBlocked(this.payActivity, this.payViewModel.getTransitAid(), transitOrder.getOrderType())) {
                return;
            }
            // Disabling the button before startPayment keeps repeated taps from starting a second
            // payment.
            this.setPayButtonEnabled(false);
            this.payActivity.startPayment();
            return;
        }
        WpLogger.logDebug(TAG, "no network or BT connection with popup");
    }

    private void onErrorDialogConfirmed(DialogInterface dialogInterface, int which) {
        PackageInstallHelper.openInstallPage(this.payActivity, CompanionAppInfo.PAY_APP_PACKAGE);
    }

    public void setPayButtonEnabled(boolean enabled) {
        Button button = this.payButton;
        // Before onCreateView assigns the button, or when it returned early, this call does
        // nothing.
        if (button == null) {
            return;
        }
        // Enabled, clickable and activated are changed together so the button's look matches its
        // behavior.
        button.setEnabled(enabled);
        this.payButton.setClickable(enabled);
        this.payButton.setActivated(enabled);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TransitOnlinePayActivity transitOnlinePayActivity = (TransitOnlinePayActivity)this.getActivity();
        this.payActivity = transitOnlinePayActivity;
        // Without a host activity the view model stays unset.
        if (transitOnlinePayActivity == null) {
            return;
        }
        this.payViewModel = transitOnlinePayActivity.getModel();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        WpLogger.logVerbose(TAG, "onCreateView");
        View view = layoutInflater.inflate(R.layout.transit_card_fragment_online_payment, viewGroup, false);
        TextView amountView = (TextView)view.findViewById(R.id.transit_payment_amount);
        // With no price the fragment returns no view, so the button and the list are never set up.
        if (this.payViewModel.getTransitPrice() == null) {
            return null;
        }
        amountView.setText(TransitCardUtils.formatAmount(this.payViewModel.getTransitPrice().getPaymentAmount(), true));
        ListView methodListView = (ListView)view.findViewById(R.id.transit_pay_method_listview);
        TransitPaymentAdapter transitPaymentAdapter = new TransitPaymentAdapter(this.payActivity, index -> this.onMethodSelected(index));
        transitPaymentAdapter.setItems(this.payViewModel.getPaymentTypes());
        methodListView.setAdapter(transitPaymentAdapter);
        this.payButton = (Button)view.findViewById(R.id.transit_payment_button);
        this.setPayButtonEnabled(true);
        this.payButton.setOnClickListener(clicked -> this.onPayClicked(clicked));
        return view;
    }

}
