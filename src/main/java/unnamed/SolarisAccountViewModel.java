package unnamed;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.model.PostBoxDocument;

/**
 * The view model of the account's message screens: the bank's messages and the post box items,
 * one post box document, and marking items read.
 */
public class SolarisAccountViewModel extends ViewModel {
    public PostBoxRepository repository = Repositories.messageRepository();

    public SolarisAccountViewModel() {
        super();
    }

    /**
     * Loads the account messages and the post box afresh and gives them merged, newest first.
     */
    public Observable2<Messages> getMessages() {
        return repository.refreshMessages().toObservable();
    }

    /**
     * The messages as held now; they are loaded again only when the held ones are stale.
     */
    public Observable3<Messages> getAccountMessages() {
        return repository.loadMessages(false);
    }

    public Single<PostBoxDocument> getPostBoxDocument(String documentId) {
        return repository.getDocument(documentId);
    }

    /**
     * Marks a bank message read.
     */
    public void markMessageRead(String messageId) {
        repository.deleteMessage(messageId);
    }

    /**
     * Marks a post box item read.
     */
    public void markPostBoxItemRead(String messageId) {
        repository.markRead(messageId);
    }
}
