package com.pridalio.android.gamebase.base;

/**
 * An error of a Gamebase module: the module's domain, the error code and its message.
 */
public class GamebaseException extends Exception {

    /**
     * Domain and code are fixed at construction. A null cause means there is none.
     */
    private final String mDomain;
    private final int mCode;

    public GamebaseException(String domain, int code, String message) {
        this(domain, code, message, null);
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        mDomain = domain;
        mCode = code;
    }

    public String getDomain() {
        return mDomain;
    }

    public int getCode() {
        return mCode;
    }
}
