/*
 * Stand-in for the IAP SDK's exception (billing is not rebuilt).
 */
package com.pridalio.android.iap.exception;

import com.nhnent.mobill.api.exception.InAppExceptionType;

public class InAppPurchaseException extends Exception {

    private final int mErrorCode;

    public InAppPurchaseException(InAppExceptionType type) {
        super(type.getMessage());
        mErrorCode = type.getErrorCode();
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
