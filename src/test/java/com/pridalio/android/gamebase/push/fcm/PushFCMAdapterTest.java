/*
 * Robolectric tests for PushFCMAdapter. registerPush checks a settings map before registering.
 * Validation failures call back at once, while the SDK's answer is posted to the main looper.
 * queryPush answers with the agreements that registration kept, and the private getResultError
 * maps the SDK's integer results to Gamebase error codes. The test class implements both callback
 * interfaces and records what arrives in fields.
 */
package com.pridalio.android.gamebase.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.Pushable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PushFCMAdapterTest implements Pushable.PushCallback, Pushable.PushConfigurationCallback {

    private final PushFCMAdapter adapter = new PushFCMAdapter();
    private Map<String, Object> settings;
    private GamebaseException error;
    private PushConfiguration configuration;
    /**
     * Set by the no-argument onSuccess of PushCallback, which signals a completed registration.
     */
    private boolean registered;

    @Override
    public void onSuccess() {
        registered = true;
    }

    @Override
    public void onSuccess(PushConfiguration c) {
        configuration = c;
    }

    @Override
    public void onError(GamebaseException e) {
        error = e;
    }

    @Before
    public void setUp() {
        // The map holds every key that registerPush checks, with a fresh random uid for each test.
        adapter.init();
        settings = new HashMap<>();
        settings.put("appKey", "app-key");
        settings.put("uid", UUID.randomUUID().toString());
        settings.put("activity", Robolectric.buildActivity(Activity.class).setup().get());
        settings.put("pushType", "FCM");
        settings.put("isNotificationAgreement", true);
        settings.put("isAdAgreement", false);
        settings.put("isNightAdAgreement", true);
        settings.put("analytics_url", "http://localhost");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int registerError(String key, Object value) {
        // Copies the valid settings and changes a single key. No idle follows, so only errors
        // raised during validation are seen. Clearing error first stops an earlier error from
        // passing; a missing error throws NullPointerException.
        Map<String, Object> bad = new HashMap<>(settings);
        bad.put(key, value);
        error = null;
        adapter.registerPush(bad, this);
        return error.getCode();
    }

    @Test
    public void registerPushChecksSettingsAndRegisters() {
        adapter.registerPush(settings, this);
        // The success callback only arrives after the main looper runs.
        assertFalse(registered);
        idle();
        assertTrue(registered);
        assertNull(error);

        adapter.registerPush(null, this);
        assertEquals("Gamebase error 3: Settings are null", error.getMessage());
        // A null value for any of these keys fails with code 3 during validation.
        for (String key : new String[] {"appKey", "activity", "pushType", "isNotificationAgreement", "isAdAgreement", "isNightAdAgreement"}) {
            assertEquals(key, 3, registerError(key, null));
        }
        // A pushType of "GCM" also fails with code 3, and the message names the empty SenderId.
        assertEquals(3, registerError("pushType", "GCM"));
        assertTrue(error.getMessage().endsWith("SenderId is empty"));

        // the SDK refuses an empty uid at once
        settings.put("uid", "");
        error = null;
        adapter.registerPush(settings, this);
        idle();
        // An empty uid passes validation; the SDK's refusal arrives after idling as 5101.
        assertEquals(5101, error.getCode());
    }

    @Test
    public void queryPushAnswersWhatRegisterKept() {
        // A query before any registration answers 5101.
        adapter.queryPush(settings, this);
        idle();
        assertEquals(5101, error.getCode());

        adapter.registerPush(settings, this);
        adapter.queryPush(settings, this);
        idle();
        assertTrue(configuration.isNotificationAgreement);
        assertFalse(configuration.isAdAgreement);
        assertTrue(configuration.isNightAdAgreement);

        // Registering with "yes" instead of a boolean for isAdAgreement makes the later query fail
        // with code 4.
        settings.put("isAdAgreement", "yes");
        adapter.registerPush(settings, this);
        adapter.queryPush(settings, this);
        idle();
        assertEquals(4, error.getCode());
    }

    private GamebaseException resultError(int result) {
        // Calls the adapter's private method by reflection with an SDK result code.
        return ReflectionHelpers.callInstanceMethod(adapter, "getResultError", ClassParameter.from(int.class, result));
    }

    @Test
    public void sdkResultsMapToGamebaseCodes() {
        // 0 gives no error, 7 gives 5101 and 4 gives 5102; any other code, such as 42, becomes
        // 5999 with the raw code kept in the cause.
        assertNull(resultError(0));
        assertEquals(5101, resultError(7).getCode());
        assertEquals(5102, resultError(4).getCode());
        GamebaseException unknown = resultError(42);
        assertEquals(5999, unknown.getCode());
        assertEquals(42, ((GamebaseException) unknown.getCause()).getCode());
    }
}
