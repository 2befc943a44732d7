package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.ChangePersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.ConfirmChangeReq;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationAuthorizeRequestResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * Identification, person data and contact change calls of the onboarding screens. Each call goes
 * through the Solaris repository, which keeps the person and account ids, and comes back as a
 * Single or Observable the view model chains on.
 */
public class IdentityRepository {
    public final SolarisRepository solarisRepository;

    public IdentityRepository(SolarisRepository solarisRepository) {
        this.solarisRepository = solarisRepository;
    }

    /**
     * Starts the authorization of an identification; the response carries the deadline of the
     * code sent to the person.
     */
    public Single<IdentificationAuthorizeRequestResp> requestIdentificationAuthorization(String identificationId) {
        return AbstractSingle.wrap(solarisRepository.authorizeIdentificationRequest(identificationId));
    }

    /**
     * Asks to change the person's mobile number; a code goes to the new number.
     */
    public Single<ChangePersonInfoResp> requestContactChange(String mobileNumber) {
        return AbstractSingle.wrap(solarisRepository.changePersonInfo(mobileNumber));
    }

    /**
     * The stored person, or a fresh copy from the server when refresh is set or the copy is stale.
     */
    public Single<Person> fetchPerson(boolean refresh) {
        return AbstractSingle.wrap(solarisRepository.getPerson(refresh));
    }

    public Single<ChangePersonInfoResp> requestPersonChange(Person person) {
        return AbstractSingle.wrap(solarisRepository.updatePerson(person));
    }

    /**
     * Confirms the change with the given id using the code in the request.
     */
    public Single<String> submitChangeConfirmation(String changeId, ConfirmChangeReq confirmChangeReq) {
        return AbstractSingle.wrap(solarisRepository.confirmChangePerson(changeId, confirmChangeReq));
    }

    /**
     * Opens a change of the person data, which is then confirmed with a code.
     */
    public Single<ChangePersonInfoResp> requestChange() {
        return AbstractSingle.wrap(solarisRepository.getPersonInfo());
    }

    /**
     * True once the server reports the authorization as completed.
     */
    public Observable<Boolean> observeIdentificationState() {
        return solarisRepository.authorizationCompletedObservable();
    }

    /**
     * Sends a new mobile number, the country calling code followed by the national number, for
     * the stored person; the server answers with the change to confirm.
     */
    public Single<String> submitPhoneNumber(String countryCode, String phoneNumber) {
        return AbstractSingle.wrap(SolarisClient.getInstance().requestOtpForMobile(
                SolarisPreferences.getInstance().getPersonId(), countryCode + phoneNumber));
    }

    public Single<IdentificationResp> getIdentification(String identificationId) {
        return AbstractSingle.wrap(solarisRepository.getIdentification(identificationId));
    }

    public String getStoredAccountId() {
        return solarisRepository.getAccountId();
    }

    public Observable<AccountInformation> fetchAccountInformation(boolean forceReload) {
        return solarisRepository.getAccountInformation(forceReload);
    }
}
