/*
 * Holds one shared current ApplicationStep, starting from the step stored in the preferences.
 * Every change goes through a BehaviorSubject, so a new observer gets the current step at once.
 * isActive moves back one step along a fixed path and reports whether it could. clear moves
 * forward to the step whose code is one higher. setCurrent jumps to any step. A session token
 * string is stored alongside.
 */
package unnamed;

public class OnboardingStepManager implements SessionController {
    public static final String TAG = "hh3";
    public static OnboardingStepManager instance;

    public ApplicationStep currentStep;
    public BehaviorSubject<ApplicationStep> stepSubject;
    public String sessionToken;

    public OnboardingStepManager() {
        // The subject is seeded from currentStep, so currentStep must be loaded first.
        this.currentStep = loadInitialStep();
        this.stepSubject = BehaviorSubject.createDefault(this.currentStep);
    }

    public static OnboardingStepManager getInstance() {
        if (instance == null) {
            instance = new OnboardingStepManager();
        }
        return instance;
    }

    @Override
    public boolean isActive() {
        // From ADDRESS, successive calls go to PERSONAL_INFO_ADDITIONAL_SECOND, then
        // PERSONAL_INFO_ADDITIONAL, then PERSONAL_INFO, each returning true. A call at
        // PERSONAL_INFO, or at any unlisted step, returns false and emits nothing.
        switch (currentStep) {
            case DEVICE_BIND:
            case ADDRESS:
                currentStep = ApplicationStep.PERSONAL_INFO_ADDITIONAL_SECOND;
                stepSubject.onNext(currentStep);
                break;

            case PERSONAL_INFO_ADDITIONAL_SECOND:
                currentStep = ApplicationStep.PERSONAL_INFO_ADDITIONAL;
                stepSubject.onNext(currentStep);
                break;

            case PERSONAL_INFO_ADDITIONAL:
                currentStep = ApplicationStep.PERSONAL_INFO;
                stepSubject.onNext(currentStep);
                break;

            case TNC:
                // With the flag off, TNC falls through to default, so the step stays put and false
                // is returned.
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_SOLARIS_CARD_INTRO_PAGE")) {
                    currentStep = ApplicationStep.START;
                    stepSubject.onNext(currentStep);
                    break;
                }
                // without the intro page there is no step before TNC
            default:
                return false;
        }
        return true;
    }

    @Override
    public void clear() {
        // The next step is found by numeric code, so the step order depends on the codes
        // ApplicationStep assigns.
        currentStep = ApplicationStep.fromCode(currentStep.getCode() + 1);
        stepSubject.onNext(currentStep);
    }

    @Override
    public void setCurrent(ApplicationStep step) {
        this.currentStep = step;
        stepSubject.onNext(step);
    }

    public static ApplicationStep logStepChange(ApplicationStep step) {
        WpLogger.logVerbose(TAG, "Current step changed to " + step);
        return step;
    }

    @Override
    public Observable3<ApplicationStep> observeState() {
        // Every emission is logged at verbose level and passed on unchanged.
        return stepSubject.map(step -> logStepChange(step));
    }

    @Override
    public ApplicationStep getCurrent() {
        return currentStep;
    }

    @Override
    public void setToken(String token) {
        this.sessionToken = token;
    }

    @Override
    public String getToken() {
        return sessionToken;
    }

    public final ApplicationStep loadInitialStep() {
        // The stored step is read once, when the instance is constructed.
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        return prefs.getCurrentStep();
    }
}
