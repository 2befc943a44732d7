package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;

/**
 * What the user verifies a card with: the IDV method and, for an issuer app check, the intent the
 * issuer app answered with (null otherwise).
 */
public class VerifyIdvInfoApp {
  public final IdvInfoVO idvInfo;
  public final Intent intent;

  public VerifyIdvInfoApp(IdvInfoVO idvInfo, Intent intent) {
    this.idvInfo = idvInfo;
    this.intent = intent;
  }

  public IdvInfoVO getIdvInfo() {
    return this.idvInfo;
  }

  public Intent getIntent() {
    return this.intent;
  }
}
