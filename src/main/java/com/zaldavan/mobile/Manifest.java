/*
 * Holds one custom permission name string as a compile-time constant.
 */
package com.zaldavan.mobile;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.zaldavan.mobile.permission.JPUSH_MESSAGE";
    }
}
