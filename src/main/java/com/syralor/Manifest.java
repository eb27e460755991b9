package com.syralor;

/**
 * Declares the app's push notification permission name, prefixed with the app's package ID.
 */

public final class Manifest {
    /**
     * Nested lowercase class follows Android's Manifest.permission naming, so references read
     * Manifest.permission.C2D_MESSAGE.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.syralor.permission.C2D_MESSAGE";
    }
}
