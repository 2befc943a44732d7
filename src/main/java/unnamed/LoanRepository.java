/*
 * Runs loan and credit-line calls against SolarisClient and tracks loan push messages. Each
 * request method reads the person, account and credit-line IDs from SolarisPreferences and sends
 * them, with a Gson-serialised body where needed. It then parses the returned JSON string in a map
 * step and converts the result to an Observable3. requestLoan stores the created loan in
 * currentLoan, which handlePush later uses for result logging, so a push carries loan details only
 * when it arrives after the matching request has completed. Every incoming push is emitted on
 * loanPushSubject, and getPushData exposes only the loan pushes.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanReq;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.CreateLoanReq;
import com.samsung.android.samsungpay.gear.solaris.model.GetCreditLineSummaryResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanDetailResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanRepaymentPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.Transactions;

/**
 * Implementation of {@link SolarisLoanApi} to handle data with solaris.
 */
public class LoanRepository implements SolarisLoanApi {
  public static final String TAG = "f90";

  /**
   * Last loan created by requestLoan, with the requested amount, term, purchase and description
   * written over the server values; handlePush reads it.
   */
  public Loan currentLoan;
  /**
   * Last successfully parsed credit-line summary; a failed parse leaves the previous value in
   * place.
   */
  public GetCreditLineSummaryResp creditLineSummary;
  public PublishSubject<SolarisPushData> loanPushSubject;

  public LoanRepository() {
    loanPushSubject = PublishSubject.create();
  }

  @Override
  public void handlePushData(SolarisPushData pushData) {
    WpLogger.logAsVerbose(TAG, "proceedPush : " + pushData.toString());
    // Loan pushes are handled before they are emitted, so their logging and notifications have
    // already run when subscribers receive the push.
    if (isLoanPush(pushData)) {
      handlePush(pushData);
    }

    // regardless of push type, emit the push data
    loanPushSubject.onNext(pushData);
  }

  @Override
  public Observable3<Loan> requestLoan(final String currencyCode, final Amount targetAmount,
      final int term, final Transactions.PurchaseData purchase, final String description) {
    SolarisPreferences pref = SolarisPreferences.getInstance();

    String userId = pref.getPersonId();
    String accountId = pref.getAccountId();
    String creditLineId = pref.getCreditlineId();

    WpLogger.logAsVerbose(TAG, "createLoan : " + creditLineId);

    CreateLoanReq loanParam = new CreateLoanReq(currencyCode, targetAmount, term, purchase, description);

    // The lambda captures the request arguments so that parseLoan can copy them onto the parsed
    // loan.
    return SolarisClient.getInstance().requestFourStrings(userId, accountId, creditLineId, new Gson().toJson(loanParam))
        .map(item -> parseLoan(targetAmount, term, purchase, description, item)).toObservable();
  }

  @Override
  public Observable3<GetLoanRepaymentPlanResp> getLoanRepaymentPlan(String loanId) {
    SolarisPreferences pref = SolarisPreferences.getInstance();

    String userId = pref.getPersonId();
    String accountId = pref.getAccountId();
    String creditLineId = pref.getCreditlineId();

    WpLogger.logAsVerbose(TAG, "getLoanRepaymentPlan : " + loanId);

    return SolarisClient.getInstance().restoreFourFor(userId, accountId,
        creditLineId, loanId)
        .map(item -> parseLoanRepaymentPlan(item)).toObservable();
  }

  @Override
  public Observable3<GetCreditLineSummaryResp> getCreditLineSummary() {
    SolarisPreferences pref = SolarisPreferences.getInstance();

    String userId = pref.getPersonId();
    String accountId = pref.getAccountId();
    String creditLineId = pref.getCreditlineId();

    WpLogger.logAsVerbose(TAG, "getCreditLineSummary : " + creditLineId);

    // pref is passed along so that the creation time of the parsed summary can be stored.
    return SolarisClient.getInstance().confirmThreeFor(userId, accountId,
        creditLineId)
        .map(item -> parseCreditLineSummary(pref, item)).toObservable();
  }

  @Override
  public Observable3<CheckLoanPlanResp> checkLoanPlan(final Amount targetAmount,
      Transactions.PurchaseData purchaseData) {
    SolarisPreferences pref = SolarisPreferences.getInstance();

    String userId = pref.getPersonId();
    String accountId = pref.getAccountId();
    String creditLineId = pref.getCreditlineId();

    WpLogger.logAsVerbose(TAG, "checkLoanPlan : " + creditLineId);

    CheckLoanPlanReq checkLoanPlanParam = new CheckLoanPlanReq(targetAmount, purchaseData);

    return SolarisClient.getInstance().queryFourFor(userId, accountId,
        creditLineId, new Gson().toJson(checkLoanPlanParam))
        .map(item -> parseCheckLoanPlan(item)).toObservable();
  }

  @Override
  public Observable3<GetLoanDetailResp> getLoanDetail(String loanId) {
    SolarisPreferences pref = SolarisPreferences.getInstance();

    String userId = pref.getPersonId();
    String accountId = pref.getAccountId();
    String creditLineId = pref.getCreditlineId();

    WpLogger.logAsVerbose(TAG, "getLoanDetail : " + loanId);

    return SolarisClient.getInstance().provisionFourFor(userId, accountId,
        creditLineId, loanId)
        .map(item -> parseLoanDetail(item)).toObservable();
  }

