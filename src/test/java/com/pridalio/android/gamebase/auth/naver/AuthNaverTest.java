/*
 * Robolectric tests for the login provider that AuthProviderFactory creates. AsyncTask work is
 * diverted to a paused executor, so each test decides when the background step runs. initialize
 * reads the client id, secret and app name from a console-auth JSON object in the configuration
 * extras, and it logs what it chose under the "AuthNaver" tag. Login results arrive through this
 * class's LoginCallback methods and are stored in fields that the assertions read. A reflective
 * helper also checks the provider's private dotted-version comparison.
 */
package com.pridalio.android.gamebase.auth.naver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nhn.android.naverlogin.OAuthLogin;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuthNaverTest implements AuthProvider.LoginCallback {

    /**
     * Queues submitted tasks and runs none of them until runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Activity activity;
    private AuthProvider naver;
    private AuthProviderCredential credential;
    private AuthProviderProfile profile;
    /**
     * Set only by onError; it stays null on a successful login.
     */
    private GamebaseException error;

    @Override
    public void onSuccess(AuthProviderCredential c, AuthProviderProfile p) {
        credential = c;
        profile = p;
    }

    @Override
    public void onError(GamebaseException e) {
        error = e;
    }

    private static AuthProviderConfiguration configuration(JSONObject consoleAuth, String serviceName) {
        // The console-auth object may carry "additional", a JSON string whose service_name sets
        // the app name shown in the initialize log.
        Map<String, Object> extras = new HashMap<>();
        extras.put("debug_mode", true);
        extras.put("service_name", serviceName);
        extras.put("gamebase_console_auth", consoleAuth);
        return new AuthProviderConfiguration("naver", extras);
    }

    @Before
    public void initialize() throws Exception {
        // This must run before any login so that its AsyncTask lands on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        naver = AuthProviderFactory.create();
        // The service_name inside "additional" ("Console name") wins over the extras entry ("Extra
        // name"), as the first log check shows.
        naver.initialize(activity.getApplicationContext(), configuration(new JSONObject().put("clientId", "client-1")
                .put("clientSecret", "secret-1").put("additional", "{\"service_name\":\"Console name\"}"), "Extra name"));
    }

    /**
     * Idling the looper starts the login and queues the background task, runAll runs that task,
     * and the second idle delivers its result to the callback.
     */
    private void login() {
        naver.login(activity, new HashMap<String, Object>(), this);
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastLog() {
        // Throws IndexOutOfBoundsException when nothing has been logged under the tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AuthNaver");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void initializeReadsConsoleAuth() throws Exception {
        assertEquals("ProviderName:naver, AppName:Console name, ClientId:client-1", lastLog());

        // With no "additional" and a null service_name, the log shows the provider's built-in
        // default name.
        naver.initialize(activity, configuration(new JSONObject().put("clientId", "client-2").put("clientSecret", "s"), null));
        assertEquals("ProviderName:naver, AppName:네이버 아이디로 로그인, ClientId:client-2", lastLog());

        try {
            // Leaving out clientId makes initialize throw IllegalArgumentException with a message
            // naming the missing key.
            naver.initialize(activity, configuration(new JSONObject().put("clientSecret", "s"), "name"));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("clientId"));
        }
    }

    @Test
    public void loginGivesCredentialAndProfile() {
        login();
        assertNull(error);
        assertEquals("naver", credential.getProviderName());
        assertNotNull(credential.getAccessToken());
        assertEquals(credential.getAccessToken(), naver.getAccessToken());
        assertNotNull(profile.get("id"));
        // The profile exposes the same id under both "id" and "userID", and the provider keeps the
        // token, the user id and the profile after login.
        assertEquals(profile.get("id"), profile.get("userID"));
        assertEquals(profile.get("id"), naver.getUserId());
        assertEquals(profile, naver.getProfile());
    }

    @Test
    public void logoutAndWithdrawDropProfile() {
        login();
        // Logout clears the user id and the token; a second login restores them, and withdraw
        // clears them again.
        naver.logout();
        assertNull(naver.getUserId());
        assertNull(naver.getAccessToken());

        login();
        assertNotNull(naver.getUserId());
        naver.withdraw();
        assertNull(naver.getUserId());
    }

    @Test
    public void failuresMapToGamebaseErrors() {
        // The next login is cancelled, which maps to error 3001 and leaves no credential.
        OAuthLogin.cancelNextLogin();
        login();
        assertEquals(3001, error.getCode());
        assertNull(credential);

        // the token is dropped before the profile request runs: its resultcode isn't "00"
        error = null;
        naver.login(activity, new HashMap<String, Object>(), this);
        shadowOf(Looper.getMainLooper()).idle();
        naver.logout();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out before the background task runs ends the login with 3009 and no profile.
        assertEquals(3009, error.getCode());
        assertNull(profile);
    }

    private static boolean atLeast(String target, String compare) {
        // Calls the provider's private static method by reflection; it returns whether target is
        // at least compare.
        return ReflectionHelpers.callStaticMethod(AuthNaver.class, "isVersionGreaterEqualThan",
                ClassParameter.from(String.class, target), ClassParameter.from(String.class, compare));
    }

    @Test
    public void versionComparison() {
        assertTrue(atLeast("4.2.3", "4.2.3"));
        // Each part is compared as a number, so 4.10.0 counts as newer than 4.2.3 even though "10"
        // sorts before "2" as text.
        assertTrue(atLeast("4.10.0", "4.2.3"));
        assertTrue(atLeast("5.0.0", "4.2.3"));
        assertFalse(atLeast("4.2.2", "4.2.3"));
        assertFalse(atLeast("3.9.9", "4.2.0"));
        // A version with fewer parts ("4.2" against "4.2.0") and an empty string both compare as
        // lower.
        assertFalse(atLeast("4.2", "4.2.0"));
        assertFalse(atLeast("", "4.2.0"));
    }
}
