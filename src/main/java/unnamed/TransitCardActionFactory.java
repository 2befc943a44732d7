/*
 * Turns an integer action type into the AccessCardAction that handles that transit-card operation.
 * Every call first builds a TransitCardManager2 over a RoomTransitCardRepository, backed by the
 * TransitCardDatabase instance for the given service, and a RemoteTransitCardRepository; the
 * chosen action receives that manager along with the service and the LiveData it reports into. The
 * type is converted with EActionType.getEnum and compared against eleven constants in order, and a
 * type that matches none of them yields null, so callers have to check the result.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

public class TransitCardActionFactory {
    public static AccessCardAction createAction(TransitCardService service, int actionType, MutableLiveData<BaseCardResponse> responseLiveData) {
        // The repositories and manager are built before the type is checked, so an unmatched type
        // still fetches the database instance and then discards the new objects.
        RoomTransitCardRepository localRepository = new RoomTransitCardRepository(TransitCardDatabase.getInstance(service));
        TransitCardService2 remoteRepository = new RemoteTransitCardRepository();
        TransitCardManager2 transitCardManager = new TransitCardManager2(localRepository, remoteRepository);

        EActionType type = EActionType.getEnum(actionType);
        // equals is called on the constant, so if getEnum returns null for an unknown integer,
        // each check is simply false and the method returns null instead of throwing.
        if (EActionType.TRANSIT_CARD_INIT.equals(type)) {
            return new TransitCardInitCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_SYNC.equals(type)) {
            return new TransitCardSyncHandler(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_ADD.equals(type)) {
            return new TransitCardAddCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_DELETE.equals(type)) {
            return new TransitCardDeleteCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_TOP_UP.equals(type)) {
            return new TransitCardTopUpCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_BACK_UP.equals(type)) {
            return new TransitCardBackupCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_RESTORE.equals(type)) {
            return new TransitCardRestoreCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_GET_INFO.equals(type)) {
            return new TransitCardInfoCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_QUERY.equals(type)) {
            return new TransitCardQueryCommand(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_QUERY_DETAIL.equals(type)) {
            return new TransitCardQueryTask(service, transitCardManager, responseLiveData);
        }
        if (EActionType.TRANSIT_CARD_UPDATE.equals(type)) {
            return new TransitCardUpdateCommand(service, transitCardManager, responseLiveData);
        }
        return null;
    }
}
