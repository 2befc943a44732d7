package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import java.util.List;

public interface AccessCardRepository2
{
    boolean containsCard(final String p0);
    
    int countCards(final String p0);
    
    Single<List<AccessCard>> getAllCards();
    
    Single<List<AccessCard>> getCards(final String p0);
    
    void insertCard(final AccessCard p0);
    
    void replaceAll(final List<AccessCard> p0);
    
    void updateCard(final AccessCard p0);
    
    void deleteCard(final AccessCard p0);
}
