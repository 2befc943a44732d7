package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;

import java.util.List;

/**
 * Source of the partner banks of the card and of the terms and conditions to agree to.
 */
public interface TermsDataSource {

    /**
     * The partners, from the stored copy unless forced (or none is stored).
     */
    Single<List<Partners.Partner>> getPartners(boolean isForce);

    /**
     * The terms, from the stored copy unless forceRemote (or none is stored).
     */
    Single<ProvTermsInfoList> fetchTermsInfo(Context context, boolean forceRemote);
}
