/*
 * Holds mutable card-module data in plain fields: card lists, deletion listeners, network-issuer
 * JSON objects and a change flag. It has no methods or locking, so code sharing an instance reads
 * and writes these fields directly.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard

import com.samsung.android.samsungpay.gear.database.manager.ICardDeletionListener
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import java.util.ArrayList
import org.json.JSONObject

class SpayCardVariableHolder {
    /**
     * Declared as var, so a holder can replace the whole list as well as change its contents.
     */
    var cardInfoRawList = ArrayList<CardInfoVO>()
    var cardInfoList = ArrayList<CardInfoVO>()
    var bCardChangedEventSent = false
    var cardDeletionListeners = ArrayList<ICardDeletionListener>()
    var cardNetworkIssuer = ArrayList<JSONObject>()
    val objects = arrayOf<Any>()
}
