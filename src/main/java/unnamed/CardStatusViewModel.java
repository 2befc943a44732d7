/*
 * Turns stored access-card records into display cards and owns the subscriptions started for that
 * screen. makeCard reads a card's name, image and raw status code, converts the code through
 * EAccessCardStatus.getEnum and then toCardStatus, and marks the card as default by comparing its
 * aid with the stored default. Disposables added through addDisposable live until the ViewModel is
 * cleared, when they are disposed together.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;

public class CardStatusViewModel extends ViewModel {
    public static final String TAG = "e3";
    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    public final CardMapper mapper = new AccessCardMapper();

    @Override
    public void onCleared() {
        LogUtil.logVerbose(TAG, "onCleared called");
        // Disposing here, before super.onCleared, stops pending work that would otherwise keep
        // delivering results to a screen that is gone.
        disposables.dispose();
        super.onCleared();
    }

    public void addDisposable(Disposable disposable) {
        LogUtil.logVerbose(TAG, "addDisposable called");
        disposables.add(disposable);
    }

    /**
     * Any value not listed falls through to UNKNOWN, and a null status makes the switch throw
     * NullPointerException. CREATED and WRITTEN both count as SUCCESS, and DELETED maps to NONE.
     */
    public ECardStatus toCardStatus(EAccessCardStatus status) {
        ECardStatus cardStatus = ECardStatus.UNKNOWN;
        switch (status) {
            case INITIALIZED:
                cardStatus = ECardStatus.INITIALIZE;
                break;
            case CREATING:
                cardStatus = ECardStatus.PROGRESS_DOWNLOAD;
                break;
            case DELETING:
                cardStatus = ECardStatus.PROGRESS_REMOVE;
                break;
            case CREATE_FAILED:
                cardStatus = ECardStatus.FAIL_DOWNLOAD;
                break;
            case DELETE_FAILED:
                cardStatus = ECardStatus.FAIL_REMOVE;
                break;
            case CREATED:
            case WRITTEN:
                cardStatus = ECardStatus.SUCCESS;
                break;
            case DELETED:
                cardStatus = ECardStatus.NONE;
                break;
            default:
                break;
        }

        return cardStatus;
    }

    public BaseCardInfo makeCard(AccessCard card) {
        LogUtil.logVerbose(TAG, "makeCard - " + card);
        // TextUtils.equals also treats two nulls as equal, so a card with no aid is flagged as
        // default when no default card is stored.
        BaseCardInfo baseCardInfo = new BaseCardInfo(BaseCardInfo.CARD_TYPE.ACCESS_CARD,
                card.getCardName(), card.getImageName(), toCardStatus(EAccessCardStatus.getEnum(card.getCardStatus())),
                TextUtils.equals(CardPreferences.getDefaultCard(), card.getAid()));
        return baseCardInfo;
    }
}
