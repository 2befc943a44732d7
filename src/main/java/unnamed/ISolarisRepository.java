/*
 * Declares the data layer behind the Solaris screens; nearly every call answers through an
 * AbstractSingle or Observable2 typed with a bank model, while the push methods return nothing and
 * getAccountId returns directly.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Bank;
import com.samsung.android.samsungpay.gear.solaris.model.ChangePersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.ConfirmChangeReq;
import com.samsung.android.samsungpay.gear.solaris.model.ContractFile;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePersonResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractListResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractZipReq;
import com.samsung.android.samsungpay.gear.solaris.model.GetSeizuresResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationAuthorizeRequestResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationCreationReportReq;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationListResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationSessionResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.ReadSeizure;
import com.samsung.android.samsungpay.gear.solaris.model.RegisterTaxInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressReq;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank's calls the Solaris screens make: the person, the identification and its contracts,
 * the reference account, seizures, payouts, and the pushes the bank sends.
 */
public interface ISolarisRepository {

    AbstractSingle<String> requestWithPersonId(String bic, String iban);

    /**
     * The overdraft and credit line numbers travel in the same call as the IBAN, and the answer is
     * only a Boolean.
     */
    AbstractSingle<Boolean> registerReferenceAccount(String iban, String overdraftNumber, String creditLineNumber);

    AbstractSingle<Bank> getBank(String bankCode);

    AbstractSingle<CreatePersonResp> createPerson(Person person);

    AbstractSingle<IdentificationResp> reportIdentificationCreation(IdentificationCreationReportReq request);

    AbstractSingle<IdentificationAuthorizeRequestResp> authorizeIdentificationRequest(String id);

    AbstractSingle<GetContractListResp> getContractList(String identificationId);

    /**
     * Takes the same identification id as getContractList together with a GetContractZipReq, and
     * answers a ContractFile.
     */
    AbstractSingle<ContractFile> getContractFile(String identificationId, GetContractZipReq getContractZip);

    AbstractSingle<IdentificationListResp> getIdentificationList();

    AbstractSingle<IdentificationResp> getIdentification(String identificationId);

    AbstractSingle<IdentificationSessionResp> getIdentificationSession();

    AbstractSingle<IdentificationResp> updateIdentification(String identificationId, Number snapshotId);

    Observable2<Boolean> authorizationCompletedObservable();

    /**
     * Neither push method returns anything; the SolarisPushData type they take is the one
     * getAuthorizationPushes emits.
     */
    void pushAuthorization(SolarisPushData solarisPushData);

    void pushSolarisData(SolarisPushData solarisPushData);

    Observable2<SolarisPushData> getAuthorizationPushes();

    AbstractSingle<Person> getPerson(boolean refresh);

    AbstractSingle<ChangePersonInfoResp> changePersonInfo(String phoneNumber);

    /**
     * Takes the one-time code with a ConfirmChangeReq; changePersonInfo, which takes only the
     * phone number, answers a ChangePersonInfoResp, as getPersonInfo and updatePerson also do.
     */
    AbstractSingle<String> confirmChangePerson(String otp, ConfirmChangeReq confirmChangeReq);

    AbstractSingle<ValidateAddressResp> validateAddress(ValidateAddressReq validateAddressReq);

    /**
     * Takes a whole Person, as createPerson and updatePerson do, and answers a
     * RegisterTaxInfoResp.
     */
    AbstractSingle<RegisterTaxInfoResp> registerTaxInfo(Person person);

    AbstractSingle<Object> checkExistedCard();

    /**
     * The only member that hands back a plain String at once rather than through AbstractSingle or
     * Observable2.
     */
    String getAccountId();

    AbstractSingle<String> requestEmailVerification(String authenticationType, String emailAddress);

    AbstractSingle<ChangePersonInfoResp> getPersonInfo();

    AbstractSingle<ChangePersonInfoResp> updatePerson(Person mPerson);

    /**
     * Seizures come back as an ArrayList of the nested GetSeizuresResp.Seizures type, while
     * readSeizures takes one id and answers a List of ReadSeizure.
     */
    AbstractSingle<ArrayList<GetSeizuresResp.Seizures>> getSeizures2();

    AbstractSingle<List<ReadSeizure>> readSeizures(String id);

    AbstractSingle<String> createPayout(Amount amount);

    AbstractSingle<String> getAuthorizationId();

    /**
     * Two account streams: one of a single AccountInformation.Account, and one of the whole
     * AccountInformation that takes a forceReload flag.
     */
    Observable2<AccountInformation.Account> getAccountObservable();

    Observable2<AccountInformation> getAccountInformation(boolean forceReload);
}
