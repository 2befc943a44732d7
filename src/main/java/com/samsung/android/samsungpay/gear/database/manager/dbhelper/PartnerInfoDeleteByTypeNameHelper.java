/*
 * Narrows partner info deletion to rows matching all three of enrollment id, type and name, which
 * the parent constructor copies from a PartnerInfoVO. If any of the three is null, both the
 * selection and its arguments are null.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

public class PartnerInfoDeleteByTypeNameHelper
extends PartnerInfoDeleteHelper {
    public PartnerInfoDeleteByTypeNameHelper(PartnerInfoVO partnerInfoVO) {
        super(partnerInfoVO);
    }

    @Override
    public String getSelection() {
        if (this.enrollmentId == null || this.type == null || this.name == null) {
            return null;
        }
        // The three placeholders line up with the argument array in the same order: enrollment id,
        // type, name.
        return "enrollmentID = ? AND type = ? And name = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null || this.type == null || this.name == null) {
            return null;
        }
        return new String[]{this.enrollmentId, this.type, this.name};
    }
}
