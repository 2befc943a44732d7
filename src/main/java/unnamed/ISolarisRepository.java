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

    ko3<String> requestWithPersonId(String bic, String iban);

    ko3<Boolean> registerReferenceAccount(String iban, String overdraftNumber, String creditLineNumber);

    ko3<Bank> getBank(String bankCode);

    ko3<CreatePersonResp> createPerson(Person person);

    ko3<IdentificationResp> reportIdentificationCreation(IdentificationCreationReportReq request);

    ko3<IdentificationAuthorizeRequestResp> authorizeIdentificationRequest(String id);

    ko3<GetContractListResp> getContractList(String identificationId);

    ko3<ContractFile> getContractFile(String identificationId, GetContractZipReq getContractZip);

    ko3<IdentificationListResp> getIdentificationList();

    ko3<IdentificationResp> getIdentification(String identificationId);

    ko3<IdentificationSessionResp> getIdentificationSession();

    ko3<IdentificationResp> updateIdentification(String identificationId, Number snapshotId);

    Observable2<Boolean> authorizationCompletedObservable();

    void pushAuthorization(SolarisPushData solarisPushData);

    void pushSolarisData(SolarisPushData solarisPushData);

    Observable2<SolarisPushData> getAuthorizationPushes();

    ko3<Person> getPerson(boolean refresh);

    ko3<ChangePersonInfoResp> changePersonInfo(String phoneNumber);

    ko3<String> confirmChangePerson(String otp, ConfirmChangeReq confirmChangeReq);

    ko3<ValidateAddressResp> validateAddress(ValidateAddressReq validateAddressReq);

    ko3<RegisterTaxInfoResp> registerTaxInfo(Person person);

    ko3<Object> checkExistedCard();

    String getAccountId();

    ko3<String> requestEmailVerification(String authenticationType, String emailAddress);

    ko3<ChangePersonInfoResp> getPersonInfo();

    ko3<ChangePersonInfoResp> updatePerson(Person mPerson);

    ko3<ArrayList<GetSeizuresResp.Seizures>> getSeizures2();

    ko3<List<ReadSeizure>> readSeizures(String id);

    ko3<String> createPayout(Amount amount);

    ko3<String> getAuthorizationId();

    Observable2<AccountInformation.Account> getAccountObservable();

    Observable2<AccountInformation> getAccountInformation(boolean forceReload);
}