  @Override
  public Observable3<SolarisPushData> getPushData() {
    WpLogger.logAsVerbose(TAG, "observeLoanPush");
    // Non-loan pushes still pass through loanPushSubject, but this filter keeps them from these
    // subscribers.
    return loanPushSubject.filter(pushData -> isLoanPush(pushData));
  }

  public static boolean isLoanPush(SolarisPushData pushData) {
    // Loan pushes are those whose pushOptionType equals "40"; calling equals on the constant means
    // a null type simply does not match.
    return "40".equals(pushData.pushOptionType);
  }

  public final void handlePush(SolarisPushData pushData) {
    // Both values stay empty unless the push refers to currentLoan by ID. For example, a matching
    // loan with no purchase, or with a purchase whose purchase ID is empty, gives purchaseLoan
    // "1", and one with a purchase ID gives "2".
    String serviceId = "";
    String purchaseLoan = "";
    if (currentLoan != null && TextUtils.equals(pushData.entity.id, currentLoan.id)) {
      serviceId = String.valueOf(currentLoan.amount.currency);
      Transactions.PurchaseData purchase = currentLoan.purchase;
      purchaseLoan =
          purchase == null || TextUtils.isEmpty(purchase.getPurchaseId()) ? "1"
              : "2";
    }
    // Only status CREATED or FAILED together with entity type LOAN leads to logging or
    // notification; any other combination does nothing here.
    if ("CREATED".equals(pushData.entity.status)
        && "LOAN".equals(pushData.entity.type)) {
      // The result is logged whenever a loan is stored, even if its ID did not match the push; in
      // that case serviceId and purchaseLoan are empty strings.
      if (currentLoan != null) {
        Amount loanAmount = currentLoan.amount;
        TokenEventLogger.logLoanResult("success", purchaseLoan, serviceId,
            CurrencyUtil.formatMinorUnits(loanAmount.currency, loanAmount.value) );
      }
      // A notifier failure is swallowed so that it cannot interrupt handlePushData, and the push
      // is still emitted afterwards.
      try {
        new SolarisNotifier(MediatorHolder.getApplicationContext())
            .notifyRepaymentAvailable(pushData.entity.id, "003",
                "DE085");
      } catch (Exception e) {
        // notification failure is ignored
      }
    } else if ("FAILED".equals(pushData.entity.status)
        && "LOAN".equals(pushData.entity.type)) {
      if (currentLoan != null) {

        Amount loanAmount = currentLoan.amount;
        TokenEventLogger.logLoanResult("fail", purchaseLoan, serviceId, CurrencyUtil.formatMinorUnits(loanAmount.currency, loanAmount.value));
      }
      new SolarisNotifier(MediatorHolder.getApplicationContext())
          .notifyRepaymentFailed("003",
              "DE086");
    }
  }

  private GetCreditLineSummaryResp parseCreditLineSummary(SolarisPreferences pref,
      String body) {
    try {
      GetCreditLineSummaryResp summary =  new Gson().fromJson(body , GetCreditLineSummaryResp.class);
      // The summary is cached and its createdAt stored in preferences only after Gson parsing
      // succeeds; on failure an empty summary is returned and neither is updated.
      creditLineSummary = summary;
      pref.setCreditlineCreatedAt(creditLineSummary.createdAt);
      return creditLineSummary;
    } catch (ApiException | JsonParseException e) {
      WpLogger.logWarning(TAG, "getCreditLinePreContractAndContract " + e);
    }

    return new GetCreditLineSummaryResp();
  }

  public static CheckLoanPlanResp parseCheckLoanPlan(String body) {
    try {
      return new Gson().fromJson(body, CheckLoanPlanResp.class);
    } catch (ApiException | JsonParseException e) {
      WpLogger.logWarning(TAG, "checkLoanPlan " + e);
    }

    // Unlike the other parsers, a parse failure here yields null rather than an empty response
    // object.
    return null;
  }

  public static GetLoanRepaymentPlanResp parseLoanRepaymentPlan(String body) {
    try {
      return new Gson().fromJson(body, GetLoanRepaymentPlanResp.class);
    } catch (ApiException | JsonParseException e) {
      WpLogger.logWarning(TAG, "getLoanRepaymentPlan " + e);
    }

    return new GetLoanRepaymentPlanResp();
  }

  // Keeps the created loan with the requested values for later push handling
  private Loan parseLoan(Amount targetAmount, int term, Transactions.PurchaseData purchase, String description, String body) {
    try {
      GetLoanDetailResp detailResp = new Gson().fromJson(body, GetLoanDetailResp.class);
      // currentLoan and the returned loan are the same object, so the requested values set below
      // appear in both.
      currentLoan = detailResp.loan;
      currentLoan.amount = targetAmount;
      currentLoan.term = term;
      currentLoan.purchase = purchase;
      currentLoan.description = description;
      return detailResp.loan;
    } catch (ApiException | JsonParseException e) {
      WpLogger.logWarning(TAG, "createLoan " + e);
    }

    // On a parse failure currentLoan keeps its previous value and an empty Loan is returned.
    return new Loan();
  }

  public static GetLoanDetailResp parseLoanDetail(String body) {
    try {
      return new Gson().fromJson(body, GetLoanDetailResp.class);
    } catch (ApiException | JsonParseException e) {
      WpLogger.logWarning(TAG, "getLoanDetail " + e);
    }

    return new GetLoanDetailResp();
  }

}
