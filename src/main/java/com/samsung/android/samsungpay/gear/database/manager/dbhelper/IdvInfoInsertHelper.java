/*
 * Supplies an insert helper with the target URI and the column values of one IdvInfoVO. getValues
 * converts the helper's stored data back into an IdvInfoVO and copies its fields into a fresh
 * ContentValues. Every column except enrollmentId goes through the put call of the IdvInfoVOProxy
 * singleton.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IdvInfoVOProxy;

import unnamed.SPayContentUris;

public class IdvInfoInsertHelper
extends AbsInsertHelper {
    public IdvInfoInsertHelper(IdvInfoVO idvInfoVO) {
        super(idvInfoVO);
    }

    @Override
    public ContentValues getValues() {
        // When toIdvInfo yields null, getValues returns null for the whole row instead of an empty
        // ContentValues.
        IdvInfoVO idvInfoVO = IdvInfoVO.toIdvInfo(this.getData());
        if (idvInfoVO == null) {
            return null;
        }
        AbsVOProxy absVOProxy = IdvInfoVOProxy.getInstance();
        ContentValues contentValues = new ContentValues();
        // Column names and VO fields do not match one to one: enrollmentId takes idvId, the idvId
        // column takes idvValue, and mode takes label.
        contentValues.put("enrollmentId", idvInfoVO.idvId);
        absVOProxy.put(contentValues, "idvId", idvInfoVO.idvValue);
        absVOProxy.put(contentValues, "mode", idvInfoVO.label);
        // idvType.name() dereferences idvType, so a VO with a null idvType throws
        // NullPointerException here instead of storing null.
        absVOProxy.put(contentValues, "type", idvInfoVO.idvType.name());
        absVOProxy.put(contentValues, "value", idvInfoVO.idvDetail);
        absVOProxy.put(contentValues, "extra1", idvInfoVO.phone);
        absVOProxy.put(contentValues, "extra2", idvInfoVO.email);
        absVOProxy.put(contentValues, "extra3", idvInfoVO.url);
        absVOProxy.put(contentValues, "extra4", idvInfoVO.code);
        absVOProxy.put(contentValues, "extra5", idvInfoVO.token);
        return contentValues;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.idvInfoUri;
    }
}
