/*
 * Drives the rewards enrollment screen for a PolicyView. handleIntent picks the page type from the
 * launching intent, loadPolicies shows the cached policy and then fetches the current one, and
 * onNextClicked either moves on when already enrolled or runs enrollment. Enrollment runs off the
 * main thread as a chain of policy-listing, enroll and user-information requests that stops at the
 * first result with a nonzero page count, and the view is updated when it completes. In home mode
 * a successful policy fetch also checks membership and silently enrolls a member who is not yet
 * enrolled locally.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.AsyncExecutor;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class RewardsEnrollPresenter extends AbstractCardPresenter<PolicyView> {

    public Context appContext;
    public RewardsApi2 rewardsRepository;
    public SharedPreferences preferences;
    // 0: join, 2: home, 1: default
    public int pageType = 1;
    /**
     * Set by enroll to the presenter that should receive the result; it is held weakly, so a
     * pending request does not keep that presenter reachable.
     */
    public WeakReference<RewardsEnrollPresenter> callerRef;
    /**
     * True when enrollment was started silently from checkMembership. onDone then only marks the
     * intro as shown on success, instead of navigating or showing errors.
     */
    public boolean inBackground;
    public boolean isJoin;

    @Override
    public void initialize() {
    }

    public RewardsEnrollPresenter(final Context context, final RewardsApi2 rewardsRepository, final SharedPreferences sharedPreferences) {
        // Context and preferences are required, the repository is not checked, and only the
        // application context is kept.
        if (context == null) {
            throw new IllegalArgumentException("context");
        } else if (sharedPreferences == null) {
            throw new IllegalArgumentException("sharedPreferences");
        }
        this.appContext = context.getApplicationContext();
        this.rewardsRepository = rewardsRepository;
        this.preferences = sharedPreferences;
    }

    /**
     * Runs only in home mode when not already enrolled locally, and asks the server for the
     * membership field alone.
     */
    public void checkMembership() {
        if (!isHomeMode() || isEnrolled()) return;
        getView().showLoading();
        RewardsApi2.getInstance().retrievingUserInformation2(appContext, new RewardsApi2.MainThreadListener(){

            @Override
            public void handleFailure(RewardsApi2.Request api, PageInfo pageInfo) {
                WpLogger.logInfo(logTag, ("onFail api: " + api.name() + " codeString: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl()));
                // On failure the loading indicator is only hidden; the membership check shows no
                // error.
                if (!hasView()) {
                    WpLogger.logWarning(logTag, "View is not attached");
                    return;
                }
                getView().hideLoading();
            }

            @Override
            public void handleSuccess(RewardsApi2.Request api, PageInfo pageInfo) {
                WpLogger.logInfo(logTag, ("onSuccess api: " + api.name()));
                if (!hasView()) {
                    WpLogger.logWarning(logTag, "View is not attached");
                    return;
                }
                // A server-side member who lacks local enrollment is enrolled in the background.
                // That path leaves hideLoading to the completion callback in enroll.
                if (((RetrievingUserInformationResponse)pageInfo.getPayload()).isMember && !RewardsEnrollPresenter.this.isEnrolled()) {
                    RewardsEnrollPresenter.this.enroll(MediatorHolder.getApplicationContext(), rewardsRepository, preferences, RewardsEnrollPresenter.this.isIndiaPolicy(), RewardsEnrollPresenter.this, true);
                    return;
                }
                getView().hideLoading();
            }

        }, RewardsApi2.UserInfoField.IS_MEMBER);
    }

    /**
     * An already enrolled user skips the network and goes straight to the next page; otherwise
     * enrollment runs in the foreground with the loading indicator shown.
     */
    public void onNextClicked() {
        if (this.isEnrolled()) {
            this.goToNextPage();
            return;
        }
        this.enroll(appContext, this.rewardsRepository, this.preferences, isIndiaPolicy(), this, false);
    }

    public void loadPolicies() {
        this.getView().showLoading();
        // Shows the cached policy at once, if there is one, while the fresh policy loads.
        Policy policy = this.getPolicy();
        if (policy != null) {
            this.getView().showPolicy(policy);
        }

        this.rewardsRepository.listingPolicies2(new RewardsApi2.MainThreadListener() {

            @Override
            public void handleFailure(RewardsApi2.Request api, PageInfo pageInfo) {
                WpLogger.logInfo(logTag, ("onFail api: " + api.name() + " codeString: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl()));
                if (!hasView()) {
                    WpLogger.logWarning(logTag, "View is not attached");
                    return;
                }
                getView().hideLoading();
                getView().showError(pageInfo);
            }

            @Override
            public void handleSuccess(RewardsApi2.Request api, PageInfo pageInfo) {
                if (!hasView()) {
                    WpLogger.logWarning(logTag, "View is not attached");
                    return;
                }
                ListingPoliciesResponse response = (ListingPoliciesResponse)pageInfo.getPayload();
                getView().showPolicy(response.policy);
                getView().hideLoading();
                // Membership is checked only after the policies load, and checkMembership returns
                // early outside home mode.
                RewardsEnrollPresenter.this.checkMembership();
            }

        }, isIndiaPolicy());
    }

    /**
     * Counts as enrolled only when the joined flag is set and a non-empty user id is stored;
     * either one alone is not enough.
     */
    public final boolean isEnrolled() {
        return RewardsPrefs.getInstance(this.appContext).isJoined() && !TextUtils.isEmpty(RewardsPrefs.getInstance(this.appContext).getUserId());
    }

    public final void goToNextPage() {
        WpLogger.logInfo(logTag, "nextPage");
        // Only the join (0) and home (2) pages lead to showLoading2, while the default page (1)
        // calls showError with no argument. The intro is marked as shown in every case.
        if (this.pageType != 0 && this.pageType != 2) {
            this.getView().showError();
        } else {
            this.getView().showLoading2();
        }
        this.markIntroShown();
    }

    /**
     * apply commits to memory at once and writes to disk in the background, so later reads see the
     * flag right away.
     */
    public void markIntroShown() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(RewardsPrefKeys.DID_CONFIRM_INTRO_KEY, true);
        editor.apply();
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            WpLogger.logInfo(logTag, "setIntent, intent is null");
            return;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        String intro_mode = null;
        boolean isHomeMode = false;
        WpLogger.logInfo(logTag, "setIntent. intent.getAction(): " + action + ", intent.getData(): " + data);
        if (data != null) {
            intro_mode = data.getQueryParameter("intro_mode");
            // Home mode needs the query parameter intro_mode to equal "home" exactly. When the
            // intent has no action, the action query parameter is used instead.
            isHomeMode = !TextUtils.isEmpty(intro_mode) && intro_mode.equals("home");
            if (action == null) {
                action = data.getQueryParameter("action");
            }
        }
        // The join action wins over home mode. With neither, pageType keeps its previous value,
        // which is 1 by default.
        if ("rewards_join".equals(action)) {
            this.pageType = 0;
        } else if (isHomeMode) {
            this.pageType = 2;
        }
        WpLogger.logInfo(logTag, "setIntent. mType: " + this.pageType);
    }

    /**
     * Overwrites this presenter's context, repository, preferences and flag with the arguments, so
     * later calls use them. Both shown callers pass isIndiaPolicy() as isJoin.
     */
    public void enroll(final Context context, final RewardsApi2 rewardsRepository, final SharedPreferences preferences, final boolean isJoin, final RewardsEnrollPresenter caller, final boolean inBackground) {
        this.callerRef = new WeakReference<RewardsEnrollPresenter>(caller);
        this.inBackground = inBackground;
        this.appContext = context.getApplicationContext();
        this.rewardsRepository = rewardsRepository;
        this.preferences = preferences;
        this.isJoin = isJoin;
        if (this.inBackground) {
            WpLogger.logInfo(logTag, "Try enrollment in background");
        } else {
            RewardsEnrollPresenter presenter = callerRef.get();
            if (presenter != null) {
                presenter.getView().showLoading();
            }
        }
        AsyncExecutor.runAsync(new AsyncExecutor.AsyncTask2<PageInfo>() {
            @Override
            public PageInfo run() {
                try {
                    PageInfo response;
                    // A policy agreed time of -1 means no agreement is stored, so the policies are
                    // listed first.
                    boolean policyNeeded = RewardsPrefs.getInstance(context).getPolicyAgreedTime() == -1;
                    if (policyNeeded) {
                        WpLogger.logInfo(logTag, "Execute listingPolicies");
                        // get blocks this worker thread until the request finishes. A null
                        // listener is passed, and the result is read from the returned future.
                        response = RewardsEnrollPresenter.this.rewardsRepository.listingPolicies2(null, RewardsEnrollPresenter.this.isJoin).get();
                        WpLogger.logInfo(logTag, "Execute listingPolicies response: " + response.getPages());
                        // Any nonzero page count is treated as a failure and returned at once,
                        // which skips the later requests; for example, a failed enroll returns
                        // before user information is fetched.
                        if (response.getPages() != 0) {
                            return response;
                        }
                    } else {
                        WpLogger.logInfo(logTag, "Don't execute listingPolicies");
                    }
                    response = RewardsEnrollPresenter.this.rewardsRepository.enroll2(null).get();
                    WpLogger.logInfo(logTag, "Execute enroll response: " + response.getPages());
                    if (response.getPages() != 0) {
                        return response;
                    }
                    WpLogger.logInfo(logTag, "Execute retrievingUserInformation");
                    response = RewardsEnrollPresenter.this.rewardsRepository.retrievingUserInformation2(appContext, null, RewardsApi2.UserInfoField.GRADE_INFO, RewardsApi2.UserInfoField.POINT_INFO, RewardsApi2.UserInfoField.ACCUMULATION_INFO).get();
                    if (WpLogger.INFO_ENABLED) {
                        WpLogger.logInfo(logTag, "Execute retrievingUserInformation response: " + response.getPages());
                    }
                    return response;
                } catch (InterruptedException | ExecutionException e) {
                    if (WpLogger.EXCEPTION_ENABLED) {
                        WpLogger.logException(logTag, e);
                    }
                    PageInfo errorInfo = new PageInfo();
                    errorInfo.setPages(-1);
                    return errorInfo;
                }
            }
        }).setCallback(new AsyncExecutor.ResultCallback<PageInfo>() {

            @Override
            public void onDone(final PageInfo result) {
                // If the caller has been collected or its view is detached, the result is dropped.
                RewardsEnrollPresenter presenter = callerRef.get();
                if (presenter == null) {
                    return;
                }
                if (!presenter.hasView()) {
                    WpLogger.logWarning(logTag, "View is not attached");
                    return;
                }
                PolicyView view = presenter.getView();
                view.hideLoading();
                if (RewardsEnrollPresenter.this.inBackground) {
                    WpLogger.logInfo(logTag, "Enroll in background " + result.getPages() + " isJoin : " + presenter.isEnrolled());
                    // A background run stops here: success only records the intro as shown, and a
                    // failure is only logged.
                    if (result.getPages() == 0) {
                        presenter.markIntroShown();
                    }
                    return;
                }
                if (result.getPages() == 0) {
                    WpLogger.logInfo(logTag, "onSuccess");
                    presenter.goToNextPage();
                } else {
                    WpLogger.logError(logTag, "onFail  codeString: " + result.getTitle() + " devMessage: " + result.getUrl());
                    // In home mode an unsupported-version error still moves on to the next page
                    // instead of showing the error.
                    if (presenter.isHomeMode() &&
                            ErrorCode.RWD_UNSUPPORTED_VERSION == ErrorCode.fromCode(result.getTitle())) {
                        presenter.goToNextPage();
                        return;
                    }
                    view.showError(result);
                }
            }
        });
    }

    public Policy getPolicy() {
        return GlobalRewardsUtil.getCachePolicy();
    }

    public boolean isIndiaPolicy() {
        // Requires both that the current country is India and that the feature flag is enabled.
        return CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.IN)
                && FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_INDIA_POLICY");
    }

    public boolean isHomeMode() {
        return this.pageType == 2;
    }
}
