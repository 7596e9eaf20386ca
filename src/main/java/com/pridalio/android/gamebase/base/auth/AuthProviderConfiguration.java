package com.pridalio.android.gamebase.base.auth;

import java.util.Map;

/**
 * The provider name and its extras, as the Gamebase core hands them to AuthProvider.initialize.
 */
public class AuthProviderConfiguration {

    private final String mProviderName;
    private final Map<String, Object> mExtras;

    public AuthProviderConfiguration(String providerName, Map<String, Object> extras) {
        mProviderName = providerName;
        // The extras map is kept as given, not copied. getExtra throws NullPointerException when
        // it is null.
        mExtras = extras;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public Object getExtra(String key) {
        return mExtras.get(key);
    }
}
