/*
 * Stand-in for the Naver login SDK's error code type (the sign-in service is not rebuilt).
 */
package com.nhn.android.naverlogin;

public enum OAuthLoginErrorCode {
    NONE(""),
    USER_CANCEL("user_cancel"),
    NOT_INITIALIZED("not_initialized"),
    INVALID_TOKEN("invalid_token");

    private final String mCode;

    OAuthLoginErrorCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
