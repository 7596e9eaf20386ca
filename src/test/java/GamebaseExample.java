/*
 * Plays the host's part against three adapters in turn: sign-in through the provider factory,
 * store queries and a purchase through the IAP adapter, and push registration, a query and one
 * incoming message through the FCM adapter. Every callback goes to a Printer. settle drains the
 * main looper and the background AsyncTask executor between steps, so callbacks fire before the
 * next step or printout.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.alvaria.shenyu.MainUnityActivity;
import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.purchase.Purchasable;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.Pushable;
import com.pridalio.android.gamebase.purchase.iap.PurchaseIAPAdapter;
import com.pridalio.android.gamebase.push.fcm.PushFCMAdapter;
import com.pridalio.android.gamebase.push.fcm.PushFCMListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Does the Gamebase core's part with the adapters and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseExample {

    /**
     * Holds submitted tasks until runAll, so background work runs only inside settle.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /** Prints whatever a callback of the adapters gets. */
    static class Printer<T> implements AuthProvider.LoginCallback, Purchasable.PurchaseCallback<T>,
            Pushable.PushCallback, Pushable.PushConfigurationCallback {
        private final String what;

        Printer(String what) {
            this.what = what;
        }

        public void onSuccess(AuthProviderCredential credential, AuthProviderProfile profile) {
            System.out.println(what + ": " + new Gson().toJson(credential) + ", profile " + profile.toJsonString());
        }

        /**
         * Serves every PurchaseCallback whatever T is, because Gson serializes the runtime value.
         */
        public void onSuccess(T result) {
            System.out.println(what + ": " + new Gson().toJson(result));
        }

        public void onSuccess(PushConfiguration configuration) {
            System.out.println(what + ": " + new Gson().toJson(configuration));
        }

        public void onSuccess() {
            System.out.println(what + ": done");
        }

        public void onError(GamebaseException e) {
            System.out.println(what + " error: code " + e.getCode() + ", " + e.getMessage());
        }
    }

    /**
     * The first idle runs work already posted to the main thread, and runAll executes what was
     * queued in the background. The second idle then delivers the results those tasks post back.
     * Background tasks queued after this point need another settle.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Must come before any AsyncTask use, so that AsyncTask work queues into background
        // instead of Robolectric's default executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = Robolectric.buildActivity(MainUnityActivity.class).setup().get();

        AuthProvider naver = com.pridalio.android.gamebase.auth.naver.AuthProviderFactory.create();
        Map<String, Object> extras = new HashMap<>();
        extras.put("debug_mode", true);
        extras.put("service_name", "Sytw");
        // The console settings arrive as a JSONObject whose additional entry is itself a JSON
        // string, not a nested object.
        extras.put("gamebase_console_auth", new JSONObject().put("clientId", "sytw-client-id")
                .put("clientSecret", "sytw-client-secret").put("additional", "{\"service_name\":\"Sytw Naver\"}"));
        // Initialized with the provider name "naver" and the extras above; login then gets an
        // empty per-call extras map.
        naver.initialize(activity.getApplicationContext(), new AuthProviderConfiguration("naver", extras));
        naver.login(activity, new HashMap<String, Object>(), new Printer<>("login"));
        settle();
        // Read after settle, so any login result has already been delivered. The print after
        // logout shows what getUserId returns once the user is logged out.
        System.out.println("userId " + naver.getUserId() + ", accessToken " + naver.getAccessToken());
        naver.logout();
        System.out.println("after logout: userId " + naver.getUserId());

        Purchasable iap = new PurchaseIAPAdapter();
        iap.init();
        // Arguments in Purchasable order: server phase "alpha", debug on, app id 1001, store code
        // "GG", then the identity-provider code.
        iap.initializePurchase("alpha", true, 1001, "GG", "sytw-user");
        iap.requestItemListPurchasable(activity, new Printer<>("purchasable items"));
        iap.requestItemListAtIAPConsole(activity, new Printer<>("IAP console items"));
        iap.requestItemListAtMarketConsole(activity, new Printer<>("market console items"));
        // The three item queries go out together and are settled once. The purchase and the later
        // pair each get their own settle, so their output prints in that order.
        settle();
        iap.requestPurchase(activity, 1001001, new Printer<>("purchase of 1001001"));
        settle();
        iap.requestItemListOfNotConsumed(activity, new Printer<>("not consumed"));
        iap.requestRetryTransaction(activity, new Printer<>("retry transaction"));
        settle();

        Pushable fcm = new PushFCMAdapter();
        fcm.init();
        Map<String, Object> settings = new HashMap<>();
        settings.put("appKey", "sytw-push-app-key");
        settings.put("uid", "sytw-user");
        settings.put("activity", activity);
        settings.put("pushType", "FCM");
        settings.put("isNotificationAgreement", true);
        settings.put("isAdAgreement", false);
        settings.put("isNightAdAgreement", false);
        settings.put("analytics_url", "http://localhost");
        fcm.registerPush(settings, new Printer<>("registerPush"));
        fcm.queryPush(settings, new Printer<>("queryPush"));
        settle();

        // the app is in the background with the screen off when the message comes
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // A Firebase messaging-event intent with title, body and background color #3366FF as
        // extras, which the listener service receives.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("title", "Raid").putExtra("body", "The boss is up").putExtra("gamebase_push_bg_color", "#3366FF");
        Robolectric.buildService(PushFCMListener.class, message).create().startCommand(0, 1);
        settle();
        // Prints only the entries tagged PushAnalytics that ShadowLog captured during the run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushAnalytics")) {
            System.out.println("PushAnalytics: " + item.msg);
        }
        // Reads back the notification posted with id 1; if none was posted, the shadow returns
        // null and the next line throws. The color prints as an ARGB hex int, so an opaque #3366FF
        // shows as ff3366ff.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("notification 1: title " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ", text " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                + ", sound " + notification.sound + ", color #" + Integer.toHexString(notification.color));
    }
}
