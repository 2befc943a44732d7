/*
 * Loads and holds what one seizure's detail view needs: the seizure itself plus the user's last
 * name, the partner's cs email, the IBAN and the balance. Each load method maps its repository
 * source to true and stores the fetched value in a field along the way. loadUserData zips the four
 * loads, and loadSeizureDetails zips that with the seizure lookup, keeping only the seizure.
 * markSeizureRead adds its subscription to disposables, which onCleared disposes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.GetSeizuresResp;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeizureDetailViewModel extends ViewModel {
    public static String LOG_TAG = "m54";
    public SolarisRepository seizureRepository = Repositories.getSolarisRepository();
    public BalanceRepository balanceRepository = Repositories.getBalanceRepository();
    public TermsDataSource partnerRepository = Repositories.getTermsDataSource();
    public CompositeDisposable disposables = new CompositeDisposable();
    public String lastName = "";
    public String csEmail = "";
    public String iban = "";
    /**
     * Stays "-" until a balance with a non-null inner value arrives.
     */
    public String balance = "-";

    @Override
    public void onCleared() {
        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
        super.onCleared();
    }

    public final AbstractSingle<GetSeizuresResp.Seizures> getSeizure(final String seizureId) {
        // Narrows the full seizure list to the entry whose id equals seizureId.
        return this.seizureRepository.getSeizures2().map(seizures -> SeizureDetailViewModel.findSeizure(seizureId, (ArrayList) seizures));
    }

    public final AbstractSingle<Boolean> loadUserLastName() {
        // Errors become true, so a failed lookup leaves lastName as "" without failing the zip in
        // loadUserData.
        return this.seizureRepository.getPerson(false).map(person -> SeizureDetailViewModel.this.handleUserLastName(person)).onErrorReturnItem(true);
    }

    private Boolean handleUserLastName(Person person) {
        WpLogger.logAsVerbose(LOG_TAG, "getUserLastName");
        this.lastName = person.lastName;
        return true;
    }

    public final AbstractSingle<Boolean> loadPartnerCsInfo() {
        return this.partnerRepository.getPartners(false).map(partners -> SeizureDetailViewModel.this.handlePartnerCsInfo((List) partners)).onErrorReturnItem(true);
    }

    private Boolean handlePartnerCsInfo(List<Partners.Partner> list) {
        WpLogger.logAsVerbose(LOG_TAG, "getPartnerCSInfo");
        // Only the first partner is read. csEmail keeps its old value when that partner has no cs
        // or an empty email.
        if (list.get(0).cs != null && !TextUtils.isEmpty(list.get(0).cs.email)) {
            this.csEmail = list.get(0).cs.email;
        }
        return true;
    }

    public final AbstractSingle<Boolean> loadIban() {
        // Errors turn into true before conversion, so iban stays "" when the account lookup fails.
        return AbstractSingle.fromObservable(this.seizureRepository.getAccountInformation(false).map(accountInformation -> SeizureDetailViewModel.this.handleIban(accountInformation)).onErrorReturnItem(true));
    }

    private Boolean handleIban(AccountInformation accountInformation) {
        WpLogger.logAsVerbose(LOG_TAG, "getIban");
        this.iban = accountInformation.account.iban;
        return true;
    }

    public final AbstractSingle<Boolean> loadBalance() {
        // take(1) keeps only the first balance the source emits, so later balance updates are not
        // written to the field.
        return AbstractSingle.fromObservable(this.balanceRepository.getBalanceSource().take(1L).map(balance -> SeizureDetailViewModel.this.handleBalance(balance)).onErrorReturnItem(true));
    }

    private Boolean handleBalance(Balance balance) {
        // A null balance or a null inner balance leaves the previous string in place.
        if (balance != null && balance.balance != null) {
            WpLogger.logAsVerbose(LOG_TAG, "getBalance map" + balance.balance.value);
            this.balance = String.valueOf(balance.balance.value);
        }
        return true;
    }

    public AbstractSingle<Boolean> loadUserData() {
        // The four booleans are ignored. The zip serves only to wait until all four loads, each of
        // which yields true even on error, have emitted.
        return AbstractSingle.zip(loadPartnerCsInfo(), loadUserLastName(), loadIban(), loadBalance(),
                (partnerCsLoaded, lastNameLoaded, ibanLoaded, balanceLoaded) -> SeizureDetailViewModel.combineUserData(partnerCsLoaded, lastNameLoaded, ibanLoaded, balanceLoaded));
    }

    public AbstractSingle<GetSeizuresResp.Seizures> loadSeizureDetails(String seizureId) {
        // The user-data flag is dropped and only the seizure reaches subscribers.
        return AbstractSingle.zip(getSeizure(seizureId), loadUserData(),
                (seizure, userDataLoaded) -> SeizureDetailViewModel.keepSeizure(seizure, userDataLoaded));
    }

    public static GetSeizuresResp.Seizures keepSeizure(GetSeizuresResp.Seizures seizures, Boolean bool) {
        return seizures;
    }

    @SuppressLint({"CheckResult"})
    public void markSeizureRead(GetSeizuresResp.Seizures seizures) {
        // Only seizures with an empty readAt are marked. The result and any error are discarded.
        if (TextUtils.isEmpty(seizures.readAt)) {
            this.disposables.add(this.seizureRepository.readSeizures(seizures.id)
                    .map(readSeizures -> SeizureDetailViewModel.alwaysTrue((List) readSeizures))
                    .subscribe((result, error) -> SeizureDetailViewModel.ignoreError(result, error)));
        }
    }

    public static Boolean alwaysTrue(List list) {
        return true;
    }

    public static void ignoreError(Boolean bool, Throwable th) {
    }

    public static GetSeizuresResp.Seizures findSeizure(String seizureId, ArrayList<GetSeizuresResp.Seizures> arrayList) {
        Iterator<GetSeizuresResp.Seizures> it = arrayList.iterator();
        while (it.hasNext()) {
            GetSeizuresResp.Seizures next = it.next();
            // TextUtils.equals treats two nulls as equal, so a null seizureId matches only a seizure
            // with a null id.
            if (TextUtils.equals(seizureId, next.id)) {
                return next;
            }
        }
        // No match yields a new empty Seizures rather than null or an error.
        return new GetSeizuresResp.Seizures();
    }

    public static Boolean combineUserData(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4) {
        WpLogger.logAsVerbose(LOG_TAG, "getUserData");
        return true;
    }
}
