/*
 * Deletes partner info rows at SPayContentUris.partnerInfoUri by enrollment id. The type and name
 * fields are filled only by the VO constructor and are read by subclasses that narrow the match.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

import java.util.Objects;

import unnamed.SPayContentUris;

public class PartnerInfoDeleteHelper
extends AbsDeleteHelper {
    public String enrollmentId;
    public String name;
    public String type;

    /**
     * requireNonNull makes a null id fail at construction with NullPointerException, rather than
     * later as a null selection.
     */
    public PartnerInfoDeleteHelper(String enrollmentId) {
        super(null);
        this.enrollmentId = Objects.requireNonNull(enrollmentId);
    }

    /**
     * type is taken from the VO's url and name from its name field. A null VO throws
     * NullPointerException on the first field read.
     */
    public PartnerInfoDeleteHelper(PartnerInfoVO partnerInfoVO) {
        super(null);
        this.enrollmentId = partnerInfoVO.partnerId;
        this.type = partnerInfoVO.url;
        this.name = partnerInfoVO.name;
    }

    @Override
    public String getSelection() {
        if (this.enrollmentId == null) {
            return null;
        }
        return "enrollmentID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null) {
            return null;
        }
        return new String[]{this.enrollmentId};
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.partnerInfoUri;
    }
}
