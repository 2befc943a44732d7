/*
 * Runs rewards requests on a thread pool and turns each transport reply, a PageInfo, into a
 * listener call. Each public method ending in 2 submits its private Sync method and returns the
 * Future. The Sync method calls RewardsApi with the Request ordinal as id and reads getPages() as
 * status: 0 is success, -1 is failure, and any other value triggers no listener call. All but
 * accumulate rewrite a status 0 that has a missing payload to -1, so the Future and the listener
 * agree. Some results are stored in RewardsPrefs before success is reported. MainThreadListener
 * reposts callbacks onto the main looper.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesForIndiaResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RewardsApi2 {

    public static final String TAG = "r71";

    /**
     * Set by the first getInstance call and returned unchanged afterwards.
     */
    public static RewardsApi2 instance;

    public RewardsApi transport;
    /**
     * A cached pool reuses an idle thread or starts a new one per submit, so concurrent requests
     * do not wait behind each other.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public RewardsApi2(RewardsApi transport, SharedPreferences preferences) {
        this.transport = transport;
    }

    public static RewardsApi2 getInstance() {
        if (instance == null) {
            // The application context from MediatorHolder must already be available when
            // getInstance is first called.
            Context context = MediatorHolder.getApplicationContext();
            instance = new RewardsApi2(
                    new GlobalRewardsApi(),
                    new EncryptedPreferences(context.getSharedPreferences(RewardsPrefsKeys.PREFS_NAME,
                            Context.MODE_PRIVATE))
            );
        }
        return instance;
    }

    /**
     * Retrieve transaction history
     *
     * @param from  date, or {@code null}
     * @param to    date, or {@code null}
     * @param limit transaction count limit
     */
    public Future<PageInfo> retrievingTransactionHistory2(final Date from, final Date to,
                                                          final int limit, final Listener listener) {
        WpLogger.logInfo(TAG, "retrievingTransactionHistory()");
        // The Future yields the same PageInfo the listener receives. A plain Listener is called on
        // the pool thread.
        return executor.submit(() ->
                retrievingTransactionHistorySync(from, to, limit, listener));
    }

    private PageInfo retrievingTransactionHistorySync(final Date from, final Date to,
                                                      final int limit, final Listener listener) {
        // A null date is sent as null. Any other date becomes eight digits of year, month and day
        // in the default time zone.
        PageInfo pageInfo = transport.retrievingTransactionHistory(
                Request.REQUEST_RETRIEVING_TRANSACTION_HISTORY.ordinal(),
                from == null ? null : formatDate(from), to != null ? formatDate(to) : null, limit);

        if (pageInfo.getPages() == 0) {
            if (pageInfo.getPayload() == null) {
                // A status of 0 with no payload is reported as failure, and the returned page is
                // changed to match.
                pageInfo.setPages(-1);
                notifyFailure(listener, Request.REQUEST_RETRIEVING_TRANSACTION_HISTORY, pageInfo);
                return pageInfo;
            }
            notifySuccess(listener, Request.REQUEST_RETRIEVING_TRANSACTION_HISTORY, pageInfo);
        } else if (pageInfo.getPages() == -1) {
            notifyFailure(listener, Request.REQUEST_RETRIEVING_TRANSACTION_HISTORY, pageInfo);
        }
        return pageInfo;
    }

    /**
     * Retrieve user information
     *
     * @param fields field to retrieve
     * @throws IllegalArgumentException if fields is {@code null} or length is 0
     */
    public Future<PageInfo> retrievingUserInformation2(Context context, final Listener listener,
                                                       final UserInfoField... fields) {
        WpLogger.logInfo(TAG, "retrievingUserInformation()");
        // The check runs on the caller's thread, so bad arguments throw before anything is
        // submitted.
        if (fields == null || fields.length == 0) {
            throw new IllegalArgumentException("fields");
        }
        return executor.submit(() ->
                retrievingUserInformationSync(fields, listener, context));
    }

    private PageInfo retrievingUserInformationSync(final UserInfoField[] fields, final Listener listener, Context context) {
        // Each field is sent under its wire name; for example, POINT_INFO becomes "pointInfo".
        String[] encodedFields = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            encodedFields[i] = fields[i].toString();
        }

        PageInfo pageInfo = transport
                .retrievingUserInformation(Request.REQUEST_RETRIEVING_USER_INFORMATION.ordinal(), null, encodedFields);
        if (pageInfo.getPages() == 0) {
            RetrievingUserInformationResponse body = (RetrievingUserInformationResponse)
                    pageInfo.getPayload();

            if (body == null) {
                pageInfo.setPages(-1);
                notifyFailure(listener, Request.REQUEST_RETRIEVING_USER_INFORMATION, pageInfo);
                return pageInfo;
            }

            if (body.pointInfo != null) {
                WpLogger.logVerbose(TAG, "setPointInfo pointBalance: " + body.pointInfo.pointBalance);
                // The old balance is read before it is overwritten, so the two can be compared.
                // For example, 100 stored and 120 received stores "120" and sends the broadcast.
                // Equal values store the same number and send nothing.
                int currentPoint = RewardsPrefs.getInstance(context).getPointBalance();
                int newPoint = body.pointInfo.pointBalance;
                RewardsPrefs.getInstance(context).setPointBalance(String.valueOf(newPoint));
                // expiredPointInfo is only logged and is not stored.
                if (body.pointInfo.expiredPointInfo != null) {
                    WpLogger.logVerbose(TAG, "setPolicy expiredPointInfo: " +
                            new JsonConverter().toJson(body.pointInfo.expiredPointInfo));
                }
                if (currentPoint != newPoint) {
                    // The check skips building the message when info logging is off.
                    if (WpLogger.isInfoLogEnabled) {
                        WpLogger.logInfo(TAG,
                                "Because rewards point is changed(" + currentPoint +
                                        " --> " + newPoint + "), send local notification.");
                    }
                    GlobalRewardsUtil.sendPointsUpdatedBroadcast(context);
                }
            }

            if (body.gradeInfo != null) {
                final String gradeInfo = new JsonConverter().toJson(body.gradeInfo);
                WpLogger.logVerbose(TAG, "setGradeInfo gradeInfo: " + gradeInfo);
                RewardsPrefs.getInstance(context).setGradeInfo(gradeInfo);
            }

            if (body.accumulationInfo != null) {
                final String accumulationInfo = new JsonConverter().toJson(body.accumulationInfo);
                WpLogger.logInfo(TAG, "setAccumulationInfo accumulationInfo.timeZone: "
                        + body.accumulationInfo.timezone
                        + ", accumulationInfo.lastPointApprovalTimestamp: "
                        + body.accumulationInfo.lastPointApprovalTimestamp
                        + ", accumulationInfo.dailyPaymentCount"
                        + body.accumulationInfo.dailyPaymentCount);
                RewardsPrefs.getInstance(context).setAccumulationInfo(accumulationInfo);
            }

            // A true isMember sets the stored flag, but a false one leaves it as it was, so this
            // path never clears membership.
            if (body.isMember) {
                RewardsPrefs.getInstance(context).setMember(true);

            }
            // Written on every successful reply with a body, whether or not the other sections
            // were present.
            RewardsPrefs.getInstance(context).setVersion2(body.isVersion2);

            // Success is reported only after all preference writes, so a listener reading
            // RewardsPrefs sees the new values.
            notifySuccess(listener, Request.REQUEST_RETRIEVING_USER_INFORMATION, pageInfo);

        } else if (pageInfo.getPages() == -1) {
            notifyFailure(listener, Request.REQUEST_RETRIEVING_USER_INFORMATION, pageInfo);
        }
        return pageInfo;
    }

    /**
     * Null is rejected. A new SimpleDateFormat is built per call because the class keeps mutable
     * state, and pool threads could otherwise share one instance.
     */
    public String formatDate(final Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date");
        }
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /**
     * Accumulate transactions
     *
     * @param accumulateTransactions to be accumulated
     */
    public Future<PageInfo> accumulate2(final List<AccumulateTransaction> accumulateTransactions,
                                        final Listener listener) {
        WpLogger.logInfo(TAG, "accumulate()");
        return executor.submit(() -> accumulateSync(accumulateTransactions, listener));
    }

    private PageInfo accumulateSync(List<AccumulateTransaction> accumulateTransactions,
                                    Listener listener) {
        PageInfo pageInfo = transport
                .accumulate(Request.REQUEST_ACCUMULATE.ordinal(), accumulateTransactions);
        // No payload check here, so status 0 counts as success even when the payload is null.
        if (pageInfo.getPages() == 0) {
            notifySuccess(listener, Request.REQUEST_ACCUMULATE, pageInfo);
        } else if (pageInfo.getPages() == -1) {
            notifyFailure(listener, Request.REQUEST_ACCUMULATE, pageInfo);
        }
        return pageInfo;
    }

    /**
     * Enroll rewards program
     */
    public Future<PageInfo> enroll2(final Listener listener) {
        WpLogger.logInfo(TAG, "enroll()");
        return executor.submit(() -> enrollSync(listener));
    }

    private PageInfo enrollSync(final Listener listener) {
        PageInfo pageInfo = transport.enroll(Request.REQUEST_ENROLL.ordinal());
        if (pageInfo.getPages() == 0) {
            if (pageInfo.getPayload() == null) {
                pageInfo.setPages(-1);
                notifyFailure(listener, Request.REQUEST_ENROLL, pageInfo);
                return pageInfo;
            }

            // Membership is stored before the listener runs, so the listener already sees it.
            RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setMember(true);
            notifySuccess(listener, Request.REQUEST_ENROLL, pageInfo);
        } else if (pageInfo.getPages() == -1) {
            notifyFailure(listener, Request.REQUEST_ENROLL, pageInfo);
        }
        return pageInfo;
    }

    /**
     * List campaign information
     */
    public Future<PageInfo> listingCampaigns2(Listener listener) {
        WpLogger.logInfo(TAG, "listingCampaigns()");
        return executor.submit(() -> listingCampaignsSync(listener));
    }

    private PageInfo listingCampaignsSync(Listener listener) {
        PageInfo pageInfo = transport.listingCampaigns(Request.REQUEST_LISTING_CAMPAIGNS.ordinal());

        if (pageInfo.getPages() == 0) {
            if (pageInfo.getPayload() == null) {
                pageInfo.setPages(-1);
                notifyFailure(listener, Request.REQUEST_LISTING_CAMPAIGNS, pageInfo);
                return pageInfo;
            }
            notifySuccess(listener, Request.REQUEST_LISTING_CAMPAIGNS, pageInfo);
        } else if (pageInfo.getPages() == -1) {
            notifyFailure(listener, Request.REQUEST_LISTING_CAMPAIGNS, pageInfo);
        }
        return pageInfo;
    }

    public Future<PageInfo> listingPolicies2(Listener listener, final boolean isSupportPayCIN) {
        WpLogger.logInfo(TAG, "listingPolicies()");
        return executor.submit(() -> listingPoliciesSync(isSupportPayCIN, listener));
    }

    private PageInfo listingPoliciesSync(boolean isSupportPayCIN, final Listener listener) {
        // The two requests run one after the other on the same pool thread. The India request runs
        // only when isSupportPayCIN is true, and pageInfoForIndia otherwise stays null.
        PageInfo pageInfoPolicies = transport.listingPolicies(Request.REQUEST_LISTING_POLICIES.ordinal());
        PageInfo pageInfoForIndia = null;
        if (isSupportPayCIN) {
            pageInfoForIndia = transport.listingPoliciesForIndia(Request.REQUEST_LISTING_POLICIES_FOR_INDIA.ordinal());
        }

        // With the flag set, both pages must have status 0. Without it, short-circuiting means
        // pageInfoForIndia is never read.
        boolean policiesSuccess = isSupportPayCIN ? pageInfoPolicies.getPages() == 0 && pageInfoForIndia.getPages() == 0
                : pageInfoPolicies.getPages() == 0;
        if (!policiesSuccess) {
            // A policies failure takes precedence and is reported with its own page. An India
            // failure is copied into the policies page (status, title, url, payload), so the
            // caller still gets one PageInfo. For example, policies 0 and India -1 returns a page
            // with -1 and India's title.
            if (pageInfoPolicies.getPages() == -1) {
                notifyFailure(listener, Request.REQUEST_LISTING_POLICIES, pageInfoPolicies);
                return pageInfoPolicies;
            } else if (isSupportPayCIN && pageInfoForIndia.getPages() == -1) {
                pageInfoPolicies.setPages(pageInfoForIndia.getPages());
                pageInfoPolicies.setTitle(pageInfoForIndia.getTitle());
                pageInfoPolicies.setUrl(pageInfoForIndia.getUrl());
                pageInfoPolicies.setPayload(pageInfoForIndia.getPayload());
                notifyFailure(listener, Request.REQUEST_LISTING_POLICIES, pageInfoPolicies);
                return pageInfoPolicies;
            }
            // Any other mix, such as policies status 2, returns the policies page as is with no
            // listener call.
            return pageInfoPolicies;
        }

        ListingPoliciesResponse body = (ListingPoliciesResponse) pageInfoPolicies.getPayload();
        if (body == null || body.policy == null) {
            pageInfoPolicies.setPages(-1);
            notifyFailure(listener, Request.REQUEST_LISTING_POLICIES, pageInfoPolicies);
            return pageInfoPolicies;
        }

        if (isSupportPayCIN) {
            ListingPoliciesForIndiaResponse indiaBody = (ListingPoliciesForIndiaResponse) pageInfoForIndia.getPayload();
            // An empty India body fails with India's url and title and a null payload, so no
            // partial policy reaches the caller.
            if (indiaBody == null || indiaBody.data == null) {
                pageInfoPolicies.setPages(-1);
                pageInfoPolicies.setUrl(pageInfoForIndia.getUrl());
                pageInfoPolicies.setTitle(pageInfoForIndia.getTitle());
                pageInfoPolicies.setPayload(null);
                notifyFailure(listener, Request.REQUEST_LISTING_POLICIES, pageInfoPolicies);
                return pageInfoPolicies;
            }

            // These five India values are merged into the policy before it is serialized, so the
            // stored policy JSON carries them.
            body.policy.dailyTxnLimit = indiaBody.data.dailyTxnLimit;
            body.policy.minUPITxnAmt = indiaBody.data.minUPITxnAmt;
            body.policy.minWalletTxnAmt = indiaBody.data.minWalletTxnAmt;
            body.policy.bonusImageUri = indiaBody.data.bonusImageUri;
            body.policy.bonusDeepLinkUri = indiaBody.data.bonusDeepLinkUri;
        }

        String policyStr = new JsonConverter().toJson(body.policy);
        WpLogger.logVerbose(TAG, "setPolicy policy: " + policyStr);

        // The policy is stored even when listener is null.
        RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setPolicy(policyStr);
        // The update time is stored only when a listener is present, so a call with a null
        // listener saves the policy without the time.
        if (listener != null) {
            notifySuccess(listener, Request.REQUEST_LISTING_POLICIES, pageInfoPolicies);
            final long currentTime = Long.parseLong(DateUtil.getGMTTime());
            RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setPolicyUpdateTime(currentTime);
        }

        return pageInfoPolicies;
    }

    /**
     * A null listener is allowed, and the returned PageInfo is then the only result.
     */
    public final void notifySuccess(Listener listener, Request request, PageInfo pageInfo) {
        if (listener != null) {
            listener.onSuccess(request, pageInfo);
        }
    }

    public final void notifyFailure(Listener listener, Request request, PageInfo pageInfo) {
        if (listener != null) {
            listener.onFailure(request, pageInfo);
        }
    }

    /**
     * The ordinal is sent as the request id, so reordering or inserting constants changes the ids
     * the transport receives.
     */
    public enum Request {
        REQUEST_RETRIEVING_TRANSACTION_HISTORY,
        REQUEST_RETRIEVING_USER_INFORMATION,
        REQUEST_ENROLL,
        REQUEST_UPDATE_USER_INFORMATION,
        REQUEST_LISTING_CAMPAIGNS,
        REQUEST_LISTING_POLICIES,
        REQUEST_LISTING_POLICIES_FOR_INDIA,
        REQUEST_ACCUMULATE,
    }

    /**
     * toString returns the wire name used in retrievingUserInformationSync.
     */
    public enum UserInfoField {
        IS_MEMBER("isMember"),
        POINT_INFO("pointInfo"),
        GRADE_INFO("gradeInfo"),
        ACCUMULATION_INFO("accumulationInfo");

        public String value;

        UserInfoField(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public interface Listener {
        void onSuccess(Request request, PageInfo pageInfo);
        void onFailure(Request request, PageInfo pageInfo);
    }

    /**
     * Each callback is posted to the main looper, so handleSuccess and handleFailure run later on
     * the main thread, after the Sync method has already returned.
     */
    public static abstract class MainThreadListener<T extends PageInfo> implements Listener {

        public final Handler mainHandler = MainHandlerHolder.handler;

        @Override
        public final void onSuccess(final Request request, final PageInfo pageInfo) {
            mainHandler.post(() -> dispatchSuccess(request, pageInfo));
        }

        @Override
        public final void onFailure(final Request request, final PageInfo pageInfo) {
            mainHandler.post(() -> dispatchFailure(request, pageInfo));
        }

        public abstract void handleSuccess(Request request, T pageInfo);

        public abstract void handleFailure(Request request, T pageInfo);

        // The page is the one the request made, of the payload type the listener was made for
        @SuppressWarnings("unchecked")
        private void dispatchSuccess(Request request, PageInfo pageInfo) {
            handleSuccess(request, (T) pageInfo);
        }

        @SuppressWarnings("unchecked")
        private void dispatchFailure(Request request, PageInfo pageInfo) {
            handleFailure(request, (T) pageInfo);
        }

        public static class MainHandlerHolder {
            /**
             * One Handler on the main looper is shared by all listeners. It is created when the
             * holder class is first used, which can happen from any thread.
             */
            public static final Handler handler = new Handler(Looper.getMainLooper());
        }
    }
}
