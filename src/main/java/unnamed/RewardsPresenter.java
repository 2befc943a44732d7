/*
 * Presenter for RewardsHomeView that calls rewards services through RewardsApi2 and mirrors the
 * connection state in the view. The constructor builds one connection listener, which
 * registerConnectionListener and unregisterConnectionListener add to and remove from
 * ConnectionManager; it hides the Bluetooth indicator on CONNECTED and shows it on DISCONNECTED.
 * enrollGlobalRewards3 records membership in RewardsPrefs, listPoliciesIfDue requests policies
 * only when the stored time is over a day old, and fetchMemberInfo asks for membership, points and
 * grade. Listener callbacks reach presenter state through the static accessors.
 */
package unnamed;

import android.view.View;

import com.samsung.android.samsungpay.gear.common.provider.ConnectionManager;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionEvents;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;

public class RewardsPresenter extends AbstractCardPresenter<RewardsHomeView> {
    public ConnectionEvents.Listener connectionListener;

    public RewardsPresenter() {
        // The listener is kept in a field so unregisterConnectionListener passes the very object
        // that registerConnectionListener added.
        this.connectionListener = state -> {
            RewardsPresenter.this.onConnectionChanged(state);
        };
    }

    private void onConnectionChanged(final ConnectionEvents.ChangeEvent connectionState) {
        Logger2.logInfo(this.logTag, "onChanged - " + connectionState);


        // Any state other than CONNECTED or DISCONNECTED leaves the indicator as it is.
        if (connectionState == ConnectionManager.ConnectionState.CONNECTED) {
            this.getView().setBluetoothVisibility(View.GONE);
        } else if (connectionState == ConnectionManager.ConnectionState.DISCONNECTED) {
            this.getView().setBluetoothVisibility(View.VISIBLE);
        }
    }

