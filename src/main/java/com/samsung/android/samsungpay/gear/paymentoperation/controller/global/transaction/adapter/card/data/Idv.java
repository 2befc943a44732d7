/*
 * Abstract Idv method record. toPtIdvMethod copies it into a new PtIdvMethod and places the extra
 * fields in a nested ExtraData object. isRepeated tells Card.toIdvMethods whether to emit the
 * method once or once per idvMethodCount.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethodType;

public abstract class Idv {
    public String idvId;
    public String idvName;
    public String idvValue;
    public PtIdvMethodType idvType;
    public String extraId;
    public String extraName;
    public String extraValue;
    public String extraCode;
    public String extraTarget;

    public PtIdvMethod toPtIdvMethod() {
        PtIdvMethod idvMethod = new PtIdvMethod();
        idvMethod.setId(idvId);
        idvMethod.setType(idvType);
        idvMethod.setValue(idvValue);
        idvMethod.setName(idvName);
        // ExtraData is attached on every call, even when every extra field is null.
        PtIdvMethod.ExtraData extraData = new PtIdvMethod.ExtraData();
        extraData.setId(extraId);
        extraData.setName(extraName);
        extraData.setValue(extraValue);
        extraData.setCode(extraCode);
        extraData.setTarget(extraTarget);
        idvMethod.setExtraData(extraData);

        return idvMethod;
    }

    public abstract boolean isRepeated();
}
