/*
 * Creates a new, uninitialized Naver provider on each call; initialize must be called before use.
 */
package com.pridalio.android.gamebase.auth.naver;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

/**
 * Naver Authentication Provider Factory
 */
public final class AuthProviderFactory {
    public static AuthProvider create() {
        return new AuthNaver();
    }
}
