/*
 * Immutable result envelope pairing an action type with a card status, an optional payload and an
 * optional error. Instances are created only through the static factories, each of which fixes the
 * status, so the status and the fields that are filled always agree. fail is the only factory that
 * stores a throwable, and none and unknown carry neither data nor an error.
 */
package com.samsung.android.samsungpay.gear.china.model.livedata;

public class BaseCardResponse<T> {

    private final EActionType actionType;
    private final ECardStatus status;
    private final T data;
    private final Throwable throwable;

    private BaseCardResponse(final EActionType actionType,
                             final ECardStatus status,
                             final T data,
                             final Throwable throwable) {
        this.actionType = actionType;
        this.status = status;
        this.data = data;
        this.throwable = throwable;
    }

    /**
     * The type argument is inferred from the target; for example, BaseCardResponse<String> r =
     * none(EActionType.ACCESS_CARD_SYNC) yields status NONE with null data.
     */
    public static <T> BaseCardResponse<T> none(final EActionType actionType) {
        return new BaseCardResponse<>(actionType, ECardStatus.NONE, null, null);
    }

    public static <T> BaseCardResponse<T> init(final EActionType actionType, final T data) {
        return new BaseCardResponse<>(actionType, ECardStatus.INITIALIZE, data, null);
    }

    public static <T> BaseCardResponse<T> progress(final EActionType actionType, final T data) {
        return new BaseCardResponse<>(actionType, ECardStatus.PROGRESS, data, null);
    }

    public static <T> BaseCardResponse<T> success(final EActionType actionType, final T data) {
        return new BaseCardResponse<>(actionType, ECardStatus.SUCCESS, data, null);
    }

    /**
     * Unlike the other factories, it keeps both the data and the throwable passed in.
     */
    public static <T> BaseCardResponse<T> fail(final EActionType actionType, final T data, final Throwable throwable) {
        return new BaseCardResponse<>(actionType, ECardStatus.FAIL, data, throwable);
    }

    public static <T> BaseCardResponse<T> unknown(final EActionType actionType) {
        return new BaseCardResponse<>(actionType, ECardStatus.UNKNOWN, null, null);
    }

    public EActionType getActionType() {
        return this.actionType;
    }

    public T getData() {
        return this.data;
    }

    public ECardStatus getStatus() {
        return this.status;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    @Override
    public String toString() {
        // Only the throwable is guarded; null data prints as the text null through string
        // concatenation.
        final String throwProperty = this.throwable == null ? "null" : this.throwable.toString();
        return "BaseCardResponse: {" +
                "actionType=" + this.actionType + ", " +
                "status=" + this.status + ", " +
                "data=" + this.data + ", " +
                "throwable=" + throwProperty +
                "}";
    }
}
