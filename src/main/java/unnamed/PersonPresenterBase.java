package unnamed;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressItem;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressReq;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressRespItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the view models that edit the person: it holds the person and the repository the
 * subclass picks, and checks addresses with the bank.
 */
public abstract class PersonPresenterBase extends ViewModel {
    // A new, empty person until the subclass fills it in or loads the stored one
    public Person person = new Person();
    // Set by the subclass: the repository it reads the person from...
    public ISolarisRepository repository;
    // ...or the one it submits the person to
    public ISolarisRepository repositories;

    public PersonPresenterBase() {
        super();
    }

    /**
     * The person being edited: the one being filled in, or the loaded one.
     */
    public Person getPerson() {
        return person;
    }

    /**
     * Takes the address the user entered.
     */
    public abstract void setAddress(Person.Address address);

    /**
     * Asks the bank to check the home address and, when given, the contact address. Each answer
     * item carries the bank's decision and the address as the bank would write it.
     */
    public Single<List<ValidateAddressRespItem>> setAddresses(Person.Address home, Person.Address contact) {
        List<ValidateAddressItem> ask = new ArrayList<>();
        if (home != null) {
            ask.add(new ValidateAddressItem(home));
        }
        if (contact != null) {
            ask.add(new ValidateAddressItem(contact));
        }
        ISolarisRepository bank = repositories != null ? repositories : repository;
        return bank.validateAddress(new ValidateAddressReq(ask)).map(resp -> resp.getResult());
    }
}
