/*
 * Computes the next IDV index for a card from the index kept in its stored card record.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.cardoperation;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

public class SelectIDV {
  /**
   * IDV 선택하기
   */
  public static int getNextIdvIndex(String cardId) {
    // Stays 0 when getCardInfo returns null; a stored index of 0 or more is advanced by one, so 2
    // becomes 3.
    int idvIndex = 0;
    CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(cardId);
    if (cardInfoVO != null) {
      int index = cardInfoVO.idvIndex;
      if (index >= 0) {
        idvIndex = index + 1;
      } else {
        // a negative stored index is passed through unchanged
        idvIndex = index;
      }
    }
    return idvIndex;
  }
}
