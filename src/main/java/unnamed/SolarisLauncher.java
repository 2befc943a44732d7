package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationActivity;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisDeviceBindActivity;
import com.samsung.android.samsungpay.gear.solaris.provisioning.SolarisProvisioningActivity;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

/**
 * Opens the Solaris card onboarding at the screen of the step it stopped at. The step is the one
 * stored in SolarisPreferences and held by OnboardingStepManager; each screen moves it on itself.
 */
public class SolarisLauncher {
    public static final String TAG = "SolarisLauncher";

    /**
     * The screen that hosts a step, or null for the steps after the card registration, where the
     * onboarding is over.
     */
    public static Class<?> getActivityForStep(ApplicationStep step) {
        if (step == null) {
            return SolarisProvisioningActivity.class;
        }
        switch (step) {
            case START:
            case TNC:
            case PERSONAL_INFO:
            case PERSONAL_INFO_ADDITIONAL:
            case PERSONAL_INFO_ADDITIONAL_SECOND:
            case ADDRESS:
                return SolarisProvisioningActivity.class;
            case DEVICE_BIND:
                return SolarisDeviceBindActivity.class;
            case START_BANK_VALIDATION:
            case SNAPSHOT:
            case BANK_VALIDATION_COMPLETED:
                return BankValidationActivity.class;
            case CHECK_APPLICATIONS:
            case CREATE_APPLICATIONS:
            case CONFIRM_APPLICATIONS:
            case INTRO_INSTALLMENT:
            case REVIEW_AND_START_QES:
            case START_QES_OTP:
                return SolarisCheckApplicationActivity.class;
            case CREATE_ACCOUNT:
            case REFERENCE_ACCOUNT_ACTIVATION:
                return SolarisAccountsActivity.class;
            case CARD_REG_BLOCKED:
            case CARD_REG:
                return SolarisCardProvisioningActivity.class;
            default:
                return null;
        }
    }

    /**
     * Loads the stored step into the step manager. Without a stored step the onboarding starts
     * at START with the intro page, else at TNC.
     */
    public static void checkInitStep() {
        ApplicationStep step = SolarisPreferences.getInstance().getCurrentStep();
        if (step == null) {
            step = FeatureFlags.isEnabled("FEATURE_SUPPORT_SOLARIS_CARD_INTRO_PAGE") ? ApplicationStep.START : ApplicationStep.TNC;
            SolarisPreferences.getInstance().setCurrentStep(step);
        }
        WpLogger.logVerbose(TAG, "checkInitStep : " + step);
        OnboardingStepManager.getInstance().setCurrent(step);
    }

    /**
     * The intent for the current step, or null when the onboarding is over. A context that is not
     * an activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getStartIntent(Context context) {
        if (context == null) {
            return null;
        }
        checkInitStep();
        Class<?> target = getActivityForStep(OnboardingStepManager.getInstance().getCurrent());
        if (target == null) {
            WpLogger.logVerbose(TAG, "onboarding is over");
            return null;
        }
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getLaunchIntent() {
        return getStartIntent(MediatorHolder.getApplicationContext());
    }

    public static Intent getRegistrationIntent(Context context) {
        return getStartIntent(context);
    }

    /**
     * The Solaris card's detail on the main screen, or null while no Solaris card is registered.
     */
    public static Intent getDetailIntent() {
        String enrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
        if (TextUtils.isEmpty(enrollmentId)) {
            return null;
        }
        Intent intent = new Intent(MediatorHolder.getApplicationContext(), ActivityClassProvider.getSpayMainActivityClass());
        intent.setAction("com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardDetailFragment");
        intent.putExtra(ReceiptConstants.cardIdKey, enrollmentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startSolarisCard(Context context) {
        launch(context);
    }

    public static void launch(Context context) {
        Intent intent = getStartIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void launch(Fragment fragment) {
        Intent intent = getStartIntent(fragment.getActivity());
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    /**
     * A registered Solaris card goes through the card verification; without one the onboarding
     * opens.
     */
    public static void checkVerifyCard(SpayBaseActivity activity) {
        if (activity == null) {
            return;
        }
        String enrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
        if (!TextUtils.isEmpty(enrollmentId)) {
            activity.checkVerifyCard(enrollmentId);
        } else {
            launch(activity);
        }
    }
}
