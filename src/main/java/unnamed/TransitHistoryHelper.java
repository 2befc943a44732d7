/*
 * Stores, trims and reads back transit ride history through TransitCardDbManager, and turns raw
 * merchant text into typed descriptions. recordTransitHistory classifies an incoming record,
 * resolving station names through a lazily built static map, and saves it with addTransitHistory.
 * addTransitHistory also starts a background per-card trim at most once a week.
 * getTransitHistoryList2 reads the newest rows and groups those of the chosen cards under date
 * headers, stopping at the first row older than the 90-day cutoff. The static station collections
 * are filled from string-array resources on first use and then reused by all callers.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.TransitCardDbManager;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.GetterDescOrderByDecorator;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.GetterLimitDecorator;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryAdder;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryAllGetter;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryGetter;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryIdEltRemover;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TransitHistoryHelper {
    public static final String TAG = "u35";
    public static ArrayList<String> longStationNames;
    public static ArrayList<String> midStationNames;
    /**
     * Maps each mid station name to the long name at the same index of the two resources; stays
     * empty when the two lists differ in size, so lookups then return the input text.
     */
    public static HashMap<String, String> stationNameMap;

    public static void addTransitHistory(TransitHistoryInfo item) {
        WpLogger.logAsVerbose(TAG, "addTransitHistoryToDB");
        // Every insert is followed by cleanupOldHistory, so inserts are where the weekly trim can
        // start.
        new TransitCardDbManager().add(new TransitHistoryAdder(item));
        cleanupOldHistory();
    }

    public static void cleanupOldHistory() {
        // Reads the stored timestamp that this method sets before each trim; the Date and Calendar
        // steps below yield the same value as System.currentTimeMillis().
        long timeMillis = PropertyStore2.getInstance().getTimestampOpenLoopTransitDB();
        Date currentDate = new Date(System.currentTimeMillis());
        Calendar current = Calendar.getInstance();
        current.setTime(currentDate);
        long currentTimeMillis = current.getTimeInMillis();
        // Trims the history in the background at most once a week
        if (timeMillis + 604800000L < currentTimeMillis) {
            // The stamp is saved before the task starts, so a second insert in the same week skips
            // the trim even while the first task still runs. Example: a stamp T allows the next
            // trim only once now exceeds T + 604,800,000 ms (7 × 24 × 3,600,000).
            PropertyStore2.getInstance().setTimestampOpenLoopTransitDB(currentTimeMillis);
            // Runs on the shared thread-pool executor, off the caller's thread, instead of the
            // serial default.
            new AsyncTask<Object, Object, Void>() {
                @Override
                public Void doInBackground(Object[] os) {
                    WpLogger.logAsVerbose(TransitHistoryHelper.getTag(), "task is started to run");
                    TransitHistoryHelper.runTrimTask();
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static void deleteTransitHistory(String eltId, int rawId) {
        WpLogger.logAsVerbose(TAG, "deleteTransitHistoryFromDB , mid is : " + rawId);
        // Which rows match the card id and row id is decided by TransitHistoryIdEltRemover.
        new TransitCardDbManager().remove(new TransitHistoryIdEltRemover(eltId, rawId));
    }

    public static void trimHistoryPerCard() {
        // For each card SpayCardManager lists, rows are read newest _id first; when more than 30
        // exist, the row at index 30 (the 31st newest) supplies the row id passed to
        // deleteTransitHistory. Cards with 30 or fewer rows are left alone.
        for (CardInfoVO cardInfoVO : SpayCardManager.getInstance().getCardList()) {
            List<TransitHistoryInfo> id30Items = new TransitCardDbManager().get(new GetterDescOrderByDecorator(new TransitHistoryGetter(cardInfoVO.enrollmentId), "_id"));
            if (id30Items.size() > 30) {
                TransitHistoryInfo item = id30Items.get(30);
                int rowId = item.rowId;
                deleteTransitHistory(cardInfoVO.enrollmentId, rowId);
            }
        }
    }

    /**
     * The count starts from midnight today and keeps the
     * current minutes and seconds. At 14:25 on day D the result is 00:25 on D−90.
     */
    public static long cutoffTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A negative hour of day rolls the lenient calendar back by 2160 hours (90 days)
        calendar.set(Calendar.HOUR_OF_DAY, -2160);
        return calendar.getTimeInMillis();
    }

    public static boolean isBeforeCutoff(long timeCutOff, long timeStamp) {
        // Strict comparison: a timestamp equal to the cutoff is not before it, so that row is
        // still listed.
        return timeStamp < timeCutOff;
    }

    public static String resolveStationName(String from, Context context) {
        // Null or empty input returns the default station string without touching the map.
        if (TextUtils.isEmpty(from)) {
            return context.getResources().getString(R.string.default_station_name);
        }
        String resultString = from;
        loadStationNameMap(context);
        HashMap<String, String> hashMap = stationNameMap;
        if (hashMap != null && hashMap.size() > 0) {
            // The lookup key is the lower-cased input, while map keys are the resource strings as
            // stored, so a key matches only when its resource entry equals that lower-cased text.
            // With no non-empty match the input is returned unchanged.
            String tempName = stationNameMap.get(from.toLowerCase());
            if (!TextUtils.isEmpty(tempName)) {
                resultString = tempName;
            }
        }
        return resultString;
    }

    public static ItemPage getTransitHistoryList2(List<String> enrollmentIds) {
        WpLogger.logAsVerbose(TAG, "getTransitHistoryList");
        ArrayList<ItemModel> itemArrayList = new ArrayList<>();
        // Reads rows ordered by _id descending and limited to 30 across all cards; the card filter
        // is applied in memory afterwards, so fewer items can result even when the chosen cards
        // have older history.
        List<TransitHistoryInfo> transitHistoryList = new TransitCardDbManager().get(new GetterDescOrderByDecorator(new GetterLimitDecorator(new TransitHistoryAllGetter(), 30), "_id"));
        // Holds the date of the last header, so a new header is added only when the date changes
        // between consecutive listed rows.
        String lastAddedDate = "";
        int transactionCount = 0;
        if (transitHistoryList.isEmpty()) {
            return new ItemPage(itemArrayList, 0);
        }
        long timeCutOff = cutoffTimeMillis();
        boolean timeLimitReached = false;
        // Rows come newest _id first, and the loop ends at the first row whose time is before the
        // cutoff, so no later row is examined.
        for (TransitHistoryInfo info : transitHistoryList) {
            try {
                if (isBeforeCutoff(timeCutOff, Long.parseLong(info.time))) {
                    timeLimitReached = true;
                    break;
                }
                // The literal "ALL" selects rows of every card; rows whose card SpayCardManager no
                // longer returns are skipped.
                if (enrollmentIds.contains(info.enrollmentId) || enrollmentIds.contains("ALL")) {
                    CardInfoVO selectedCardInfoVO = SpayCardManager.getInstance().getCard(info.enrollmentId);
                    if (selectedCardInfoVO != null) {
                        // The formatted string is split on spaces: token 0 is used as the date and
                        // token 1 as the time. Example: rows on two days give header, items,
                        // header, items, and transactionCount counts only the items.
                        String ret = DateUtil.getTimeAndDateInSystemDateFormat(Long.parseLong(info.time), "HH:mm");
                        String[] timeDateStr = ret.split(" ");
                        if (!lastAddedDate.equals(timeDateStr[0])) {
                            lastAddedDate = timeDateStr[0];
                            itemArrayList.add(createDateHeader(timeDateStr));
                        }
                        itemArrayList.add(createHistoryItem(timeDateStr, info, selectedCardInfoVO));
                        transactionCount++;
                    }
                }
            } catch (NumberFormatException e) {
                // A time that is not a parseable long skips only that row; the loop continues.
                WpLogger.logDebug(TAG, "NumberFormatException :  " + e.getMessage());
            }
        }
        if (timeLimitReached) {
            WpLogger.logAsVerbose(TAG, "getTransitHistoryList() item time over 90 days from now");
        }
        return new ItemPage(itemArrayList, transactionCount);
    }

    public static ItemModel createDateHeader(String[] dateStr) {
        // A header is an ItemModel with only its date set.
        ItemModel temp = new ItemModel();
        temp.date = dateStr[0];
        return temp;
    }

    public static ItemModel createHistoryItem(String[] timeDateStr, TransitHistoryInfo info, CardInfoVO selectedCardInfoVO) {
        // Card display fields come from the card record, with card art resolved through
        // ActivityUtil; description and type come from the history row.
        ItemModel temp = new ItemModel();
        temp.cardName = selectedCardInfoVO.cardName;
        temp.enrollmentId = selectedCardInfoVO.enrollmentId;
        temp.cardArt = ActivityUtil.resolveCardArt(selectedCardInfoVO.cardArt);
        temp.cardSuffix = selectedCardInfoVO.cardSuffix;
        temp.date = timeDateStr[0];
        temp.time = timeDateStr[1];
        temp.description = info.description;
        temp.type = info.type;
        return temp;
    }

    public static void recordTransitHistory(Context context, unnamed.TransitHistoryInfo record) {
        String tag = TAG;
        WpLogger.logAsVerbose(tag, "makeTransportHistory");
        // Only the enrollment id, type, description and time of the stored model are set.
        TransitHistoryInfo historyInfo = new TransitHistoryInfo();
        historyInfo.enrollmentId = record.getEnrollmentId();
        String eventDesc = record.getMerchantName();
        if (!TextUtils.isEmpty(eventDesc)) {
            // The match is case-insensitive: description and head tag resource are both
            // lower-cased, and the tag must be followed by a space.
            String upperEventDesc = eventDesc.toLowerCase();
            String checkStringHeadTag = context.getString(R.string.transit_history_head_tag).toLowerCase() + " ";
            if (upperEventDesc.startsWith(checkStringHeadTag)) {
                // subString is the description in its original case with its first four characters
                // removed; its lower-cased form is matched against the bus and rid tag resources.
                String subString = eventDesc.substring(4);
                String checkStringBusTag = context.getString(R.string.transit_history_bus_tag).toLowerCase();
                String checkStringRidTag = context.getString(R.string.transit_history_rid_tag).toLowerCase();
                if (subString.toLowerCase().startsWith(checkStringBusTag)) {
                    // Bus and rid entries keep the whole original description; only the remaining
                    // case rebuilds it as head tag, a space and the resolved station name, typed
                    // NONBUS.
                    historyInfo.type = "BUS";
                    historyInfo.description = eventDesc;
                } else if (subString.toLowerCase().startsWith(checkStringRidTag)) {
                    historyInfo.type = "NONBUS";
                    historyInfo.description = eventDesc;
                } else {
                    historyInfo.type = "NONBUS";
                    historyInfo.description = context.getString(R.string.transit_history_head_tag) + " " + resolveStationName(subString, context);
                }
            } else {
                // Text without the head tag is kept as is with type NONE; an empty merchant name
                // gets the global default station string instead.
                historyInfo.type = "NONE";
                historyInfo.description = eventDesc;
            }
        } else {
            historyInfo.type = "NONE";
            historyInfo.description = context.getResources().getString(R.string.default_station_name_global);
        }
        // The timestamp string is stored unchanged; getTransitHistoryList2 later parses it as a
        // long millisecond value.
        historyInfo.time = record.getTimestamp();
        WpLogger.logInfo(tag, "info.mDescription : " + historyInfo.description);
        WpLogger.logInfo(tag, "info.mTime : " + historyInfo.time);
        addTransitHistory(historyInfo);
    }

    public static void loadLongStationNames(Context context) {
        // The list is filled only when null or empty, so repeated calls add nothing; an empty
        // resource leaves it empty and the next call tries again.
        if (longStationNames != null && !longStationNames.isEmpty()) {
            WpLogger.logAsVerbose(TAG, "longStationList already filled");
            return;
        }
        if (longStationNames == null) {
            longStationNames = new ArrayList<>();
        }
        Collections.addAll(longStationNames, context.getResources().getStringArray(R.array.station_name_long));
    }

    public static void loadMidStationNames(Context context) {
        if (midStationNames != null && !midStationNames.isEmpty()) {
            WpLogger.logAsVerbose(TAG, "midStationList already filled");
            return;
        }
        if (midStationNames == null) {
            midStationNames = new ArrayList<>();
        }
        Collections.addAll(midStationNames, context.getResources().getStringArray(R.array.station_name_mid));
    }

    public static void loadStationNameMap(Context context) {
        HashMap<String, String> hashMap = stationNameMap;
        // Returns early once the map holds entries. Otherwise both lists are loaded and paired by
        // index, and when their sizes differ the map is left empty, so each later call repeats
        // this check.
        if (hashMap != null && hashMap.size() > 0) {
            WpLogger.logAsVerbose(TAG, "stationList already filled");
            return;
        }
        if (stationNameMap == null) {
            stationNameMap = new HashMap<>();
        }
        loadMidStationNames(context);
        loadLongStationNames(context);
        ArrayList<String> arrayList = midStationNames;
        if (arrayList == null || longStationNames == null || arrayList.size() != longStationNames.size()) {
            WpLogger.logAsVerbose(TAG, "midStationList.size() != midStationList.size() check StationList");
            return;
        }
        for (int i = 0; i < midStationNames.size(); i++) {
            stationNameMap.put(midStationNames.get(i), longStationNames.get(i));
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static void runTrimTask() {
        // The trim work run by the background task that cleanupOldHistory starts.
        trimHistoryPerCard();
    }
}
