/*
 * Declares the banking data queries, each returning a Single: all bookings, pending bookings, a
 * split-pay document by id, and a statement by id, format and language.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Bookings;
import com.samsung.android.samsungpay.gear.solaris.model.SplitpayDocument;
import com.samsung.android.samsungpay.gear.solaris.model.Statement;

import java.util.List;

public interface BankingRepository {


	Single<List<Bookings.Booking>> getBookings();

	Single<List<Bookings.Booking>> getPendingBookings();

	Single<SplitpayDocument> getSplitpayDocument(String documentId);

	Single<Statement> getStatement(String documentId, String format, String language);

}
