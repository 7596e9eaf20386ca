/*
 * Contract for a sign-in provider that the host drives. initialize hands it the application
 * context and an AuthProviderConfiguration. login takes the current Activity and per-call extras
 * and answers through LoginCallback, with either a credential plus a profile or a
 * GamebaseException. onActivityResult lets the host forward the results its activity receives.
 */
package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

/**
 * An identity provider that Gamebase signs users in with.
 */
public interface AuthProvider {

    void initialize(Context applicationContext, AuthProviderConfiguration configuration);

    void login(Activity activity, Map<String, Object> extras, LoginCallback callback);

    void logout();

    void withdraw();

    String getProviderName();

    String getUserId();

    String getAccessToken();

    AuthProviderProfile getProfile();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface LoginCallback {
        void onSuccess(AuthProviderCredential credential, AuthProviderProfile profile);

        void onError(GamebaseException exception);
    }
}
