/*
 * Command contract: takes a card variable holder plus raw arguments and returns any object.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard;

public interface ISpayCardOpCommand {

    Object handleCommand(SpayCardVariableHolder spayCardVariableHolder, Object[] args);
}
