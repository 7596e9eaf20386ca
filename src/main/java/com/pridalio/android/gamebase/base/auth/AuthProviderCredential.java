/*
 * Holds a provider name, an access token and an authorization code, each set once in the
 * constructor and never changed.
 */
package com.pridalio.android.gamebase.base.auth;

/**
 * What a provider's login gives Gamebase to sign the user in with.
 */
public class AuthProviderCredential {

    private final String mProviderName;
    private final String mAccessToken;
    private final String mAuthorizationCode;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public AuthProviderCredential(String providerName, String accessToken, String authorizationCode) {
        mProviderName = providerName;
        mAccessToken = accessToken;
        mAuthorizationCode = authorizationCode;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
