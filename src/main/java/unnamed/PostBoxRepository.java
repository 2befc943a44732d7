/*
 * Contract for post box messages: message lists as Single or Observable (loadMessages takes a
 * force flag), one document per content id, and marking read or deleting a message by id.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.model.PostBoxDocument;

public interface PostBoxRepository {

    Single<Messages> getMessages();

    Single<PostBoxDocument> getDocument(String contentId);

    void markRead(String messageId);

    void deleteMessage(String messageId);

    Single<Messages> refreshMessages();

    Observable<Messages> loadMessages(boolean force);
}
