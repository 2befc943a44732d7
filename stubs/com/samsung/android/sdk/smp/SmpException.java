// Stand-in for the marketing push SDK's SmpException (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp;

/**
 * Errors the push SDK's public calls throw.
 */
public class SmpException extends Exception {

    public SmpException() {
        super();
    }

    public SmpException(String message) {
        super(message);
    }

    /**
     * The SDK cannot be used in the current state (for example an unsupported country).
     */
    public static class IllegalStateException extends SmpException {
        public IllegalStateException() {
            super();
        }

        public IllegalStateException(String message) {
            super(message);
        }
    }

    /**
     * A required argument is null or empty.
     */
    public static class NullArgumentException extends SmpException {
        public NullArgumentException() {
            super();
        }

        public NullArgumentException(String message) {
            super(message);
        }
    }

    /**
     * The SDK's database could not be opened or written.
     */
    public static class DBException extends SmpException {
        public DBException() {
            super();
        }

        public DBException(String message) {
            super(message);
        }
    }
}
