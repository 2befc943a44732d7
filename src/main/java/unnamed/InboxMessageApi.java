/*
 * Wraps three inbox server calls: deleting chosen messages, deleting all, and fetching one message
 * by index. Each public method adds BaseRepository's start, success and error hooks to a private
 * chain. Every chain runs sender.isConnected through fromCallable, so the connection is checked on
 * each subscribe. If that check returns false the chain ends in ServerError; if true it sends a
 * GetInboxMessageRequest through the emitter. That request is built from the id list, from no
 * arguments or from the index. The string reply is turned into a more-messages flag, into true, or
 * passed through unchanged.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.common.GetInboxMessageRequest;
import com.samsung.android.samsungpay.gear.china.model.server.common.GetInboxMessageResponse;

import java.util.List;

public class InboxMessageApi extends BaseRepository {

    public static final String LOG_TAG = "u21";

    public InboxMessageApi() {
        super(LOG_TAG);
    }

    public static InboxMessageApi create() {
        return new InboxMessageApi();
    }

    public AbstractSingle<Boolean> deleteInboxMessages(List<Long> msgIds) {
        WpLogger.logVerbose(LOG_TAG, "DeleteInboxMessage");
        return deleteMessagesAndCheckMore(msgIds).doOnSubscribe(disposable -> onRequestStart())
                .doOnSuccess(deleteSuccess -> onRequestSuccess(deleteSuccess))
                .doOnError(e -> onRequestError(e));
    }

    public AbstractSingle<Boolean> deleteAllInboxMessages() {
        WpLogger.logVerbose(LOG_TAG, "DeleteAllInboxMessage");
        return deleteAllAndReset().doOnSubscribe(disposable -> onRequestStart())
                .doOnSuccess(deleteSuccess -> onRequestSuccess(deleteSuccess))
                .doOnError(e -> onRequestError(e));
    }

    public AbstractSingle<String> getInboxMessage(int jsonIndex) {
        WpLogger.logVerbose(LOG_TAG, "GetInboxMessage");
        return requestInboxMessage(jsonIndex).doOnSubscribe(disposable -> onRequestStart())
                .doOnSuccess(inboxMsgDetail -> onRequestSuccess(inboxMsgDetail))
                .doOnError(e -> onRequestError(e));
    }

    private AbstractSingle<Boolean> deleteAllAndReset() {
        WpLogger.logVerbose(LOG_TAG, "handleServerOperation");
        // Any failure, including a lost connection, becomes false instead of an error, so the
        // caller's success hook sees false for a failed delete-all.
        return requestDeleteAll().map(status -> toBooleanResult(status)).onErrorReturnItem(false);
    }

    private AbstractSingle<String> requestDeleteAll() {
        WpLogger.logVerbose(LOG_TAG, "deleteAllInboxMessage");
        final ServerRequestSender sender = ServerRequestSender.getInstance();
        return AbstractSingle.fromCallable(sender::isConnected).flatMap(success -> deleteAllMessages(sender, success));
    }

    private static SingleSource deleteAllMessages(final ServerRequestSender sender, Boolean success) {
        if (success) {
            return AbstractSingle.create(emitter -> sendDeleteAllRequest(sender, emitter));
        }
        return AbstractSingle.error(new ServerError());
    }

    private static void sendDeleteAllRequest(ServerRequestSender sender, ResultEmitter emitter) {
        sender.sendRequest(new GetInboxMessageRequest(), emitter);
    }

    /**
     * The reply text is ignored; reaching this map means the request returned a reply, so the
     * result is always true.
     */
    private static Boolean toBooleanResult(String status) {
        return true;
    }

    private AbstractSingle<Boolean> deleteMessagesAndCheckMore(List<Long> msgIds) {
        WpLogger.logVerbose(LOG_TAG, "handleServerOperation");
        // Unlike delete-all, failures here are not turned into a value and stay errors.
        return requestDeleteMessages(msgIds).map(status -> hasMoreMessages(status));
    }

    private AbstractSingle<String> requestDeleteMessages(final List<Long> msgIds) {
        WpLogger.logVerbose(LOG_TAG, "deleteInboxMessage");
        final ServerRequestSender sender = ServerRequestSender.getInstance();
        return AbstractSingle.fromCallable(sender::isConnected).flatMap(success -> deleteMessagesByIds(sender, msgIds, success));
    }

    private static SingleSource deleteMessagesByIds(final ServerRequestSender sender,
            final List<Long> msgIds, Boolean success) {
        if (success) {
            return AbstractSingle.create(emitter -> sendDeleteRequest(sender, msgIds, emitter));
        }
        return AbstractSingle.error(new ServerError());
    }

    private static void sendDeleteRequest(ServerRequestSender sender, List<Long> msgIds, ResultEmitter emitter) {
        sender.sendRequest(new GetInboxMessageRequest(msgIds), emitter);
    }

    /**
     * The result is not whether the delete worked but the hasMore flag that
     * GetInboxMessageResponse parses from the reply.
     */
    private static Boolean hasMoreMessages(String result) {
        return new GetInboxMessageResponse(result).hasMore();
    }

    private AbstractSingle<String> requestInboxMessage(int jsonIndex) {
        WpLogger.logVerbose(LOG_TAG, "handleServerOperation");
        final ServerRequestSender sender = ServerRequestSender.getInstance();
        // The reply string goes downstream unparsed, and jsonIndex is handed to the request
        // constructor as is.
        return AbstractSingle.fromCallable(sender::isConnected).flatMap(success -> requestMessageById(sender, jsonIndex, success));

    }

    private static SingleSource requestMessageById(final ServerRequestSender sender,
            final int jsonIndex, Boolean success) {
        if (success) {
            return AbstractSingle.create(emitter -> sendGetRequest(sender, jsonIndex, emitter));
        }
        return AbstractSingle.error(new ServerError());
    }

    private static void sendGetRequest(ServerRequestSender sender, int jsonIndex, ResultEmitter emitter) {
        sender.sendRequest(new GetInboxMessageRequest(jsonIndex), emitter);
    }

}
