/*
 * Stand-in for the IAP SDK's error types (billing is not rebuilt): those the adapter names and
 * those the stand-in store fails with.
 */
package com.nhnent.mobill.api.exception;

public enum InAppExceptionType {
    USER_CANCEL(1001, "The purchase was not paid."),
    FORCED_TERMINATION_ERROR(1002, "The purchase screen was terminated."),
    INAPP_ONGATE_CASH_INSUFFICIENT_ERROR(1003, "Ongate cash is insufficient."),
    INAPP_NOT_INITIALIZED_ERROR(2001, "The app id is not registered."),
    INAPP_ITEM_NOT_FOUND_ERROR(2002, "The item is not sold in the registered market.");

    private final int mErrorCode;
    private final String mMessage;

    InAppExceptionType(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
