/*
 * Adapts the Naver OAuth login SDK to the host AuthProvider interface. initialize must run first:
 * it stores the application context, takes the shared SDK singleton and feeds it client
 * credentials read from the console configuration. login launches the SDK's login activity with a
 * handler on the activity's main looper. On success it builds a credential from the access token,
 * and RequestApiTask then fetches the profile off the main thread and reports through the stored
 * callback. Failures are mapped to error codes 3001 or 3009. logout and withdraw clear the cached
 * credential and profile; withdraw also deletes the token in the background.
 */
package com.pridalio.android.gamebase.auth.naver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Naver Authentication Provider
 */
public class AuthNaver implements AuthProvider {

    private static final String TAG = "AuthNaver";

    private static final String NAVER_API_PROFILE_RESPONSE_KEY = "response"; // 네이버가 지정한 필드명

    private static final String NAVER_API_LOGIN_ACCESS_DENIED = "access_denied"; // 네이버가 지정한 필드명
    private static final String NAVER_API_LOGIN_USER_CANCEL = "user_cancel"; // 네이버가 지정한 필드명

    private static final String NAVER_API_RESULT_CODE_KEY = "resultcode"; // 네이버가 지정한 필드명
    private static final String NAVER_API_RESULT_SUCCESS = "00"; // 네이버가 지정한 필드명

    private static final String EXTRA_SERVICE_NAME_KEY = "service_name";
    private static final String DEFAULT_OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";

    /**
     * Error domain attached to every error this adapter builds, both the outer error and the
     * wrapped exception.
     */
    private static final String DOMAIN = AuthNaver.class.getCanonicalName();

    private String mProviderName;
    private Context mApplicationContext;

    private static final String API_PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private OAuthLoginHandler mOAuthLoginHandler;
    /**
     * Static, so it is shared by every AuthNaver instance; it is set in initialize, and login,
     * logout, withdraw and getAccessToken dereference it, so initialize must come first.
     */
    private static OAuthLogin mOAuthLoginInstance;
    /**
     * Set only by RequestApiTask after a successful profile call; null before that and again after
     * logout or withdraw.
     */
    private AuthNaverProfile mProfile;
    /**
     * Built in the login handler before the profile request is made, so that onLoginSuccess can
     * hand credential and profile to the callback together.
     */
    private AuthProviderCredential mCredential;

    /**
     * Kept across the asynchronous login so the handler and RequestApiTask can answer the caller;
     * onLoginError clears it, onLoginSuccess does not.
     */
    private AuthProvider.LoginCallback mLoginCallback;

    @SuppressLint("HandlerLeak")
    @Override
    public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
        Logger.d(TAG, "initialize");
        Validate.notNull(applicationContext, "applicationContext");
        Validate.notNull(configuration, "configuration");

        mApplicationContext = applicationContext;
        mOAuthLoginInstance = OAuthLogin.getInstance();

        Logger.d(TAG, "Auth Naver Adapter Version: " + AuthAdapterVersion.BUILD);
        Logger.d(TAG, "Naver SDK Version: " + OAuthLogin.getVersion());

        // The value is unboxed directly, so the configuration must carry a boolean under
        // debug_mode.
        boolean isDebug = (boolean) configuration.getExtra("debug_mode");
        if (isDebug) {
            // SDK 4.2.3 and later get showDevelopersLog(true), 4.2.0 to 4.2.2 get false, and older
            // SDKs are left alone. For example, SDK 4.2.1 fails the first test (revision 1 < 3)
            // but passes the second, so the second branch runs.
            if (isVersionGreaterEqualThan(OAuthLogin.getVersion(), "4.2.3")) {
                mOAuthLoginInstance.showDevelopersLog(true);
            } else if (isVersionGreaterEqualThan(OAuthLogin.getVersion(), "4.2.0")) {
                mOAuthLoginInstance.showDevelopersLog(false);
            }
        }

        mProviderName = configuration.getProviderName();
        String clientId = null;
        String clientSecret = null;
        // The extras value is only a fallback; the console JSON below overrides it when its
        // additional block parses.
        String serviceName = (String) configuration.getExtra(EXTRA_SERVICE_NAME_KEY);
        try {
            // Any failure here, such as a missing console object, a missing additional key or bad
            // JSON, is logged and swallowed. clientId and clientSecret may already be set even
            // when reading additional fails.
            JSONObject gamebaseConsoleAuth = (JSONObject) configuration.getExtra("gamebase_console_auth");

            clientId = gamebaseConsoleAuth.has("clientId") ? gamebaseConsoleAuth.getString("clientId") : null;
            clientSecret = gamebaseConsoleAuth.has("clientSecret") ? gamebaseConsoleAuth.getString("clientSecret") : null;
            JSONObject additional = new JSONObject(gamebaseConsoleAuth.getString("additional"));
            serviceName = additional.getString(EXTRA_SERVICE_NAME_KEY);
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException: " + e);
        } catch (Exception e) {
            Logger.w(TAG, "Exception: " + e);
        }

