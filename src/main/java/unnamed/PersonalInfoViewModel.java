/*
 * Backs an onboarding flow that gathers a person's details into the inherited person object,
 * tracks the current step and exposes repository calls as Single results. Steps move through a
 * shared step navigator and are also persisted in preferences. checkStartStep decides where
 * onboarding resumes, and markTncSigned and isTncExpired record and check a one-day terms
 * agreement window. The setters only change person; nothing is sent until submitPersonalInfo
 * passes person to createPerson. The birth date comes from a value the user set, from a profile's
 * social number, or from a fixed default.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.samsung.android.samsungpay.gear.common.idnv.model.IdnvUserProfile;
import com.samsung.android.samsungpay.gear.common.idnv.util.IdnvCommonUtil;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.CheckExistCard;
import com.samsung.android.samsungpay.gear.solaris.model.CreatePersonResp;
import com.samsung.android.samsungpay.gear.solaris.model.Identification;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.ValidateAddressRespItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalInfoViewModel extends PersonPresenterBase {

    public static final String TAG = "q34";

    /**
     * Shared singleton, so step changes made here are seen by every other holder of the navigator.
     */
    public SessionController stepNavigator = OnboardingStepManager.getInstance();
    public Calendar birthCalendar;
    /**
     * Completed in onCleared so its subscribers receive onComplete when the view model ends.
     */
    public BehaviorSubject<Person> personState = BehaviorSubject.create();
    public TermsDataSource termsRepository = Repositories.getTermsDataSource();

    public String countryCode = "";
    public String phoneNumber = "";

    public PersonalInfoViewModel() {
        // The inherited repository must be set here, since most calls below go through it.
        this.repositories = Repositories.getSolarisRepository();
    }

    public Person getPerson() {
        return person;
    }

    public String getAccountId(Context context) {
        return SamsungAccountHelper.getInstance(context).getAccessToken();
    }

    public Single<ProvTermsInfoList> getTermsInfo(Context context) {
        return termsRepository.fetchTermsInfo(context, true);
    }

    public Single<Boolean> checkPreContract(Context context) {
        return repositories.requestEmailVerification(
                "SERVICE_PRE_CONTRACT",
                SamsungAccountHelper.getInstance(context).getAccessToken())
                .map(value -> isPreContractEnabled(value));
    }

    public boolean isStepComplete() {
        return stepNavigator.isActive();
    }

    public void setStep(ApplicationStep step) {
        stepNavigator.setCurrent(step);
    }

    public Single<String> getPartnerPhone() {
        return termsRepository.getPartners(false)
                .map(partners -> getFirstPartnerPhone(partners));
    }

    public Observable3<ApplicationStep> getStepFlow() {
        return stepNavigator.observeState();
    }

    public Single<Boolean> hasPartnersFlow(boolean includeAll) {
        return termsRepository.getPartners(includeAll)
                .map(partners -> hasPartners(partners));
    }

    public Single<Boolean> checkStartStep() {
        // A persisted TNC step resumes without a network call; otherwise the existing-card check
        // sets the step, and the result is true only when it falls back to START.
        if (ApplicationStep.TNC.getCode()
                == SolarisPreferences.getInstance().getCurrentStep().getCode()) {
            WpLogger.logVerbose(TAG, "Start from Tnc Step");
            return Single.just(true);
        }
        return repositories.checkExistedCard()
                .map(response -> resolveProvisioningStep(response));
    }

    public void markTncSigned() {
        // The same timestamp goes to person and to preferences, so isTncExpired can later compare
        // against the stored value.
        person.tncSignedAt = CardNumberValidator.currentTimeOffsetMillis();
        SolarisPreferences.getInstance()
                .setSolarisTncAgreeTime(person.tncSignedAt);
        stepNavigator.setCurrent(ApplicationStep.PERSONAL_INFO);
    }

    public boolean isTncExpired() {
        Long now = CardNumberValidator.currentTimeOffsetMillis();
        // Example: agreement stored at T and now at T + 86,400,001 ms gives elapsed above one day,
        // so the result is true. Within the day, the stored time is copied back into person, and a
        // zero value means none was stored, so it also counts as expired.
        long elapsed = now.longValue()
                - SolarisPreferences.getInstance()
                .getSolarisTncAgreeTime()
                .longValue();
        Long elapsedMillis = Long.valueOf(elapsed);
        if (elapsedMillis.longValue() > 86400000L) {
            return true;
        }
        person.tncSignedAt =
                SolarisPreferences.getInstance().getSolarisTncAgreeTime();
        if (person.tncSignedAt.longValue() == 0L) {
            return true;
        }
        return false;
    }

    public void setPersonalDetails(
            String salutation,
            String firstName,
            String lastName,
            String birthCity) {
        person.salutation = salutation;
        person.firstName = firstName;
        person.lastName = lastName;
        // Resolved through getBirthCalendar as yyyy-MM-dd, or an empty string when no calendar can
        // be built.
        person.birthdate = getBirthDate(MediatorHolder.getContext());
        person.birthCity = birthCity;
    }

    public void setEmployment(String status, String taxNumber) {
        person.employmentStatus = status;
        // An empty tax number keeps whatever taxNumber was set earlier.
        if (!TextUtils.isEmpty(taxNumber)) {
            person.taxNumber = taxNumber;
        }
    }

    public void setContactDetails(
            String email,
            String nationality,
            String country,
            String phone,
            boolean fatcaRelevant) {
        person.email = email;
        person.nationality = nationality;
        person.fatcaRelevant = fatcaRelevant;
        this.phoneNumber = phone;
        this.countryCode = country;
        // The raw phone and country stay in fields for reuse, while person receives the formatted
        // number.
        String formatted = PhoneUtils.formatPhoneNumber(country, phone);
        WpLogger.logAsVerbose(TAG, "Formatted Phone number :" + formatted);
        person.mobileNumber = formatted;
    }

    @Override
    public void setAddress(Person.Address address) {
        person.address = address;
    }

    @Override
    public Single<List<ValidateAddressRespItem>> setAddresses(
            Person.Address home,
            Person.Address contact) {
        // Both addresses are stored before the base validation runs, so person keeps them even if
        // validation fails.
        person.address = home;
        person.contactAddress = contact;
        return super.setAddresses(home, contact);
    }

    public void setValidationFailedTaxNumber(String tax) {
        person.validationFailedTaxNumber = tax;
    }

    public Single<Boolean> submitPersonalInfo() {
        return repositories.createPerson(person)
                .map(response -> isPersonCreated(response));
    }

    public boolean validateTaxNumber(String tax) {
        return CardNumberValidator.isValidNumber(tax);
    }

    public String getBirthDate(Context context) {
        // Fixed US locale gives ASCII digits in a stable format for the data sent, unlike
        // getBirthDateFormatted, which follows the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = getBirthCalendar(context);
        return calendar != null ? formatter.format(calendar.getTime()) : "";
    }

    public Calendar getBirthCalendar(Context context) {
        // The cached value is reused once set. When the profile has a null or unparseable social
        // number, parsing yields null and the lookup is retried on the next call.
        if (birthCalendar != null) {
            return birthCalendar;
        }
        IdnvUserProfile profile = IdnvCommonUtil.getUserProfile(context);
        if (profile != null) {
            WpLogger.logAsVerbose(TAG, "idnvUserProfile.socialNo:"
                    + (TextUtils.isEmpty(profile.socialNo) ? "empty" : "set"));
            birthCalendar = parseBirthCalendar(profile.socialNo);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Month is zero-based, so the default is 1 January 1990 at the current time of day.
            calendar.set(1990, 0, 1);
            birthCalendar = calendar;
        }
        return birthCalendar;
    }

    public String getBirthDateFormatted(Context context) {
        String pattern = DateFormat.getBestDateTimePattern(
                Locale.getDefault(),
                "yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = getBirthCalendar(context);
        if (calendar == null) {
            return "";
        }
        return formatter.format(calendar.getTime());
    }

    public void setBirthDate(int year, int month, int day) {
        if (birthCalendar == null) {
            birthCalendar = Calendar.getInstance();
        }
        // Month is zero-based as in Calendar, and the time-of-day fields keep their existing
        // values.
        birthCalendar.set(year, month, day);
    }

    /**
     * Any birth time after the value returned here means the person is under 18 now.
     */
    public long getMinBirthMillis() {
        Calendar calendar = Calendar.getInstance();
        // The result is this moment moved 18 years back.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 18);
        return calendar.getTimeInMillis();
    }

    public long getMaxBirthMillis() {
        Calendar calendar = Calendar.getInstance();
        // Any birth time before this value means the person is over 80 now.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 80);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onCleared() {
        personState.onComplete();
        super.onCleared();
    }

    public Calendar parseBirthCalendar(String socialNo) {
        // Example: "19900115" parses to 15 January 1990. Null input or a parse failure returns
        // null, which getBirthCalendar passes on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        if (socialNo == null) {
            return null;
        }
        try {
            calendar.setTime(formatter.parse(socialNo));
            return calendar;
        } catch (ParseException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * When person and identification are both present, the step becomes DEVICE_BIND and
     * identification is marked complete. Any other CheckExistCard gives TNC, and any other
     * response type gives START. Preferences and the navigator are updated together so a restart
     * resumes at the same step. Only START returns true.
     */
    private Boolean resolveProvisioningStep(Object response) {
        if (response instanceof CheckExistCard) {
            CheckExistCard exists = (CheckExistCard) response;
            if (hasPerson(exists) && hasIdentification(exists)) {
                WpLogger.logAsVerbose(TAG, "isProvisioningStep DEVICE_BIND");
                SolarisPreferences.getInstance()
                        .setCurrentStep(ApplicationStep.DEVICE_BIND);
                SolarisPreferences.getInstance().setIdentificationCompleted(true);
                stepNavigator.setCurrent(ApplicationStep.DEVICE_BIND);
                return false;
            }
            WpLogger.logAsVerbose(TAG, "isProvisioningStep TNC");
            SolarisPreferences.getInstance()
                    .setCurrentStep(ApplicationStep.TNC);
            stepNavigator.setCurrent(ApplicationStep.TNC);
            return false;
        }
        WpLogger.logAsVerbose(TAG, "isProvisioningStep not CheckExistCard, START");
        SolarisPreferences.getInstance()
                .setCurrentStep(ApplicationStep.START);
        stepNavigator.setCurrent(ApplicationStep.START);
        return true;
    }

    /**
     * Requires a non-null identification with a non-empty id and its completed flag set.
     */
    public final boolean hasIdentification(CheckExistCard response) {
        Identification identification = response.identification;
        return identification != null
                && !TextUtils.isEmpty(identification.id)
                && response.identification.completed;
    }

    public final boolean hasPerson(CheckExistCard response) {
        return response.person != null
                && !TextUtils.isEmpty(response.person.id);
    }

    /**
     * Reads only the first partner. It returns an empty string when the list is null or empty, or
     * when that partner has no cs entry.
     */
    public static String getFirstPartnerPhone(List partners) {
        if (partners == null
                || partners.isEmpty()
                || ((Partners.Partner) partners.get(0)).cs == null) {
            return "";
        }
        return ((Partners.Partner) partners.get(0)).cs.phone;
    }

    public static Boolean hasPartners(List partners) {
        if (partners == null || partners.isEmpty()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public static Boolean isPreContractEnabled(String value) {
        return Boolean.TRUE;
    }

    /**
     * Null-safe: a null response or missing person counts as not created.
     */
    public static Boolean isPersonCreated(CreatePersonResp response) {
        return response != null && response.person != null;
    }
}
