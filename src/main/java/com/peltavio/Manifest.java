/*
 * Holds constant permission name strings under a nested permission class, for code that needs them
 * at runtime.
 */
package com.peltavio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.olivia.peltavio.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.peltavio.permission.MAPS_RECEIVE";
    }
}
