package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.samsungpay.gear.solaris.model.Bookings;
import com.samsung.android.samsungpay.gear.solaris.model.SplitpayDocument;
import com.samsung.android.samsungpay.gear.solaris.model.Statement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookings and documents of the Solaris account: booked and pending bookings from the bank
 * statement, the statement of account and the yearly split pay statement of the credit line.
 * Every call asks the bank for the person and account stored in SolarisPreferences.
 */
public class BookingRepository implements BankingRepository {
    public static final String TAG = "BookingRepository";

    private static final String ACCOUNT_NOT_EXIST_ERROR_KEY = "ACCOUNT_ID_NOT_EXIST";
    private static final String BOOKED = "BOOKED";
    private static final String PENDING = "PENDING";

    @Override
    public Single<List<Bookings.Booking>> getBookings() {
        return requestBookings(BOOKED);
    }

    @Override
    public Single<List<Bookings.Booking>> getPendingBookings() {
        return requestBookings(PENDING);
    }

    /**
     * The split pay statement of the credit line for the year given.
     */
    @Override
    public Single<SplitpayDocument> getSplitpayDocument(String documentId) {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        String personId = preferences.getPersonId();
        String accountId = preferences.getAccountId();
        String creditLineId = preferences.getCreditlineId();
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(creditLineId)) {
            return AbstractSingle.error(new ApiErrorException(0, ACCOUNT_NOT_EXIST_ERROR_KEY));
        }
        return SolarisClient.getInstance().submitFourFor(personId, accountId, creditLineId, documentId)
                .flatMap(response -> parse(response, SplitpayDocument.class));
    }

    /**
     * The statement of account of the given account over the given days (yyyy-MM-dd, both
     * included), as StatementViewModel passes them.
     */
    @Override
    public Single<Statement> getStatement(String accountIdentification, String fromDate, String toDate) {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        String personId = preferences.getPersonId();
        String accountId = preferences.getAccountId();
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return AbstractSingle.error(new ApiErrorException(0, ACCOUNT_NOT_EXIST_ERROR_KEY));
        }
        JSONObject query = new JSONObject();
        try {
            query.put("accountIdentification", accountIdentification);
            query.put("fromDate", fromDate);
            query.put("toDate", toDate);
        } catch (JSONException e) {
            WpLogger.logWarningWithThrowable(TAG, "statement query ", e);
        }
        return SolarisClient.getInstance().enrollThree(personId, accountId, query.toString())
                .flatMap(response -> parse(response, Statement.class));
    }

    /**
     * The bank statement query asks for the bookings of one status, BOOKED or PENDING.
     */
    public final Single<List<Bookings.Booking>> requestBookings(String status) {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        String personId = preferences.getPersonId();
        String accountId = preferences.getAccountId();
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return AbstractSingle.error(new ApiErrorException(0, ACCOUNT_NOT_EXIST_ERROR_KEY));
        }
        JSONObject query = new JSONObject();
        try {
            query.put("status", status);
        } catch (JSONException e) {
            WpLogger.logWarningWithThrowable(TAG, "bookings query ", e);
        }
        return SolarisClient.getInstance().removeThreeFor(personId, accountId, query.toString())
                .flatMap(response -> parse(response, Bookings.class))
                .map(BookingRepository::toList);
    }

    /**
     * A reply without bookings gives an empty list.
     */
    public static List<Bookings.Booking> toList(Bookings bookings) {
        if (bookings.bookings == null) {
            return new ArrayList<>();
        }
        return bookings.bookings;
    }

    /**
     * A body that can't be read as the type fails the call with ApiErrorException.
     */
    public static <T> Single<T> parse(String response, Class<T> type) {
        T result;
        try {
            result = new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            WpLogger.logWarningWithThrowable(TAG, "syntax error ", e);
            return AbstractSingle.error(new ApiErrorException());
        }
        if (result == null) {
            return AbstractSingle.error(new ApiErrorException());
        }
        return AbstractSingle.just(result);
    }
}
