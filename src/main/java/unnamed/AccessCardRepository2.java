/*
 * Declares storage operations for access cards keyed by a uid string: lookup, insert, update,
 * delete by uid or by card, and bulk replacement, with list reads returned as Single.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import java.util.List;

public interface AccessCardRepository2
{
    boolean containsCard(final String uid);
    
    int deleteCard(final String uid);
    
    Single<List<AccessCard>> getAllCards();
    
    Single<List<AccessCard>> getCards(final String uid);
    
    void insertCard(final AccessCard card);
    
    void replaceAll(final List<AccessCard> cards);
    
    void updateCard(final AccessCard card);
    
    void deleteCard(final AccessCard card);
}
