// Stand-in for the marketing push SDK's InternalException (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.exception;

/**
 * Errors raised and handled inside the SDK.
 */
public class InternalException extends Exception {

    public InternalException() {
        super();
    }

    public InternalException(String message) {
        super(message);
    }

    /** A notification channel name that the device does not have. */
    public static class IllegalPushChannelException extends InternalException {
        public IllegalPushChannelException() {
            super("illegal push channel");
        }
    }

    /** Stored or received data that lacks a required value. */
    public static class InvalidDataException extends InternalException {
        public InvalidDataException() {
            super("invalid data");
        }
    }

    /** A display argument that is missing or out of range. */
    public static class InvalidArgumentException extends InternalException {
        public InvalidArgumentException() {
            super("invalid argument");
        }
    }

    /** A marketing display type this SDK cannot show. */
    public static class NotSupportedTypeException extends InternalException {
        public NotSupportedTypeException() {
            super("not supported type");
        }
    }

    /** A marketing image that could not be decoded. */
    public static class ImageDecodingException extends InternalException {
        public ImageDecodingException() {
            super("image decoding failed");
        }

        @Override
        public String toString() {
            return "ImageDecodingException: " + getMessage();
        }
    }
}
