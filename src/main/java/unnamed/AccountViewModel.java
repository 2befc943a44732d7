/*
 * Gives the UI account, balance, service-state and fraud-status streams, plus payment requests, by
 * passing each call straight to a repository taken from Repositories when the view model is built.
 * Each method returns the repository's stream or single without subscribing to it. The only state
 * it owns is the disposables container, which onCleared empties before the base teardown.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

public class AccountViewModel extends ViewModel {

  public CompositeDisposable3 disposables = new CompositeDisposable3();
  public AccountRepository accountRepository = Repositories.getAccountRepository();
  public BalanceRepository balanceRepository = Repositories.getBalanceRepository();

  @Override
  public void onCleared() {
    // Empties the container before the base class tears down, so no subscription gathered in
    // disposables outlives the view model.
    disposables.clear();
    super.onCleared();
  }

  public AbstractSingle<String> requestPayment(Amount amount) {
    return accountRepository.pay(amount);
  }

  public Observable3<AccountInformation> getAccountInformation() {
    return accountRepository.fetchAccountInformation(false);
  }

  public Observable3<Balance> getBalance() {
    return balanceRepository.getBalanceSource();
  }

  public AbstractSingle<String> getPersonName() {
    // fetchPerson gets the same false flag as fetchAccountInformation, and the resulting Person is
    // turned into a display name by getFullName.
    return accountRepository.fetchPerson(false).map(AccountViewModel::getFullName);
  }

  public Observable3<Boolean> isServiceEnabled() {
    return Repositories.getServiceRepository().observeEnabled();
  }

  /**
   * The name the bank account is held in: the account holder's full name.
   */
  public AbstractSingle<String> getAccountName() {
    return getPersonName();
  }

  /**
   * Joins the two parts with one space, so firstName "Ana" and lastName "Li" give "Ana Li"; a null
   * part shows up as the text "null" through string concatenation.
   */
  public static String getFullName(Person person) {
    return person.firstName + " " + person.lastName;
  }

  public AbstractSingle<Boolean> observeBalanceEnabled() {
    return balanceRepository.isBalanceAvailable();
  }

  /**
   * Whether the bank card is flagged for a suspected fraud, as the card repository reports it.
   */
  public Observable3<Boolean> getFraudStatus() {
    return Repositories.getCardRepository().observeFraudStatus();
  }
}
