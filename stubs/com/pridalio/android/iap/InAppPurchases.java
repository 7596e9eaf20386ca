/*
 * Stand-in for the IAP SDK's entry point (billing is not rebuilt): its version and the one store.
 */
package com.pridalio.android.iap;

public final class InAppPurchases {

    public static final com.pridalio.android.iap.InAppPurchase InAppPurchase = new com.pridalio.android.iap.InAppPurchase();

    public static String getSdkVersion() {
        return "1.4.0";
    }
}
