/*
 * Exposes loan operations to the UI by forwarding each call to the loan repository and logging its
 * name. Only waitLoanPush adds logic, turning each loan push into a balance fetch. Each method
 * otherwise returns the repository's Observable3 as it is, so threading and error handling are
 * left to the repositories.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetCreditLineSummaryResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanDetailResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanRepaymentPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.Transactions;

public class LoanViewModel extends ViewModel {

    public static final String TAG = "g44";

    public Observable3<Balance> waitLoanPush() {
        WpLogger.logAsVerbose(TAG, "waitLoanPush");
        // Each push is mapped through handlePushData, so subscribers receive balances rather than
        // push data.
        return Repositories.loanRepository().getPushData().flatMap(LoanViewModel::handlePushData);
    }

    /**
     * The payload is not read; a push only triggers a new fetchBalance.
     */
    public static ObservableSource<? extends Balance> handlePushData(final SolarisPushData solarisPushData) {
        return Repositories.balanceRepository().fetchBalance();
    }

    public Observable3<GetCreditLineSummaryResp> getCreditLineSummary() {
        WpLogger.logAsVerbose(TAG, "getCreditLineSummary");
        return Repositories.loanRepository().getCreditLineSummary();
    }

    public Observable3<CheckLoanPlanResp> checkLoanPlan(final Amount amount, final Transactions.PurchaseData purchaseData) {
        WpLogger.logAsVerbose(TAG, "checkLoanPlan");
        return Repositories.loanRepository().checkLoanPlan(amount, purchaseData);
    }

    public Observable3<GetLoanDetailResp> getLoanDetail(final String loanId) {
        WpLogger.logAsVerbose(TAG, "getLoanDetail");
        return Repositories.loanRepository().getLoanDetail(loanId);
    }

    public Observable3<GetLoanRepaymentPlanResp> getLoanRepaymentPlan(final String loanId) {
        WpLogger.logAsVerbose(TAG, "getLoanRepaymentPlan");
        return Repositories.loanRepository().getLoanRepaymentPlan(loanId);
    }

    /**
     * Arguments go to requestLoan unchanged and in the same order.
     */
    public Observable3<Loan> createLoan(final String loanPlanId, final Amount fundingAmount, final int interestRate, final Transactions.PurchaseData purchaseData, final String signature) {
        WpLogger.logAsVerbose(TAG, "createLoan");
        return Repositories.loanRepository().requestLoan(loanPlanId, fundingAmount, interestRate, purchaseData, signature);
    }
}
