/*
 * Exposes banking data by passing each request to the BankingRepository and returning its
 * RequestResult unchanged. getStatement uses the repository stored in a field when the model is
 * built, while the booking and split-pay calls fetch it from Repositories on every call. Nothing
 * in this class writes statementLiveData.
 */
package unnamed;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.Bookings;
import com.samsung.android.samsungpay.gear.solaris.model.SplitpayDocument;
import com.samsung.android.samsungpay.gear.solaris.model.Statement;

import java.util.List;

public class StatementViewModel extends ViewModel {

    public final ObservableField<Statement> statementLiveData = new ObservableField<>();
    public final BankingRepository repository = Repositories.getBankingRepository();

    public RequestResult<Statement> getStatement(String accountIdentification, String fromDate, String toDate) {
        return this.repository.getStatement(accountIdentification, fromDate, toDate);
    }

    public RequestResult<List<Bookings.Booking>> getBookings() {
        return Repositories.getBankingRepository().getBookings();
    }

    public RequestResult<List<Bookings.Booking>> getPendingBookings() {
        return Repositories.getBankingRepository().getPendingBookings();
    }

    public RequestResult<SplitpayDocument> getSplitpayDocument(String bookingID) {
        return Repositories.getBankingRepository().getSplitpayDocument(bookingID);
    }
}
