/*
 * Holds a loaded Person together with pending edits (an address and a tax number) and answers
 * whether user input differs from the stored values. loadPerson fills person from the repository.
 * Until then person is null, and the change checks treat any valid input as a change.
 * registerTaxInfo sends a new Person that holds only the tax number.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.RegisterTaxInfoResp;

public class PersonInfoValidator extends PersonPresenterBase {
    public String pendingTaxNumber = null;
    public Person.Address address;

    public PersonInfoValidator() {
        repository = Repositories.getInstance();
    }

    public Single<Person> loadPerson() {
        // person is stored only as a side effect of a successful emission, so nothing is loaded
        // until the Single is subscribed.
        return repository.getPerson(false)
                .doOnSuccess(person -> this.setPerson(person));
    }

    private void setPerson(final Person person) {
        this.person = person;
    }

    @Override
    public void setAddress(final Person.Address address) {
        this.address = address;
    }

    public boolean isValidNumber(final String taxNumber) {
        return CardNumberValidator.isValidNumber(taxNumber);
    }

    /**
     * A null argument never counts as a change. With no loaded person or no stored address, any
     * non-null address counts. Otherwise the result depends on Address.equals.
     */
    public boolean isAddressChanged(final Person.Address address) {
        if (address == null) {
            return false;
        }
        if (this.person == null || this.person.address == null) {
            return true;
        }
        return !this.person.address.equals(address);
    }

    /**
     * A pending address change wins outright. Otherwise the email must be non-empty and match
     * Patterns.EMAIL_ADDRESS, so an invalid email is never a change. Unlike isEmailChanged, a
     * stored empty email is compared with equals rather than treated as absent.
     */
    public boolean isContactChanged(final String email) {
        if (address != null && isAddressChanged(address)) {
            return true;
        }
        final boolean newValid = !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (person == null || person.email == null) {
            return newValid;
        }
        return newValid && !TextUtils.equals(email, person.email);
    }

    public boolean isEmailChanged(final String email) {
        final boolean newValid = !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (this.person == null || TextUtils.isEmpty(this.person.email)) {
            return newValid;
        }
        return newValid && !TextUtils.equals(email, person.email);
    }

    /**
     * An empty tax number never counts as a change. Its format is not checked here; isValidNumber
     * does that separately.
     */
    public boolean isTaxNumberChanged(final String taxNumber) {
        if (this.person == null) {
            return !TextUtils.isEmpty(taxNumber);
        }

        return !TextUtils.isEmpty(taxNumber) && !TextUtils.equals(taxNumber, person.taxNumber);
    }

    public String getPendingTaxNumber() {
        return pendingTaxNumber;
    }

    public void setPendingTaxNumber(final String taxNumber) {
        // The pending number is recorded only while no tax number is stored. Otherwise the call is
        // ignored and the previous pending value stays.
        if (this.person == null || TextUtils.isEmpty(this.person.taxNumber)) {
            pendingTaxNumber = taxNumber;
        }
    }

    /**
     * Uses isEmailChanged rather than isContactChanged, so a stored empty email counts as absent
     * here.
     */
    public boolean hasChanges(final String contact) {
        return hasAddressChanged() || isEmailChanged(contact);
    }

    public boolean hasAddressChanged() {
        return this.address != null && isAddressChanged(address);
    }

    public Single<RegisterTaxInfoResp> registerTaxInfo(final String taxNumber) {
        Person person = new Person();
        person.taxNumber = taxNumber;

        return Single.wrap(repository.registerTaxInfo(person));
    }
}
