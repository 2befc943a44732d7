/*
 * Supplies top-up prices for the current transit card template and remembers the chosen price.
 * getPriceList lazily creates the LiveData and subscribes to repository.getPrices for top-up
 * orders. Results are observed on the main thread and published into that LiveData; failures go to
 * onPriceListError, which may also store a returned order on the card. The template must be set
 * through setTransitCardTemplate before any price or order call uses it.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;

import java.util.ArrayList;
import java.util.List;

public class TransitPriceViewModel extends TransitCardViewModel3 {
    public static final String TAG = "tw4";

    public TransitCardTemplate mTransitCardTemplate;
    /**
     * Created lazily by getPriceList. It holds the latest list, an empty list for the two
     * order-carrying error codes, or null for any other failure.
     */
    public MutableLiveData<List<TransitPrice>> mLDPriceList;
    public TransitPrice mSelectedPrice;

    public MutableLiveData<List<TransitPrice>> getPriceList() {
        WpLogger.logVerbose(TAG, "getPriceList");
        // Every call starts a new repository request but returns the same LiveData, so existing
        // observers also get the new result.
        if (mLDPriceList == null)
            mLDPriceList = new MutableLiveData<>();
        List<TransitPrice> value = mLDPriceList.getValue();
        // Observing on the main thread is what lets onPriceListError use setValue, which must run
        // on the main thread.
        addDisposable(
                repository.getPrices(mTransitCardTemplate, ETransitOrderType.ORDER_TYPE_TOPUP)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> postPriceList(list),
                                throwable -> onPriceListError(throwable))
        );

        return mLDPriceList;
    }

    public String getTransitAid() {
        TransitCard card = getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG, "getTransitAid, card is null");
            // Returns an empty string rather than null when there is no template or card.
            return "";
        }
        return card.getAid();
    }

    public TransitCard getTransitCard() {
        TransitCardTemplate cardTemplate = getTransitCardTemplate();
        if (cardTemplate == null) {
            WpLogger.logVerbose(TAG, "getTransitCard, template is null");
            return null;
        }
        return cardTemplate.getTransitCard();
    }

    public final void onPriceListError(Throwable throwable) {
        // A ServerError with result code "10000" or "10001" carries a TransitOrder in data. That
        // order is stored on the card and an empty list is published. Any other failure publishes
        // null, so observers can tell the two cases apart.
        if (throwable instanceof ServerError) {
            ServerError error = (ServerError) throwable;
            if ("10000".equals(error.response.resultCode) ||
                    "10001".equals(error.response.resultCode)) {
                setTransitOrder3((TransitOrder) error.data);
                mLDPriceList.setValue(new ArrayList<>());
                return;
            }
        }
        mLDPriceList.setValue(null);
    }

    // This setSelectedPrice depends on getPriceList being init first.
    public void setSelectedPrice(int index) {
        if (mLDPriceList == null) {
            WpLogger.logDebug(TAG, "setSelectedPrice, mLDPriceList is null");
            return;
        }
        List<TransitPrice> priceList = mLDPriceList.getValue();
        if (priceList == null) {
            WpLogger.logDebug(TAG, "setSelectedPrice, mLDPriceList value is null");
            return;
        }
        // index must lie within the delivered list, otherwise List.get throws
        // IndexOutOfBoundsException.
        mSelectedPrice = priceList.get(index);
    }

    public void setTransitOrder3(TransitOrder order) {
        // A null order is logged but still stored, which clears the card's order.
        // mTransitCardTemplate must already be set.
        if (order == null)
            WpLogger.logDebug(TAG, "setTransitOrder, order is null");
        mTransitCardTemplate.getTransitCard().setTransitOrder(order);
    }

    /**
     * MutableLiveData Wrapper
     */
    private void postPriceList(List<TransitPrice> list) {
        // postValue can be called from any thread and delivers the value on the main thread.
        mLDPriceList.postValue(list);
    }


    /**
     * Bean Getter/Setter
     */

    public TransitPrice getSelectedPrice() {
        return mSelectedPrice;
    }

    public TransitCardTemplate getTransitCardTemplate() {
        return mTransitCardTemplate;
    }

    public void setTransitCardTemplate(TransitCardTemplate mTransitCardTemplate) {
        this.mTransitCardTemplate = mTransitCardTemplate;
    }
}