        // If neither source gives a service name, the default display name is used.
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = DEFAULT_OAUTH_CLIENT_NAME;
        }

        // Credentials are validated only here, after the lenient parsing above has had its chance
        // to fill them.
        Validate.notNullOrEmpty(clientId, "clientId");
        Validate.notNullOrEmpty(clientSecret, "clientSecret");

        Logger.d(TAG, "ProviderName:" + mProviderName + ", AppName:" + serviceName + ", ClientId:" + clientId);

        // Configures the shared SDK singleton that login and the other calls depend on.
        mOAuthLoginInstance.init(mApplicationContext, clientId, clientSecret, serviceName);

    }

    /**
     * Compares two x.y.z versions numerically and returns true when targetVersion is at least
     * compareVersion. Each replaceAll keeps one captured group of the three-part match. A string
     * that does not match, or has other characters around the match, is not a bare integer, so
     * parseInt throws and the result is false. Example: target 4.10.0 against 4.2.3 has equal
     * majors and minor 10 > 2, so it returns true.
     */
    private static boolean isVersionGreaterEqualThan(@NonNull String targetVersion, @NonNull String compareVersion) {
        if (TextUtils.isEmpty(targetVersion) || TextUtils.isEmpty(compareVersion)) {
            Logger.w(TAG, "parameter is null.");
            return false;
        }
        try {
            int compareMajor = Integer.parseInt(compareVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$1"));
            int compareMinor = Integer.parseInt(compareVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$2"));
            int compareRevision = Integer.parseInt(compareVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$3"));

            int targetMajor = Integer.parseInt(targetVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$1"));
            int targetMinor = Integer.parseInt(targetVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$2"));
            int targetRevision = Integer.parseInt(targetVersion.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$3"));

            // A lower major, or an equal major with a lower minor, falls through to false.
            if (targetMajor > compareMajor) {
                return true;
            } else if (targetMajor == compareMajor) {
                if (targetMinor > compareMinor) {
                    return true;
                } else if (targetMinor == compareMinor) {
                    return targetRevision >= compareRevision;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Failed to parsing version : " + e.getMessage());
        }
        return false;
    }

    @Override
    public void login(Activity activity, Map<String, Object> extras, @Nullable AuthProvider.LoginCallback callback) {
        Validate.notNull(activity, "activity");
        Validate.notNull(callback, "callback");

        Logger.d(TAG, "Try to login on Naver.");
        mLoginCallback = callback;
        mOAuthLoginHandler = new OAuthLoginHandler(activity.getMainLooper()) {
            @Override
            public void run(boolean success) {
                if (success) {
                    String accessToken = mOAuthLoginInstance.getAccessToken(mApplicationContext);
                    String refreshToken = mOAuthLoginInstance.getRefreshToken(mApplicationContext);
                    long expiresAt = mOAuthLoginInstance.getExpiresAt(mApplicationContext);
                    String tokenType = mOAuthLoginInstance.getTokenType(mApplicationContext);
                    Logger.d(TAG, "Success to login on naver.");
                    Logger.d(TAG, "expiresAt:" + expiresAt + ", tokenType:" + tokenType);
                    // Only the access token goes into the credential. The profile is still
                    // missing, so success is reported later by RequestApiTask, not here.
                    mCredential = new AuthProviderCredential(mProviderName, accessToken, null);

                    new RequestApiTask().execute();
                } else {
                    // The SDK's last error code decides, in onLoginError, between the cancel code
                    // and the general failure code.
                    String errorCode = mOAuthLoginInstance.getLastErrorCode(mApplicationContext).getCode();
                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mApplicationContext);
                    onLoginError(errorCode, errorDesc);
                }
            }
        };

        mOAuthLoginInstance.startOauthLoginActivity(activity, mOAuthLoginHandler);
    }

    /**
     * Delivers credential and profile together; unlike onLoginError, it leaves the callback in
     * place.
     */
    private void onLoginSuccess() {
        if (null == mLoginCallback) {
            Logger.w(TAG, "mLoginCallback is null.");
            return;
        }

        mLoginCallback.onSuccess(mCredential, mProfile);
    }

    /**
     * user_cancel and access_denied become 3001; any other code, including the "-1" sent after a
     * bad profile response, becomes 3009. The callback is cleared afterwards, so later results for
     * the same login are dropped with a warning.
     */
    private void onLoginError(String errorCode, String errorDesc) {
        Logger.d(TAG, "Failed to login on naver. errorCode:" + errorCode + ", errorDesc:" + errorDesc);

        GamebaseError error;
        String extraInfo = "errorCode : " + errorCode + ", errorDesc : " + errorDesc;
        if (null == mLoginCallback) {
            Logger.w(TAG, "mLoginCallback is null.");
            return;
        }
        // 3001: user canceled, 3009: other login failure
        if (errorCode.equals(NAVER_API_LOGIN_USER_CANCEL) || errorCode.equals(NAVER_API_LOGIN_ACCESS_DENIED)) {
            error = GamebaseError.newError(DOMAIN, 3001, new GamebaseException(DOMAIN, -1, extraInfo));
            mLoginCallback.onError(error);
        } else {
            error = GamebaseError.newError(DOMAIN, 3009, new GamebaseException(DOMAIN, -1, extraInfo));
            mLoginCallback.onError(error);
        }
        mLoginCallback = null;
    }


    @Override
    public void logout() {
        Logger.d(TAG, "logout()");

        // Calls the SDK's plain logout; withdraw uses logoutAndDeleteToken instead.
        mOAuthLoginInstance.logout(mApplicationContext);
        mCredential = null;
        mProfile = null;
    }


    @Override
    public void withdraw() {
        Logger.d(TAG, "withdraw()");

        // Token deletion runs in the background while the cached credential and profile are
        // cleared at once, so callers see the signed-out state before deletion finishes.
        new DeleteTokenTask().execute();
        mCredential = null;
        mProfile = null;
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    @Override
    public String getUserId() {
        // Null until a profile request has succeeded.
        if (null == mProfile) {
            return null;
        }

        return mProfile.getUserId();
    }

    @Override
    public String getAccessToken() {
        // Reads from the SDK on each call rather than from mCredential.
        return mOAuthLoginInstance.getAccessToken(mApplicationContext);
    }

    @Override
    public AuthProviderProfile getProfile() {
        if (null == mProfile) {
            return null;
        }

        return mProfile;
    }

    /**
     * The SDK reports its login result through the handler passed in login, so this method only
     * logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult() - RequestCode: " + requestCode + ", ResultCode: " + resultCode);
    }

    /**
     * Runs logoutAndDeleteToken on a background thread; a failure is logged with the SDK's last
     * error and never reaches a caller.
     */
    private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(mApplicationContext);
            Logger.d(TAG, "Execute DeleteTokenTask. isSuccessDeleteToken= " + isSuccessDeleteToken);
            if (!isSuccessDeleteToken) {
                Logger.d(TAG, "errorCode:" + mOAuthLoginInstance.getLastErrorCode(mApplicationContext) + "errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(mApplicationContext));
            }

            return null;
        }
    }

    /**
     * Fetches the profile with the access token on a background thread, then finishes the login on
     * the main thread in onPostExecute.
     */
    private class RequestApiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String accessToken = mOAuthLoginInstance.getAccessToken(mApplicationContext);
            return mOAuthLoginInstance.requestApi(mApplicationContext, accessToken, API_PROFILE_URL);
        }

        @Override
        protected void onPostExecute(String content) {
            Logger.d(TAG, "API result:" + content);

            // Any exception while parsing the body or reading its fields, including a missing
            // resultcode, lands in the catch below.
            try {
                Map<String, Object> contentMap = JsonUtil.toMap(content);
                Object resultcode = contentMap.get(NAVER_API_RESULT_CODE_KEY);
                // Success requires resultcode to equal the string "00"; the nested response object
                // then becomes the profile.
                if (resultcode.equals(NAVER_API_RESULT_SUCCESS)) {
                    Map<String, Object> responseMap = (Map<String, Object>) contentMap.get(NAVER_API_PROFILE_RESPONSE_KEY);

                    mProfile = new AuthNaverProfile(responseMap);
                    Logger.i(TAG, "NaverProfile:" + mProfile.toJsonString());
                    onLoginSuccess();
                } else {
                    // A non-success resultcode is reported with the SDK's last error code, not the
                    // code from the API body.
                    String errorCode = mOAuthLoginInstance.getLastErrorCode(mApplicationContext).getCode();
                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mApplicationContext);
                    onLoginError(errorCode, errorDesc);
                }
            } catch (Exception e) {
                Logger.d(TAG, "Invalid Json format." + e);
                String extraInfo = "Naver API : Invalid Json format." + content;
                // "-1" matches neither cancel value, so this becomes error 3009.
                onLoginError("-1", extraInfo);
            }
        }
    }

}