    public void enrollGlobalRewards3() {
        Logger2.logInfo(this.logTag, "enrollGlobalRewards() ");
        RewardsApi2.getInstance().enroll2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleFailure(RewardsApi2.Request requestType, PageInfo pageInfo) {
                Logger2.logInfo(RewardsPresenter.getEnrollFailTag(RewardsPresenter.this), "enrollGlobalRewards(),  onFailInUiThread()");
                // Failure stores non-member status before showing the dialog, while success stores
                // member status and leaves the view alone.
                RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setMember(false);
                ((RewardsHomeView) RewardsPresenter.getEnrollPresenter(RewardsPresenter.this)).showEnrollFailDialog();
            }

            @Override
            public void handleSuccess(RewardsApi2.Request requestType, PageInfo pageInfo) {
                Logger2.logInfo(RewardsPresenter.getEnrollSuccessTag(RewardsPresenter.this), "enrollGlobalRewards(),  onSuccessInUiThread()");
                RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setMember(true);
            }
        });
    }

    public void listPoliciesIfDue() {
        final long lastPolicyApiCalledTime =
                RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).getLastPolicyApiCalledTime();
        // Both times are compared as plain longs: with a stored time of 1000, the call happens
        // only once currentTime passes 86401000.
        final long currentTime = Long.parseLong(DateUtil.getGMTTime());
        if (Logger2.infoLogEnabled) {
            Logger2.logInfo(this.logTag, "Check period for policy api call: lastCalledTime: "
                    + lastPolicyApiCalledTime + ", currentTime: " + currentTime);
        }

        // call the policy API at most once a day
        if (lastPolicyApiCalledTime + 86400000L < currentTime) {
            if (Logger2.verboseLogEnabled) {
                Logger2.logVerbose(this.logTag, "Executing listingPolicies API.");
            }

            RewardsApi2.getInstance().listingPolicies2
                    (new RewardsApi2.MainThreadListener() {
                        @Override
                        public void handleFailure(RewardsApi2.Request requestType, PageInfo pageInfo) {
                            if (Logger2.debugLogEnabled) {
                                Logger2.logDebug(getPolicyFailTag(RewardsPresenter.this), "listingPolicies is failed.");
                            }
                        }

                        @Override
                        public void handleSuccess(RewardsApi2.Request requestType, PageInfo pageInfo) {
                            if (Logger2.infoLogEnabled) {
                                Logger2.logInfo(getPolicyTag(RewardsPresenter.this), "listingPolicies is succeed." +
                                        " Update last policy api called time to " + currentTime);
                            }
                            // Stores the currentTime read before the request, not the time the
                            // response arrived; a failure stores nothing, so the next call tries
                            // again.
                            RewardsPrefs.getInstance
                                    (MediatorHolder.getApplicationContext()).setPolicyUpdateTime(currentTime);
                        }
                    }, isIndiaPolicyEnabled());
        }
    }

    public void fetchMemberInfo() {
        RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getApplicationContext(),
                new RewardsApi2.MainThreadListener() {
                    @Override
                    public void handleFailure(RewardsApi2.Request requestType, PageInfo pageInfo) {
                        // The page title and URL are logged as the code string and the developer
                        // message.
                        Logger2.logInfo(getApiFailTag(RewardsPresenter.this), "onFail api: " + requestType.name() +
                                " codeString: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl());

                        // Returning early avoids touching the view when the presenter has none
                        // attached.
                        if (!isApiViewAttached(RewardsPresenter.this)) {
                            Logger2.logWarning(
                                    getApiAttachTag(RewardsPresenter.this), "View is not attached");
                            return;
                        }
                        ((RewardsHomeView) getApiFailPresenter(RewardsPresenter.this)).showError(pageInfo);

                    }

                    @Override
                    public void handleSuccess(RewardsApi2.Request requestType, PageInfo pageInfo) {
                        Logger2.logInfo(getApiSuccessTag(RewardsPresenter.this), "onSuccess api: " + requestType.name());

                        if (!isViewAttached(RewardsPresenter.this)) {
                            Logger2.logWarning(getEnrollAttachTag(RewardsPresenter.this), "View is not attached");
                            return;
                        }

                        // The EOS dialog shows only under rewards version 2; otherwise success has
                        // no effect beyond the log line.
                        if (GlobalRewardsUtil.isVersion2()) {
                            ((RewardsHomeView) getApiSuccessPresenter(RewardsPresenter.this)).showEOSDialog();
                        }
                    }
                }, RewardsApi2.UserInfoField.IS_MEMBER, RewardsApi2.UserInfoField.POINT_INFO,
                RewardsApi2.UserInfoField.GRADE_INFO);
    }

    /**
     * These static accessors give the anonymous listeners the presenter's logTag, view and
     * attachment state; several return the same value under different names.
     */
    public static String getApiSuccessTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static boolean isViewAttached(RewardsPresenter presenter) {
        return presenter.hasView();
    }

    public static String getEnrollSuccessTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static String getEnrollFailTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static RewardsView getEnrollPresenter(RewardsPresenter presenter) {
        return presenter.getView();
    }

    public static String getEnrollAttachTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static RewardsView getApiSuccessPresenter(RewardsPresenter presenter) {
        return presenter.getView();
    }

    public static String getApiFailTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static boolean isApiViewAttached(RewardsPresenter presenter) {
        return presenter.hasView();
    }

    public static String getApiAttachTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static RewardsView getApiFailPresenter(RewardsPresenter presenter) {
        return presenter.getView();
    }

    public static String getPolicyTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public static String getPolicyFailTag(RewardsPresenter presenter) {
        return presenter.logTag;
    }

    public void registerConnectionListener() {
        // Must be balanced by unregisterConnectionListener, which removes this same listener
        // object.
        ConnectionManager.getInstance().addListener(this.connectionListener);
    }

    @Override
    public void initialize() {
    }

    public boolean isIndiaPolicyEnabled() {
        // True only when the current country is India and the FEATURE_GLOBAL_REWARDS_INDIA_POLICY
        // flag is enabled.
        return CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.IN) &&
                FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_INDIA_POLICY");
    }

    public void unregisterConnectionListener() {
        ConnectionManager.getInstance().removeListener(this.connectionListener);
    }

    public void closePaymentOperation() {
        PaymentOperation.getInstance().isCaAlive();
    }
}
