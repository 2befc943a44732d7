/*
 * Result of token provisioning, holding the token and the list of IDV options that came with it.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;

import java.util.List;

public class ProvisionTokenResultApp {
  public List<IdvInfoVO> idvInfos;
  public String token;

  public List<IdvInfoVO> getIdvInfos() {
    return this.idvInfos;
  }

  public String getToken() {
    return this.token;
  }

  /**
   * True only when the list is non-null and holds at least one entry; an empty list counts as
   * having none.
   */
  public boolean hasIdvInfos() {
    List<IdvInfoVO> idvInfos = this.idvInfos;
    return idvInfos != null && idvInfos.size() > 0;
  }

  public void setIdvInfos(List<IdvInfoVO> idvInfos) {
    this.idvInfos = idvInfos;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
