package com.norbelor.falcon;

/**
 * Permission name for cloud-to-device messages, scoped to this app's package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norbelor.falcon.permission.C2D_MESSAGE";
    }
}
