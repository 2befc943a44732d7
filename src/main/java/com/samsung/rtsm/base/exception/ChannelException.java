package com.samsung.rtsm.base.exception;

/** A secure element channel could not be opened, used or closed. */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
