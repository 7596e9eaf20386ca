/*
 * Build version of this adapter, logged when the provider initializes.
 */
package com.pridalio.android.gamebase.auth.naver;

/**
 * AuthAdapter build version
 */
public class AuthAdapterVersion {

    public static final String BUILD = "1.13.0";

}
