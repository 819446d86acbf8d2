package com.solvaza.solvaza;

/**
 * Holds custom permission name strings of this package.
 */
public final class Manifest {
    public static final class permission {

        /**
         * Allows an application to receive push notifications from Google.
         */
        public static final String C2D_MESSAGE = "com.solvaza.solvaza.permission.C2D_MESSAGE";

        /**
         * Allows an application to control the playback of media.
         */
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
