/*
 * Builds an Intent from an IdvInfoVO, taking the action from phone and the package from email, and
 * adding url as EXTRA_TEXT only when it is non-empty.
 */
package com.samsung.android.samsungpay.gear.database.util;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;

public class IdnvUtil {
    public static Intent buildIntent(final IdvInfoVO vo) {
        Intent intent = new Intent();
        intent.setAction(vo.phone);
        intent.setPackage(vo.email);
        if(vo.url != null && !"".equals(vo.url)) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, vo.url);
        }
        return intent;
    }
}
