/*
 * Static factories create the exception and derive its message from the error code. The private
 * constructor makes every instance go through them, and the overloads without a cause pass null.
 */
package com.pridalio.android.gamebase.base;

/**
 * Builds the GamebaseException a module reports for an error code.
 */
public class GamebaseError extends GamebaseException {

    private GamebaseError(String domain, int code, String message, Throwable cause) {
        super(domain, code, message, cause);
    }

    public static GamebaseError newError(String domain, int code) {
        return newError(domain, code, null);
    }

    public static GamebaseError newError(String domain, int code, Throwable cause) {
        return new GamebaseError(domain, code, "Gamebase error " + code, cause);
    }

    public static GamebaseError newErrorWithAppendMessage(String domain, int code, String message) {
        return newErrorWithAppendMessage(domain, code, message, null);
    }

    /**
     * Code 3001 with message "timeout" yields "Gamebase error 3001: timeout"; a null message
     * yields "Gamebase error 3001: null".
     */
    public static GamebaseError newErrorWithAppendMessage(String domain, int code, String message, Throwable cause) {
        return new GamebaseError(domain, code, "Gamebase error " + code + ": " + message, cause);
    }
}
