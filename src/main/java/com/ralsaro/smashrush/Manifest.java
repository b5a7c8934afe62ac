/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.ralsaro.smashrush;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralsaro.smashrush.permission.C2D_MESSAGE";
    }
}
