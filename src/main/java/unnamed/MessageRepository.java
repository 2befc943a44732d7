package unnamed;

import com.google.gson.Gson;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.MessageForPostBoxItem;
import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.model.PostBox;
import com.samsung.android.samsungpay.gear.solaris.model.PostBoxDocument;
import com.samsung.android.samsungpay.gear.solaris.model.ReadMessage;
import com.samsung.android.samsungpay.gear.solaris.model.ReadMessageReq;

import java.util.ArrayList;

/**
 * Keeps the message list and unread count as shared state. Every fetch or read update pushes new
 * values into these subjects rather than handing results back only to the caller.
 */
public class MessageRepository implements PostBoxRepository {

    public static String TAG = "q32";

    public BehaviorSubject<Messages> messagesState;
    public BehaviorSubject<Integer> unreadCount;
    public CompositeDisposable3 disposables = new CompositeDisposable3();

    /**
     * The unread count starts at 0 so subscribers have a value before any fetch. The message state
     * is created lazily, in the fetch paths.
     */
    public MessageRepository() {
        if (unreadCount == null) {
            unreadCount = BehaviorSubject.createDefault(0);
        }
    }


    @Override
    public Single<Messages> getMessages() {
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        final String personId = prefs.getPersonId();
        final String accountId = prefs.getAccountId();
        // This must exist before handleAccountMessages runs, because that method calls onNext on
        // it without a null check.
        if (messagesState == null) {
            messagesState = BehaviorSubject.createDefault(new Messages());
        }
        // With no stored person or account id, this returns an empty list without touching the
        // shared state or the unread count.
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return Single.just(new Messages());
        }
        return SolarisClient.getInstance()
                .lookupPairFor(personId, accountId)
                .flatMap(json -> handleAccountMessages(json));
    }

    @Override
    public void markRead(String messageId) {
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        String personId = prefs.getPersonId();
        String accountId = prefs.getAccountId();
        ArrayList<ReadMessage> messages = new ArrayList<>();
        messages.add(new ReadMessage(messageId));
        ReadMessageReq request = new ReadMessageReq(messages);
        // A one-element list is sent. The parsed reply updates read status on the messages already
        // held.
        disposables.add(SolarisClient.getInstance()
                .readMessageFor(personId, accountId, request)
                .flatMap(json -> parsePostBoxMessages(json))
                .subscribe(
                        readMessages -> applyPostBoxReadStatus(readMessages),
                        throwable -> logPostBoxError(throwable)));
    }

    @Override
    public void deleteMessage(String messageId) {
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        String personId = prefs.getPersonId();
        String accountId = prefs.getAccountId();
        ArrayList<ReadMessage> messages = new ArrayList<>();
        messages.add(new ReadMessage(messageId));
        ReadMessageReq request = new ReadMessageReq(messages);
        disposables.add(SolarisClient.getInstance()
                .readMessageBodyFor(personId, accountId, request)
                .flatMap(json -> parseAccountMessages(json))
                .subscribe(
                        readMessages -> applyAccountReadStatus(readMessages),
                        throwable -> logAccountReadError(throwable)));
    }

    @Override
    public Single<PostBoxDocument> getDocument(String docId) {
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        String personId = prefs.getPersonId();
        String accountId = prefs.getAccountId();
        return SolarisClient.getInstance()
                .registerThreeFor(personId, accountId, docId)
                .map(json -> parsePostBoxDocument(json));
    }

    @Override
    public Single<Messages> refreshMessages() {
        SolarisPreferences prefs = SolarisPreferences.getInstance();
        final String personId = prefs.getPersonId();
        final String accountId = prefs.getAccountId();
        if (messagesState == null) {
            messagesState = BehaviorSubject.createDefault(new Messages());
        }
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return Single.just(new Messages());
        }
        SingleSource<String> accountSingle = SolarisClient.getInstance()
                .lookupPairFor(personId, accountId);
        // zip emits only when both requests succeed. A failure in either one fails the whole
        // refresh.
        SingleSource<String> postBoxSingle = SolarisClient.getInstance()
                .modifyPairFor(personId, accountId);
        return Single.zip(
                accountSingle,
                postBoxSingle,
                (accountJson, postBoxJson) ->
                        mergeMessages(accountJson, postBoxJson));
    }

    @Override
    public Observable<Messages> loadMessages(boolean forceRefresh) {
        // The subject is returned at once. Any refresh started here pushes into it later.
        refreshIfStale(forceRefresh);
        return messagesState;
    }

    public final Messages toMessages(PostBox postBox) {
        Messages messages = new Messages();
        messages.messages = new ArrayList<>();
        for (PostBox.Post post : postBox.messages) {
            messages.messages.add(
                    new MessageForPostBoxItem(
                            post.id,
                            post.title,
                            post.description,
                            post.documentedAt,
                            post));
        }
        return messages;
    }

    public final void refreshIfStale(boolean forceRefresh) {
        long lastRefresh = SolarisPreferences.getInstance().getMessagesRefreshedAt();
        long elapsed = System.currentTimeMillis() - lastRefresh;
        // Reload at most once a day unless forced
        if (!forceRefresh && messagesState != null && elapsed <= 86400000L) {
            return;
        }
        if (messagesState == null) {
            messagesState = BehaviorSubject.createDefault(new Messages());
        }
        // The timestamp is saved before the request completes, so a failed refresh still
        // suppresses the next unforced reload for 86400000 ms (24 h).
        SolarisPreferences.getInstance().setMessagesRefreshedAt(System.currentTimeMillis());
        if (FeatureFlags.isEnabled("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")) {
            disposables.add(
                    refreshMessages()
                            .subscribe(messages -> onPostBoxLoaded(messages)));
            return;
        }
        disposables.add(
                getMessages()
                        .subscribe(messages -> onAccountLoaded(messages)));
    }

    /**
     * Empty or unparsable JSON becomes an error with code 0. On success the list and unread count
     * are published before the Single emits. For example, 3 messages with one readAt set give an
     * unread count of 2.
     */
    private SingleSource<Messages> handleAccountMessages(String json) {
        if (TextUtils.isEmpty(json)) {
            return Single.error(new ApiErrorException(0, "GET_ACCOUNT_MESSAGES_FAILED"));
        }
        Messages messages = new Gson().fromJson(json, Messages.class);
        if (messages == null) {
            return Single.error(new ApiErrorException(0, "GET_ACCOUNT_MESSAGES_FAILED"));
        }
        messagesState.onNext(messages);
        int unread = 0;
        for (Messages.Message message : messages.messages) {
            if (TextUtils.isEmpty(message.readAt)) {
                unread++;
            }
        }
        unreadCount.onNext(unread);
        return Single.just(messages);
    }

    /**
     * Only account messages count toward unread. Post box entries are appended but never change
     * the count. A null or empty JSON side is skipped, leaving just the other side.
     */
    private Messages mergeMessages(String accountJson, String postBoxJson) {
        Messages merged = new Messages();
        merged.messages = new ArrayList<>();
        if (!TextUtils.isEmpty(accountJson)) {
            Messages accountMessages = new Gson().fromJson(accountJson, Messages.class);
            merged.messages.addAll(accountMessages.messages);
            int unread = 0;
            for (Messages.Message message : accountMessages.messages) {
                if (TextUtils.isEmpty(message.readAt)) {
                    unread++;
                }
            }
            unreadCount.onNext(unread);
        }
        if (!TextUtils.isEmpty(postBoxJson)) {
            PostBox postBox = new Gson().fromJson(postBoxJson, PostBox.class);
            Messages postBoxMessages = toMessages(postBox);
            merged.messages.addAll(postBoxMessages.messages);
        }
        // Sorting calls compareTo on createdAt, so every merged entry needs a non-null createdAt.
        merged.messages.sort((left, right) -> compareByCreatedAt(left, right));
        messagesState.onNext(merged);
        return merged;
    }

    /**
     * The held Messages instance is updated in place and the same instance is emitted again. If
     * nothing has been emitted yet, the update is dropped.
     */
    private void applyAccountReadStatus(Messages updated) {
        Messages current = messagesState.getValue();
        if (current == null) {
            return;
        }
        int unread = 0;
        for (Messages.Message message : current.messages) {
            for (Messages.Message update : updated.messages) {
                if (TextUtils.equals(update.id, message.id)) {
                    message.readAt = update.readAt;
                }
                if (TextUtils.isEmpty(message.readAt)) {
                    unread++;
                }
            }
        }
        messagesState.onNext(current);
        unreadCount.onNext(unread);
    }

    private void applyPostBoxReadStatus(Messages updated) {
        Messages current = messagesState.getValue();
        if (current == null) {
            return;
        }
        int unread = 0;
        for (Messages.Message message : current.messages) {
            for (Messages.Message update : updated.messages) {
                if (TextUtils.equals(update.id, message.id)) {
                    message.readAt = update.readAt;
                }
                if (TextUtils.isEmpty(message.readAt)) {
                    unread++;
                }
            }
        }
        messagesState.onNext(current);
        unreadCount.onNext(unread);
    }

    // Newest first
    public static int compareByCreatedAt(Messages.Message left, Messages.Message right) {
        return right.createdAt.compareTo(left.createdAt);
    }

    public static void onAccountLoaded(Messages messages) {
    }

    public static void onPostBoxLoaded(Messages messages) {
    }

    public static void logAccountReadError(Throwable throwable) {
        WpLogger.logDebug(TAG, "readAccountMessage error");
    }

    public static void logPostBoxError(Throwable throwable) {
        WpLogger.logDebug(TAG, "readPostBoxDocument failed " + throwable.toString());
    }

    public static SingleSource<Messages> parseAccountMessages(String json) {
        Messages messages = new Gson().fromJson(json, Messages.class);
        if (messages == null) {
            return Single.error(new ApiErrorException(0, "READ_ACCOUNT_MESSAGES_FAILED"));
        }
        return Single.just(messages);
    }

    public static SingleSource<Messages> parsePostBoxMessages(String json) {
        Messages messages = new Gson().fromJson(json, Messages.class);
        if (messages == null) {
            return Single.error(new ApiErrorException(0, "READ_POST_BOX_MESSAGES_FAILED"));
        }
        return Single.just(messages);
    }

    /**
     * This never returns null. An empty or unparsable response yields a blank document.
     */
    public static PostBoxDocument parsePostBoxDocument(String json) {
        if (TextUtils.isEmpty(json)) {
            WpLogger.logDebug(TAG, "getPostBoxDocument response is empty");
            return new PostBoxDocument();
        }
        PostBoxDocument document = new Gson().fromJson(json, PostBoxDocument.class);
        if (document == null) {
            return new PostBoxDocument();
        }
        return document;
    }
}
