/*
 * Turns an integer action code into one of eight access-card action objects, each given the same
 * service, code, freshly built repository and LiveData to report into. createAction builds the
 * repository stack on every call, then compares the decoded EActionType with each constant in
 * turn; a code that matches none of them yields null.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

public class AccessCardActionFactory {

    public static AccessCardAction createAction(AccessCardService service, int type, MutableLiveData<BaseCardResponse> mutableLiveData) {
        // The database comes from AccessCardDatabase.getInstance with the service as context, is
        // wrapped in the local repository, then paired with a mapper inside AccessCardRepository;
        // all of this is built even when the code matches no action.
        AccessCardRepositoryImpl localRepository = new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(service));
        AccessCardMapper converter = new AccessCardMapper();
        AccessCardRepository repository = new AccessCardRepository(localRepository, converter);

        EActionType actionType = EActionType.getEnum(type);
        if (EActionType.ACCESS_CARD_INIT.equals(actionType)) {
            return new AccessCardInitAction(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_SYNC.equals(actionType)) {
            return new AccessCardSyncTask(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_COPY.equals(actionType)) {
            return new AccessCardCopyCommand(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_UPDATE.equals(actionType)) {
            return new AccessCardUpdateCommand(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_ADD.equals(actionType)) {
            return new AccessCardAddHandler(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_DELETE.equals(actionType)) {
            return new AccessCardDeleteAction(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_QUERY.equals(actionType)) {
            return new AccessCardQueryCommand(service, type, repository, mutableLiveData);
        } else if (EActionType.ACCESS_CARD_QUERY_DETAIL.equals(actionType)) {
            return new AccessCardQueryDetailAction(service, type, repository, mutableLiveData);
        }

        // Callers must handle null. It is also reached if getEnum yields null, because equals on a
        // constant with a null argument is false.
        return null;
    }
}
