/*
 * Each check returns normally when the argument passes. notNullOrEmpty uses TextUtils.isEmpty, so
 * both null and an empty string fail.
 */
package com.pridalio.android.gamebase.base;

import android.text.TextUtils;

/**
 * Argument checks: each throws an IllegalArgumentException that names the parameter.
 */
public final class Validate {

    public static void notNull(Object object, String name) {
        if (object == null) {
            // For example, a null argument named "activity" gives the message Argument 'activity'
            // cannot be null.
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null");
        }
    }

    public static void notNullOrEmpty(String string, String name) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty");
        }
    }
}
