/*
 * Reacts to account push messages by refreshing repositories, updating stored preferences and
 * showing notifications, and reports payout outcomes to analytics. Payouts are tracked in a static
 * map: registerPendingPayout records amount and currency per payout id, and a later payout push
 * for that id sends one analytics event and removes the entry. Transaction syncs keep their latest
 * subscription in a field so only the newest one disposes itself when done.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.MessageForPostBoxItem;
import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SolarisPushHandle {

    private static final String TAG = "SolarisPushHandle";

    /**
     * Latest transaction sync subscription, replaced on each subscribeTransaction call.
     */
    public Disposable disposable;

    public void onBalanceUpdatePush(SolarisPushData data) {
        // && binds tighter than ||: option 80 always refreshes, 50 only for a PAYOUT entity, 40
        // only for a LOAN entity with status CREATED; for option 80 the entity is never read.
        if ("80".equals(data.pushOptionType) || "50".equals(data.pushOptionType) && "PAYOUT".equals(data.entity.type) || "40".equals(data.pushOptionType) && "LOAN".equals(data.entity.type) && "CREATED".equals(data.entity.status)) {
            Repositories.balanceRepository().refreshBalance().observeOn(SchedulerProvider.io()).subscribe(result -> onBalancePush(result));
        }
    }

    public void onCreditLineCompletedPush() {
        LogUtil.info(TAG, "creditLineApplicationCompletedPush");
        // Without this feature flag the push is only logged.
        if (FeatureFlags.isEnabled("FEATURE_NOT_CHECK_CREDITLINE_APPLICATION_COMPLETED")) {
            LogUtil.info(TAG, "show creditLineApplicationCompletedPush notification");
            Repositories.accountRepository().getAccountInformation(true).subscribe(new ResultObserver<AccountInformation>() {
                @Override
                public void onError(Throwable th) {
                    LogUtil.error(SolarisPushHandle.TAG, "creditline complete push comes but error occurred" + th.getMessage());
                }

                @Override
                public void onComplete() {
                    LogUtil.info(SolarisPushHandle.TAG, "show creditline created noti");
                }

                @Override
                public void onSuccess(AccountInformation accountInformation) {
                    // The notification needs a non-empty credit line id and an application
                    // context; otherwise success is silent.
                    if (!TextUtils.isEmpty(accountInformation.creditLine.id)) {
                        if (MediatorHolder.getApplicationContext() != null) {
                            new SolarisNotifier(MediatorHolder.getApplicationContext()).notifyCreditLineCompleted(SolarisPushHandle.this.getCreditLimitText());
                        }
                    }
                }
            });
        }
    }

    public void onFraudPush(SolarisPushData data) {
        LogUtil.info(TAG, "fraudPush");
        // The fraud id is saved before the context check, so it is kept even when no notification
        // can be shown.
        SolarisPreferences.getInstance().setFraudId(data.entity.id);
        Context applicationContext = MediatorHolder.getApplicationContext();
        if (applicationContext != null) {
            new SolarisNotifier(applicationContext).notifyFraudAlert(data.entity.id);
        }
    }

    public void onSeizurePush(SolarisPushData data) {
        LogUtil.info(TAG, "seizurePush");
        Context applicationContext = MediatorHolder.getApplicationContext();
        if (applicationContext != null) {
            new SolarisNotifier(applicationContext).notifySeizure(data.entity.id, data.entity.status);
        }
    }

    @SuppressLint("CheckResult")
    public void onInactivePush(SolarisPushData data) {
        // Any status other than INACTIVE clears the closed flag, so a later push can reopen the
        // account locally.
        if ("INACTIVE".equals(data.entity.status)) {
            SolarisPreferences.getInstance().setAccountClosed(true);
            Context applicationContext = MediatorHolder.getApplicationContext();
            if (applicationContext != null) {
                new SolarisNotifier(applicationContext).notifyCardSuspended();
            }
        } else {
            SolarisPreferences.getInstance().setAccountClosed(false);
        }
    }

    public void onPayoutPush(SolarisPushData data) {
        if ("PAYOUT".equals(data.entity.type)) {
            boolean executed = "EXECUTED".equals(data.entity.status);
            // sendPayoutResult removes the pending entry itself
            Pair<String, String> pair = pendingPayouts.get(data.entity.id);
            // Only payout ids registered through registerPendingPayout are handled; a repeated
            // push for the same id finds no entry and does nothing.
            if (pair != null) {
                sendPayoutResult(data.entity.id, executed);
                new SolarisNotifier(MediatorHolder.getApplicationContext()).notifyPayoutResult(executed);
            }
        }
    }

    public void onAccountStatusPush(SolarisPushData data) {
        if ("DEBIT_BLOCK".equals(data.entity.status)) {
            LogUtil.info(TAG, "DEBIT_BLOCK : " + data.entity.status);
        } else if ("NO_BLOCK".equals(data.entity.status)) {
            LogUtil.info(TAG, "NO_BLOCK : " + data.entity.status);
        }
        // The status is stored in both places whatever its value, not just for the two logged
        // ones.
        AccountStatusManager.getInstance().setDEAccountStatus(data.entity.status);
        SolarisPreferences.getInstance().setAccLockStatus(data.entity.status);
    }

    /**
     * The sync result is not used; it only triggers disposal of the current subscription.
     */
    private void disposeTransactionSubscription(Boolean bool) {
        LogUtil.info(TAG, "transactionPush");
        Disposable disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    public void subscribeMessages() {
        Repositories.messageRepository().getMessages().subscribe(messages -> showLatestMessage(messages));
    }

    @SuppressLint("CheckResult")
    public void subscribePostBoxMessages() {
        if (!FeatureFlags.isEnabled("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")) {
            return;
        }
        Repositories.messageRepository().refreshMessages().subscribe(messages -> showLatestPostBoxMessage(messages));
    }

    public void subscribeTransaction(boolean forceRefresh, SolarisPushData data) {
        // The one-element array lets the callback see the Disposable that subscribe returns; the
        // identity check means a sync finishing after a newer one started does not dispose the
        // newer subscription.
        final Disposable[] subscription = new Disposable[1];
        subscription[0] = Repositories.transactionRepository().syncTransactions(forceRefresh, data).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.io()).subscribe(result -> {
            if (this.disposable == subscription[0]) {
                disposeTransactionSubscription(result);
            }
        });
        this.disposable = subscription[0];
    }

    public static void showLatestMessage(Messages messages) {
        // Starts from an empty placeholder and keeps the unread message with the largest
        // createdAt, parsed as a long, so createdAt must be numeric. Example: unread items at 100
        // and 250 and a read item at 300 give the one at 250.
        Messages.Message message = new Messages.Message();
        if (messages != null && messages.messages != null) {
            for (Messages.Message item : messages.messages) {
                if (TextUtils.isEmpty(item.readAt) && (TextUtils.isEmpty(message.createdAt) || Long.parseLong(item.createdAt) > Long.parseLong(message.createdAt))) {
                    message = item;
                }
            }
            // An empty createdAt means no unread message was found, so nothing is shown.
            if (!TextUtils.isEmpty(message.createdAt)) {
                new SolarisNotifier(MediatorHolder.getApplicationContext()).notifyMessage(message.id, message.title, message.contents);
            }
        }
    }

    public static void showLatestPostBoxMessage(Messages messages) {
        Messages.Message message = new Messages.Message();
        if (messages != null && messages.messages != null) {
            for (Messages.Message item : messages.messages) {
                // Same selection as showLatestMessage, restricted to post box items.
                if (TextUtils.isEmpty(item.readAt) && (item instanceof MessageForPostBoxItem) && (TextUtils.isEmpty(message.createdAt) || Long.parseLong(item.createdAt) > Long.parseLong(message.createdAt))) {
                    message = item;
                }
            }
            if (!TextUtils.isEmpty(message.createdAt)) {
                new SolarisNotifier(MediatorHolder.getApplicationContext()).notifyPostboxMessage(message.id, message.title, message.contents);
            }
        }
    }

    public final void sendPayoutResult(String payoutId, boolean executed) {
        String amount;
        // Removing first means each registered payout is reported at most once.
        Pair<String, String> pair = pendingPayouts.remove(payoutId);
        if (pair != null) {
            BankWitRequest bankWitRequest = new BankWitRequest(MediatorHolder.getApplication());
            try {
                // The account id is hashed before sending; if the hash algorithm is unavailable an
                // empty id is sent instead.
                bankWitRequest.setAccountId(RSA.getParamHash(SolarisPreferences.getInstance().getAccountId()));
            } catch (NoSuchAlgorithmException unused) {
                bankWitRequest.setAccountId("");
            }
            bankWitRequest.setCurrency(pair.second);
            String accountType = "0";
            bankWitRequest.setAccountProduct("Fenvovo");
            bankWitRequest.setAccountName("Samsung Pay");
            // Executed payouts send the stored amount, or "0" when it is empty, with type WIT;
            // failed ones send amount "0" with type WFAIL.
            if (executed) {
                if (!TextUtils.isEmpty((CharSequence) pair.first)) {
                    amount = pair.first;
                } else {
                    amount = "0";
                }
                bankWitRequest.setAmount(amount);
                accountType = "WIT";
            } else {
                bankWitRequest.setAmount("0");
                accountType = "WFAIL";
            }
            bankWitRequest.setAccountType(accountType);
            bankWitRequest.fillParams();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(MediatorHolder.getApplication());
            // Without a tracker instance the event is dropped.
            if (tracker != null) {
                tracker.send(bankWitRequest);
            }
        }
    }

    public final String getCreditLimitText() {
        String limitText;
        Application application = Repositories.applicationRepository().getCreditLineApplication();
        // Falls back to a zero EUR amount unless the credit line application exists, has a limit
        // and is in status QES_READY.
        if (application == null || application.limit == null || !"QES_READY".equals(application.status)) {
            limitText = CurrencyUtil.formatCurrencyAmount("EUR", 0L);
        } else {
            Amount amount = application.limit;
            limitText = CurrencyUtil.formatCurrencyAmount(amount.currency, amount.value);
        }
        return limitText;
    }

    /**
     * Static map shared by all instances, keyed by payout id with the amount as first and the
     * currency as second.
     */
    public static final Map<String, Pair<String, String>> pendingPayouts = new HashMap<>();

    public static void onBalancePush(Boolean bool) {
        LogUtil.info(TAG, "balancePush");
    }

    public static void registerPendingPayout(String payoutId, String amount, String currency) {
        // Registering the same id again replaces the earlier amount and currency.
        pendingPayouts.put(payoutId, new Pair<>(amount, currency));
    }
}
