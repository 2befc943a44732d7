package com.samsung.rtsm.base.exception;

/** A step of APDU commands could not be run on the secure element. */
public class BusinessApduException extends Exception {
    public BusinessApduException(String message) {
        super(message);
    }

    public BusinessApduException(String message, Throwable cause) {
        super(message, cause);
    }
}
