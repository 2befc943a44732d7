/*
 * Builds the command object that handles a given payment-operation status. A static list pairs
 * each status with a command class and is filled once when the class loads. createCommand scans
 * that list in order and instantiates the first matching class through its no-argument
 * constructor. It returns null when no entry matches or every matching entry fails to instantiate.
 * The payload argument is not used in the lookup or the construction.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.CommandFactory;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.OperationObject;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ValuePair;

public class CommandFactoryGlobal implements CommandFactory {
    /**
     * The list order matters: lookup is a linear scan that returns on the first status match, so
     * when a status appears more than once, as CA_IS_ALIVE does, only a later entry is reached if
     * instantiating an earlier one throws. Each class needs a no-argument constructor and must be
     * an OperationObject.
     */
    public static final List<ValuePair<PaymentOperationStatus.EStatus, Class<?>>> commands = new ArrayList<>();

    static {
        // Each entry links an operation status to the command class created for it; a status
        // missing from this list makes createCommand return null.
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.ENROLL_CARD, EnrollCardCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.ENROLL_CARD_SDK, EnrollCardSdkCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.ACCEPT_TNC, AcceptTncCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.DELETE_CARD, DeleteCardCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SELECT_IDV, SelectIdvCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.VALIDATE_IDV, VerifyIdvCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.REFRESH_IDV, RefreshIdvCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.PROCESS_PUSH_MESSAGE, ProcessPushCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_LOGS, GetLogsCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE, GetCardAttributeCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE_BRAND, GetCardAttributeBrandCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_AVAILABLE_CARD_BRAND_LIST, GetAvailableCardBrandListCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.UPDATE_BIN_ATTRIBUTE, UpdateBinAttributeCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.RESET_PAYMENT_FRAMEWORK, ResetCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SET_JWT_TOKEN, SetJwtTokenCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_TOKEN_DATA, GetCardDataCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.REQUEST_STORE_USER_SIGNATURE, StoreUserSignatureCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.REQUEST_SET_CONFIG, SetConfigCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.REQUEST_GET_CONFIG, GetConfigCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.IMPORT_CARDS, GetImportableCardsCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.DELETE_IMPORTABLE_CARDS, DeleteImportableCardCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_BMS_STATUS, GetBmsStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SET_PIN, SetPinCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_TRANSACTION_DETAILS, GetTransactionDetailsCommand.class));
        // HELLO maps to InitializeCommand, so the class name does not always repeat the status
        // name.
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.HELLO, InitializeCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_DEVICE_INFO, GetDeviceInformationCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.FMM_LOCK_STATUS, SetFMMLockStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.STATUS_UPDATED, SetStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.RECOVER_CASH_CARD, RecoverCashCardCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY, GetTransitionHistoryCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_PAYMENT_PRESENTATION_MODE, GetPaymentPresentationModeCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.PRIVACY_LOCK_ENABLE, SetPrivacyLockStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.REFRESH_TOKEN_LOCK_STATUS, SetRefreshTokenLockStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.CA_IS_ALIVE, CAIsAliveCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.BYE, ByeCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_FUNCTION_LIST, GetFunctionListCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_CARD_LIST, GetCardListCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.ACC_CHANGE_MST_CONFIG, ChangeMstConfigCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.CHECK_PRIVATE_LOCK, CheckPrivateLockCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SET_TRANSIT_STATUS, SetTransitStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SET_TRANSIT_DEFAULT, SetTransitDefaultCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_TRANSIT_STATUS, GetTransitStatusCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.TURN_ON_NFC, TurnOnNfcCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.SET_DEFAULT_PAY_APP, SetDefaultPayAppCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_APP_VERSION, GetGearVersionCommand.class));
        // CA_IS_ALIVE was already added above with the same class, so a lookup returns the earlier
        // entry.
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.CA_IS_ALIVE, CAIsAliveCommand.class));
        commands.add(new ValuePair<>(PaymentOperationStatus.EStatus.GET_DEVICE_DATA_SOLARIS_CARD, GetDeviceDataSolarisCard.class));
    }

    public CommandFactoryGlobal() {
    }

    @Override
    public OperationObject createCommand(PaymentOperationStatus.EStatus commandStatus, Object payload) {
        // A null status fails immediately with NullPointerException instead of silently finding no
        // entry.
        Objects.requireNonNull(commandStatus, "It is not expected that commandStatus is null");

        for (ValuePair<PaymentOperationStatus.EStatus, Class<?>> pair : commands) {
            // Statuses are enum constants, so identity comparison is enough.
            if (commandStatus == pair.first) {
                try {
                    // A new instance is created on every call; commands keep per-request fields
                    // set by setParams, so instances are not shared. A class that is not an
                    // OperationObject throws ClassCastException, which is not caught here.
                    return (OperationObject) ((Class) pair.second).newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    // Access and instantiation failures are only printed, and the scan moves on to
                    // any later entry with the same status.
                    e.printStackTrace();
                }
            }
        }

        // Reached for unmapped statuses and when every matching entry failed to instantiate;
        // callers must handle null.
        return null;
    }
}
