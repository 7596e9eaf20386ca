/*
 * Stand-in for the support library's MultiDex (not served on Maven Central): multidex is native on
 * the Android versions this app runs on, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
