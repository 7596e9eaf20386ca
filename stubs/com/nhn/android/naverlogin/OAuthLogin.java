/*
 * Stand-in for the Naver login SDK (the sign-in service is not rebuilt). init keeps the client;
 * a sign-in after init issues a token for a user made from the client id and the signing-in app,
 * and answers through the handler; requestApi answers the profile of a token it issued.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {

    private static final String TAG = "OAuthLogin";
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private static boolean sCancelNextLogin;

    private String mClientId;
    private String mClientSecret;
    private String mClientName;
    private String mAccessToken;
    private String mUserId;
    private String mRefreshToken;
    private long mExpiresAt;
    private OAuthLoginErrorCode mLastErrorCode = OAuthLoginErrorCode.NONE;
    private String mLastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "4.2.6";
    }

    /**
     * For tests only: the next sign-in ends as the user cancelling it.
     */
    public static void cancelNextLogin() {
        sCancelNextLogin = true;
    }

    public void showDevelopersLog(boolean show) {
        Log.d(TAG, "showDevelopersLog(" + show + ")");
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mClientName = clientName;
    }

    /**
     * Unlike the real SDK, which opens a sign-in screen and asks the sign-in server, this answers
     * at once with no UI and no server, though the handler's run still comes later on its looper
     * (message 1 is success, 0 failure).
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        boolean success = false;
        if (mClientId == null || mClientSecret == null) {
            setLastError(OAuthLoginErrorCode.NOT_INITIALIZED, "init was not called");
        } else if (sCancelNextLogin) {
            sCancelNextLogin = false;
            setLastError(OAuthLoginErrorCode.USER_CANCEL, "the user cancelled " + mClientName);
        } else {
            mAccessToken = UUID.randomUUID().toString();
            mRefreshToken = UUID.randomUUID().toString();
            mExpiresAt = System.currentTimeMillis() / 1000 + 3600;
            mUserId = Integer.toHexString((mClientId + "/" + activity.getPackageName()).hashCode());
            setLastError(OAuthLoginErrorCode.NONE, "");
            success = true;
        }
        handler.sendEmptyMessage(success ? 1 : 0);
    }

    private void setLastError(OAuthLoginErrorCode code, String desc) {
        mLastErrorCode = code;
        mLastErrorDesc = desc;
    }

    public String getAccessToken(Context context) {
        return mAccessToken;
    }

    public String getRefreshToken(Context context) {
        return mRefreshToken;
    }

    public long getExpiresAt(Context context) {
        return mExpiresAt;
    }

    public String getTokenType(Context context) {
        return mAccessToken == null ? null : "bearer";
    }

    public OAuthLoginErrorCode getLastErrorCode(Context context) {
        return mLastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return mLastErrorDesc;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mRefreshToken = null;
        mExpiresAt = 0;
    }

    public boolean logoutAndDeleteToken(Context context) {
        logout(context);
        return true;
    }

    /**
     * The real SDK sends a request to url with the token; this ignores url and answers only a
     * fixed profile for the token it issued, or an authentication failure for any other.
     */
    public String requestApi(Context context, String accessToken, String url) {
        try {
            if (accessToken == null || !accessToken.equals(mAccessToken)) {
                setLastError(OAuthLoginErrorCode.INVALID_TOKEN, "unknown or dropped token");
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success")
                    .put("response", new JSONObject().put("id", mUserId)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
