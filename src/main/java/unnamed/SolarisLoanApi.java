/*
 * Declares the loan operations available to callers: requesting a loan for a card purchase with an
 * installment count and reference, checking a plan for an amount and purchase, and fetching a
 * repayment plan, loan detail, credit line summary or push data. Each query returns an Observable3
 * of its response model, and handlePushData accepts push data without returning anything.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetCreditLineSummaryResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanDetailResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanRepaymentPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.Transactions;

public interface SolarisLoanApi {
    /**
     * The loan is tied to cardId and purchaseData, and it is repaid as repaymentAmount over
     * noOfInstallment installments.
     */
    Observable3<Loan> requestLoan(String cardId, Amount repaymentAmount, int noOfInstallment,
                                 Transactions.PurchaseData purchaseData, String reference);

    Observable3<GetLoanRepaymentPlanResp> getLoanRepaymentPlan(String loanId);

    Observable3<GetCreditLineSummaryResp> getCreditLineSummary();

    Observable3<CheckLoanPlanResp> checkLoanPlan(
            Amount repaymentAmount,
            Transactions.PurchaseData purchaseData);

    Observable3<GetLoanDetailResp> getLoanDetail(String loanId);

    Observable3<SolarisPushData> getPushData();

    void handlePushData(SolarisPushData pushData);
}
