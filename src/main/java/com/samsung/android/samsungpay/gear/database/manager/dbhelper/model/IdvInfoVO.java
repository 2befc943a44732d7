/*
 * Holds one identity verification option for a card: a fixed id, value and type, plus contact and
 * detail strings that resetFields clears. It can be built from parts or copied from another
 * instance.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * Class for holding IDV data
 */
public class IdvInfoVO extends RowData {

    public enum IdvType {
        IDV_TYPE_NONE,
        IDV_TYPE_CODE_SMS,
        IDV_TYPE_CODE_EMAIL,
        IDV_TYPE_CODE_INCOMINGCALL,
        IDV_TYPE_CALL_INCOMINGCALL,
        IDV_TYPE_CALL_OUTGOINGCALL,
        IDV_TYPE_LINK,
        IDV_TYPE_APP,
        IDV_TYPE_CODE_ONLINEBANKING,
    }

    final public String idvId;

    final public String idvValue;

    final public IdvType idvType;

    public String idvDetail;

    // Not cleared by resetFields()
    public String extraInfo;

    public String phone;

    public String email;

    public String url;

    public String code;

    public String token;

    // The IDV mode ("01", "02"), stored in the "mode" column
    public String label = "";

    public IdvInfoVO(String cardId, String idvValue, IdvType idvType, String idvDetail) {
        this.idvId = cardId;
        this.idvValue = idvValue;
        // A null type falls back to IDV_TYPE_NONE, while cardId and idvValue are stored as given,
        // null included.
        if (idvType != null) {
            this.idvType = idvType;
        } else {
            this.idvType = IdvType.IDV_TYPE_NONE;
        }
        // resetFields clears idvDetail, so it must run before idvDetail is assigned, or the detail
        // passed in would be lost.
        this.resetFields();
        this.idvDetail = idvDetail;
    }

    public static IdvInfoVO toIdvInfo(RowData rowData) {
        IdvInfoVO result = null;
        // Yields null for a null row or for any other row type.
        if (rowData instanceof IdvInfoVO) {
            result = (IdvInfoVO)rowData;
        }
        return result;
    }

    public void resetFields() {
        this.idvDetail = "";
        this.phone = "";
        this.email = "";
        this.url = "";
        this.code = "";
        this.token = "";
    }

    public IdvInfoVO(IdvInfoVO source) {
        // A null source gives an empty id and value with type NONE. Otherwise only id, value, type
        // and idvDetail are copied; phone, email, url, code and token start empty, extraInfo
        // starts null and label starts "".
        if (source == null) {
            this.idvId = "";
            this.idvValue = "";
            this.idvType = IdvType.IDV_TYPE_NONE;
            resetFields();
        } else {
            this.idvId = source.idvId;
            this.idvValue = source.idvValue;
            this.idvType = source.idvType;
            resetFields();
            this.idvDetail = source.idvDetail;
        }
    }
}
