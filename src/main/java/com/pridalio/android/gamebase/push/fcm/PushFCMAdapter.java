/*
 * Adapts a push SDK to the Pushable interface. init only logs versions, while registerPush and
 * queryPush first check the settings map and then call the SDK on the main thread. Both report
 * through the given callback, turning the SDK's integer result into a GamebaseException through
 * getResultError. A non-zero value returned at once and a non-zero value sent later to the SDK
 * listener both go to onError. registerPush also starts push analytics from the same settings
 * before it registers, and queryPush turns the returned agreement flags into a PushConfiguration.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.Pushable;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.Map;

/**
 * PushFCMAdapter implements Pushable interface with TOAST Cloud Push.
 */
public class PushFCMAdapter implements Pushable {
    /**
     * Log tag for every message this adapter writes.
     */
    private static final String TAG = PushFCMAdapter.class.getSimpleName();
    /**
     * Error domain passed to every GamebaseError this adapter creates.
     */
    private static final String DOMAIN = PushFCMAdapter.class.getCanonicalName();

    /**
     * Maps an SDK result code to a GamebaseException, or null for success. Results 1–3 and 5–7
     * share code 5101, 4 gets 5102, and any other non-zero value gets 5999. The SDK result is kept
     * as the cause with domain "TCPushSDK". Example: result 4 gives code 5102 with message
     * ERROR_ALREADY_IN_PROGRESS, whose cause carries code 4.
     */
    private GamebaseException getResultError(int result) {
        // 0 is the push SDK's success result
        if (result == 0) {
            return null;
        }

        int code;
        String message;
        switch (result) {
            case 1:
                code = 5101;
                message = "ERROR_SYSTEM_FAIL";
                break;
            case 2:
                code = 5101;
                message = "ERROR_NETWORK_FAIL";
                break;
            case 3:
                code = 5101;
                message = "ERROR_SERVER_FAIL";
                break;
            case 4:
                code = 5102;
                message = "ERROR_ALREADY_IN_PROGRESS";
                break;
            case 5:
                code = 5101;
                message = "ERROR_INVALID_PARAMETERS";
                break;
            case 6:
                code = 5101;
                message = "ERROR_PERMISSION_REQUIRED";
                break;
            case 7:
                code = 5101;
                message = "ERROR_PARSE_JSON_FAIL";
                break;
            default:
                code = 5999;
                message = "UNKNOWN_ERROR";
                break;
        }

        // Every non-zero result is logged as a warning before the error is returned.
        Logger.w(TAG, "TCPush SDK Error : " + message);
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, code,
                message, new GamebaseException("TCPushSDK", result, message));
    }

    /**
     * Returns the first missing or empty required setting as a code-3 error, or null when all
     * checks pass. The checks run in a fixed order, so only the first problem is reported. appKey,
     * pushType and senderId are read with a String cast, so a value of another type throws
     * ClassCastException instead of producing an error.
     */
    private GamebaseException getParameterError(@NonNull final Map<String, Object> settings) {
        // check settings;
        if (settings == null) {
            // The @NonNull annotation is not enforced at runtime, so a null map is still turned
            // into an error here.
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "Settings are null");
        }

        // check appKey
        if (TextUtils.isEmpty((String) settings.get("appKey"))) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "AppKey is empty");
        }

        // check activity
        if (settings.get("activity") == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "Activity is null");
        }

        // check pushType and its type-specific keys
        String type = (String) settings.get("pushType");
        // An empty pushType is rejected, and for GCM (any letter case) senderId must also be
        // non-empty. Other pushType values pass this step with no type-specific check.
        if (TextUtils.isEmpty(type)) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "PushType is empty" );
        } else if (type.equalsIgnoreCase("GCM")) {
            if (TextUtils.isEmpty((String) settings.get("senderId"))) {
                return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                        "SenderId is empty" );
            }
        } else if (type.equalsIgnoreCase("GCM")) {
            if (TextUtils.isEmpty((String) settings.get("accessId"))) {
                return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                        "AccessId is empty" );
            }
            if (TextUtils.isEmpty((String) settings.get("accessKey"))) {
                return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                        "AccessKey is empty" );
            }
        }

        // check isNotificationAgreement
        if (settings.get("isNotificationAgreement") == null) {
            // The three agreement flags only need to be present; their values and types are not
            // checked here.
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "AgreeNotification is null" );
        }

        // check isAdAgreement
        if (settings.get("isAdAgreement") == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "AdAgreement is null" );
        }

        // check NightAdAgreement
        if (settings.get("isNightAdAgreement") == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3,
                    "NightAdAgreement is null" );
        }

        return null;
    }

    /**
     * Does no setup; it only logs the adapter and SDK versions.
     */
    @Override
    public void init() {
        Logger.d(TAG, "init()");
        Logger.d(TAG, "Push FCM Adapter Version: " + PushAdapterVersion.BUILD);
        Logger.d(TAG, "TOAST Cloud Push SDK Version: " + PushSdk.getSdkVersion()); 
    }

    /**
     * Starts analytics only when both settings and its activity are non-null, and uses the
     * application context rather than the activity. getParameterError does not check
     * analytics_url, so it is passed exactly as found, possibly null.
     */
    private void initPushAnalytics(@Nullable final Map<String, Object> settings) {
        Logger.d(TAG, "initPushAnalytics()");
        if (settings != null) {
            Activity activity = (Activity) settings.get("activity");
            if (activity != null) {
                String domain = (String) settings.get("analytics_url");
                String appKey = (String) settings.get("appKey");
                Logger.v(TAG, "PushAnalytics.initialize(" + domain + ", " + appKey + ")");
                PushAnalytics.initialize(activity.getApplicationContext(), domain, appKey);
            }
        }
    }

    @Override
    public void registerPush(@NonNull final Map<String, Object> settings, @NonNull final PushCallback callback) {
        Logger.d(TAG, "registerPush()");

        // Validation errors are reported at once on the caller's thread, and nothing is posted or
        // registered in that case.
        final GamebaseException error = getParameterError(settings);
        if (error != null) {
            callback.onError(error);
            return;
        }

        // Analytics is started on the caller's thread before the registration is posted, and only
        // registerPush does this.
        initPushAnalytics(settings);

        // The SDK call runs later on the main looper, so the callback fires after registerPush has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // register both returns an immediate result and reports a result to the OnRegister
                // listener. The full settings map is passed on to the SDK unchanged.
                int result = PushSdk.register((String) settings.get("appKey"), (String)settings.get("uid"),
                        new PushSdk.OnRegister() {
                    @Override
                    public void fire(int result) {
                        // Only a result of 0 from the listener leads to onSuccess; any other value
                        // becomes onError through getResultError.
                        GamebaseException error = getResultError(result);
                        if (error == null) {
                            Logger.d(TAG, "registerPush() succeeded.");
                            callback.onSuccess();
                        } else {
                            callback.onError(error);
                        }
                    }
                }, settings);

                // A non-zero value returned at once by register is also reported through onError.
                GamebaseException resultError = getResultError(result);
                if (resultError != null) {
                    callback.onError(resultError);
                }
            }
        });
    }

    @Override
    public void queryPush(@NonNull final Map<String, Object> settings,
            @NonNull final PushConfigurationCallback callback) {
        Logger.d(TAG, "queryPush()");

        // Uses the same validation as registerPush, but queryPush does not start analytics.
        final GamebaseException error = getParameterError(settings);
        if (error != null) {
            callback.onError(error);
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int result = PushSdk.query((String) settings.get("appKey"), (String) settings.get("uid"),
                        new PushSdk.OnQuery() {
                    @Override
                    public void fire(int result, Map<String, Object> data) {
                        GamebaseException error = getResultError(result);
                        if (error == null) {
                            PushConfiguration configuration;

                            try {
                                // If data is null this call throws NullPointerException, which the
                                // catch below turns into a code-4 error.
                                Logger.v(TAG, "queryPush data - " + data.toString());
                               // A missing key maps to false. A present value is cast to boolean,
                               // so a non-Boolean or null value throws and ends up in the catch.
                               // Example: data {isAdAgreement=true} gives flags (false, true,
                               // false).
                               configuration = new PushConfiguration(
                                            data.containsKey("isNotificationAgreement")
                                                    ? (boolean) data.get("isNotificationAgreement") : false,
                                            data.containsKey("isAdAgreement") ? (boolean) data.get("isAdAgreement") : false,
                                            data.containsKey("isNightAdAgreement") ? (boolean) data.get("isNightAdAgreement") : false);
                            } catch (Exception e) {
                                Logger.w(TAG, "queryPush() Exception : " + e.getMessage());
                                // Conversion failures are reported as code 4, carrying the
                                // exception's message and the exception as cause.
                                callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN,
                                        4, e.getMessage(), e));
                                return;
                            }

                            Logger.d(TAG, "queryPush() succeeded.");
                            callback.onSuccess(configuration);
                        } else {
                            callback.onError(error);
                        }
                    }
                }, settings);

                // As in registerPush, a non-zero value returned at once is reported separately
                // from the listener's result.
                GamebaseException resultError = getResultError(result);
                if (resultError != null) {
                    callback.onError(resultError);
                }
            }
        });
    }
}
