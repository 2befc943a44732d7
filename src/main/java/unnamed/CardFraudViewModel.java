/*
 * Exposes the card-fraud read and update calls of a repository taken from Repositories at
 * construction, and returns the repository's Single from each call unchanged.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.GetCardFraudResp;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudResp;

public class CardFraudViewModel extends ViewModel {
    public CardRepository repository;

    public CardFraudViewModel() {
        repository = Repositories.getCardRepository();
    }

    public Single<GetCardFraudResp> getCardFraud() {
        return repository.getCardFraud();
    }

    public Single<UpdateCardFraudResp> updateCardFraud(String cardId) {
        return repository.updateCardFraud(cardId);
    }
}
