/*
 * Backs the transit screens by keeping lists of cards that support open-loop transit, exposing
 * transit histories as date-grouped LiveData, and wrapping callback-based payment and provisioning
 * calls as Completables. refreshAvailableOpenLoopCardList rebuilds both card lists and posts the
 * available one, and the size and isEmpty getters read those lists directly, so they reflect only
 * the last refresh. setEnrollmentIdForSpecificCard drives transitHistoriesForSpecificCard.
 * requestAppVersionApi stores the featurePolicyUpdateDate that requestFeaturePoliciesApi later
 * sends, so the first should complete before the second is subscribed.
 */
package unnamed

import android.app.Application
import androidx.arch.core.util.Function
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.samsung.android.samsungpay.gear.common.featurepolicy.FeaturePolicyCBInterface
import com.samsung.android.samsungpay.gear.common.featurepolicy.FeaturePolicyManager
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.common.provisioning.appversion.AppVersionApiManager
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation.ResultListener
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EResult
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitCardRepository
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDataSourceMaker
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * defaultDispatcher defaults to Dispatchers.Main, so the refresh coroutine rebuilds the card lists
 * on the main thread unless another dispatcher is passed in.
 */
class TransitViewModel(
    private val repository: TransitCardRepository,
    private val transitUtilHelper: CardManager2,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Main
) :
    ViewModel() {
    /**
     * Source of the switchMap in transitHistoriesForSpecificCard; each new enrollment id replaces
     * the histories being observed.
     */
    private val enrollmentIdData = ObservableValue<String>()
    /**
     * Filled only by refreshAvailableOpenLoopCardList, which posts availableOpenLoopCards itself.
     */
    private val availableOpenLoopCardList = ObservableValue<List<CardInfo>>()
    /**
     * Cards that pass isCardSupportTransitOpenLoop; activeOpenLoopCards below is the subset in
     * CARD_STATE_ACTIVE, so every active card is also available. Both are cleared and refilled on
     * each refresh.
     */
    private val availableOpenLoopCards = ArrayList<CardInfo>()
    private val activeOpenLoopCards = ArrayList<CardInfo>()

    /**
     * Set when requestAppVersionApi completes (null if the response has none) and read by
     * requestFeaturePoliciesApi; stays null until then.
     */
    private var featurePolicyUpdateDate: String? = null

    companion object Factory {
        private const val TAG = "TransitViewModel"

        /**
         * Wires the shared TransitCardRepository and CardManager2 instances and keeps the default
         * dispatcher.
         */
        fun creator(application: Application): TransitViewModel {
            return TransitViewModel(
                TransitCardRepository.getInstance(
                    application,
                    TransitDataSourceMaker(),
                    PropertyStore2.instance
                ),
                CardManager2.getInstance()
            )
        }
    }

    /**
     * Turns a history list into display rows: each item's time, still epoch milliseconds as text,
     * is split into date and HH:mm parts, and a header row carrying only the date is inserted
     * before the first item of each new date. It stops at the first item older than the cutoff, so
     * only a list ordered newest first is cut at the right place.
     */
    class DateGroupMapper : Function<List<TransitHistoryInfo>, List<TransitHistoryInfo>> {
        override fun apply(o: List<TransitHistoryInfo>?): List<TransitHistoryInfo> {
            val list = o
            WpLogger.logAsVerbose(TAG, "should change and divide local date&time ")
            val rightNow = Calendar.getInstance()
            rightNow.timeInMillis = System.currentTimeMillis()
            // The Calendar is lenient by default, so an hour of -2160 rolls back from today's
            // midnight by 90 days while keeping the current minutes and seconds; at 15:42:10 the
            // cutoff becomes 00:42:10 ninety days earlier.
            rightNow[Calendar.HOUR_OF_DAY] = -90 * 24
            var localDate = ""
            val returnList: MutableList<TransitHistoryInfo> = ArrayList()
            // Requires a non-null list; the !! throws on null.
            for (transitHistory in list!!) {
                // The first entry older than the cutoff ends the loop, so it and every entry after
                // it are dropped.
                if (transitHistory.time.toLong() < rightNow.timeInMillis) {
                    WpLogger.logAsVerbose(
                        TAG,
                        "getTransitHistoryList() item time over 90 days from now"
                    )
                    break
                }
                val dateAndTime = DateUtil.getTimeAndDateInSystemDateFormat(
                    transitHistory.time.toLong(), "HH:mm"
                )
                // The formatted text is split at spaces: the first part becomes date and the
                // second replaces time, so after this the time field holds HH:mm rather than
                // milliseconds.
                val dateTimeArr = dateAndTime.split(" ").toTypedArray()
                transitHistory.date = dateTimeArr[0]
                transitHistory.time = dateTimeArr[1]
                // localDate starts empty, so the first kept item always opens a group; items dated
                // A, A, B come out as header A, item, item, header B, item.
                if (localDate.isEmpty() || localDate != transitHistory.date) {
                    WpLogger.logAsVerbose(TAG, "add Date group : " + transitHistory.date)
                    localDate = transitHistory.date
                    // The header row is a fresh TransitHistoryInfo with only date set.
                    val transitHistoryNoTitle = TransitHistoryInfo()
                    transitHistoryNoTitle.date = localDate

                    returnList.add(transitHistoryNoTitle)
                }
                returnList.add(transitHistory)
            }
            return returnList
        }
    }

    // call when owner activity is destroyed
    override fun onCleared() {
        WpLogger.logVerbose(TAG, "onCleared()")
        // Lets the repository run its own cleanup for this view model.
        repository.calledOnCleared()
    }

    /**
     * Refills both lists from the current cardInfoList of the CardManager2 singleton; clearing
     * first drops cards that are no longer listed.
     */
    private fun retrieveAvailableOpenLoopCardList() {
        availableOpenLoopCards.clear()
        activeOpenLoopCards.clear()
        for (cardInfo in CardManager2.getInstance().cardInfoList) {
            if (transitUtilHelper.isCardSupportTransitOpenLoop(cardInfo)) {
                availableOpenLoopCards.add(cardInfo)
                if (cardInfo.state === CardState.CARD_STATE_ACTIVE) {
                    activeOpenLoopCards.add(cardInfo)
                }
            }
        }
    }

    // get transit history for a specific card mapped to the enrollment id
    val transitHistoriesForSpecificCard: LiveData<List<TransitHistoryInfo>>
        get() = Transformations.switchMap(enrollmentIdData) { enrollmentId ->
            liveData {
                // The getter builds a new switchMap chain on every read, so observers should keep
                // one instance. For each enrollment id the repository's LiveData is wrapped by the
                // date mapper and attached with emitSource, which replaces any source added
                // earlier in that block.
                val transitHistories = repository.getTransitHistoriesForSpecificCard(enrollmentId)
                emitSource(transformationForDate(transitHistories))
            }
        }

    // to handle date group of transit histories
    private fun transformationForDate(
        histories: LiveData<List<TransitHistoryInfo>>
    ): LiveData<List<TransitHistoryInfo>> {
        // Runs every emission of histories through a new DateGroupMapper, on the main thread as
        // Transformations.map does.
        return Transformations.map(histories, DateGroupMapper())
    }

    // find card info object
    fun findCardInfoInAvailableOpenLoopCardList(enrollmentId: String): CardInfo? {
        // Searches only availableOpenLoopCards, so it returns null before the first refresh has
        // run or when no supported card has that id; among duplicate ids the first in cardInfoList
        // order wins.
        return availableOpenLoopCards.stream()
            .filter { item: CardInfo -> item.enrollmentId == enrollmentId }
            .findFirst().orElse(null)
    }

    // get all transit histories
    val allTransitHistories: LiveData<List<TransitHistoryInfo>>
        get() = transformationForDate(repository.getTransitHistoryOfAllCards())

    /**
     * Exposes the holder as read-only LiveData; it has no value until a refresh posts one.
     */
    fun getAvailableOpenLoopCardList(): LiveData<List<CardInfo>> {
        return availableOpenLoopCardList
    }

    // return data from the list
    fun getDataAvailableOpenLoopCardList(): List<CardInfo> {
        // Returns the backing ArrayList itself, so its contents change on the next refresh.
        return availableOpenLoopCards
    }

    fun getSizeOfActiveOpenLoopCardList(): Int {
        return activeOpenLoopCards.size
    }

    fun getSizeOfAvailableOpenLoopCardList(): Int {
        return availableOpenLoopCards.size
    }

    /**
     * Counts every card in SpayCardManager, not only open-loop ones, and does not depend on a
     * refresh.
     */
    fun getSizeOfCardList(): Int {
        return SpayCardManager.getInstance().getAllCards().size
    }

    fun isEmptyActiveOpenLoopCardList(): Boolean {
        return activeOpenLoopCards.isEmpty()
    }


    fun isEmptyAvailableOpenLoopCardList(): Boolean {
        return availableOpenLoopCards.isEmpty()
    }

    fun refreshAvailableOpenLoopCardList() {
        // The lists are rebuilt inside the coroutine, so right after this call returns the size
        // and isEmpty getters may still show the previous contents.
        viewModelScope.launch(defaultDispatcher) {
            retrieveAvailableOpenLoopCardList()
            availableOpenLoopCardList.postValue(availableOpenLoopCards)
        }

    }

    /**
     * Nothing is sent until subscription, and each subscription sends message 1001 again. On
     * success featurePolicyUpdateDate is recorded before completion; on failure the error message
     * is the errorCode text, which may be null.
     */
    fun requestAppVersionApi(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            val appVersionApiManager =
                AppVersionApiManager()
            appVersionApiManager.sendCallbackMessage(1001, object : ProvSigninCBInterface {
                override fun onComplete(provVersionInfo: ProvVersionInfo?) {
                    featurePolicyUpdateDate = provVersionInfo?.featurePolicyUpdateDate
                    emitter.onComplete()
                }

                override fun onFailed(
                    errorCode: String?,
                    o: Any?,
                    provVersionInfo: ProvVersionInfo?
                ) {
                    emitter.onError(Throwable(errorCode))
                }
            })
        }
    }

    /**
     * Sends the date saved by requestAppVersionApi, or null if that has not completed. Failure is
     * reported as a Throwable without a message, so callers cannot tell causes apart.
     */
    fun requestFeaturePoliciesApi(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            FeaturePolicyManager.getInstance().requestFeaturePolicies(
                featurePolicyUpdateDate,
                object : FeaturePolicyCBInterface {
                    override fun onFail() {
                        emitter.onError(Throwable())
                    }

                    override fun onSuccess() {
                        emitter.onComplete()
                    }
                }
            )
        }
    }

    /**
     * Completes or fails from the getCardList listener; status and result details are dropped on
     * both paths.
     */
    fun requestGetCardListCommand(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            PaymentOperation.getInstance().getCardList(object : ResultListener {
                override fun onFail(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onError(Throwable())
                }

                override fun onSuccess(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onComplete()
                }
            })
        }
    }

    fun requestTransitHistory(activity: FragmentActivity): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            val manager =
                ActivityRegistry.getInstance().findManager(activity) as MainScenarioManager
            // The activity's country ISO code from ServiceUtil is sent along with the
            // GET_TRANSITION_HISTORY request.
            manager.loadingView.requestOperation(
                EStatus.GET_TRANSITION_HISTORY,
                object : ResultListener {
                    override fun onFail(
                        status: EResult?,
                        command: EStatus?,
                        resultType: Int,
                        resultInfo: RequestState?
                    ) {
                        emitter.onError(Throwable())
                    }

                    override fun onSuccess(
                        status: EResult?,
                        command: EStatus?,
                        resultType: Int,
                        resultInfo: RequestState?
                    ) {
                        emitter.onComplete()
                    }
                }, ServiceUtil.getCountryIso(activity))
        }
    }

    /**
     * Failure messages carry resultInfo's code as text, or the string "null" when resultInfo is
     * null, because toString is called on the nullable result.
     */
    fun setConfigDefaultCard(enrollmentId: String): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            PaymentOperation.getInstance().setTransitDefault(enrollmentId, object : ResultListener {
                override fun onFail(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onError(Throwable(resultInfo?.code.toString()))
                }

                override fun onSuccess(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onComplete()
                }
            })
        }
    }

    /**
     * isEnable is passed to setTransitStatus unchanged; errors follow the same code-as-text
     * convention as setConfigDefaultCard.
     */
    fun setConfigEnableCard(isEnable: Int): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            PaymentOperation.getInstance().setTransitStatus(isEnable, object : ResultListener {
                override fun onFail(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onError(Throwable(resultInfo?.code.toString()))
                }

                override fun onSuccess(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onComplete()
                }
            })
        }
    }

    /**
     * Errors follow the same code-as-text convention as setConfigDefaultCard.
     */
    fun setDefaultPaymentApp(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            PaymentOperation.getInstance().setDefaultPayApp(object : ResultListener {
                override fun onFail(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onError(Throwable(resultInfo?.code.toString()))
                }

                override fun onSuccess(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onComplete()
                }
            })
        }
    }

    /**
     * Each call makes transitHistoriesForSpecificCard switch to that card's histories and stop
     * following the previous card.
     */
    fun setEnrollmentIdForSpecificCard(enrollmentId: String) {
        enrollmentIdData.value = enrollmentId
    }

    /**
     * Errors follow the same code-as-text convention as setConfigDefaultCard.
     */
    fun turnOnNfc(): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            PaymentOperation.getInstance().turnOnNfc(object : ResultListener {
                override fun onFail(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onError(Throwable(resultInfo?.code.toString()))
                }

                override fun onSuccess(
                    status: EResult?,
                    command: EStatus?,
                    resultType: Int,
                    resultInfo: RequestState?
                ) {
                    emitter.onComplete()
                }
            })
        }
    }

}
