/*
 * Holds one permission name as a String constant, reachable as Manifest.permission.jxtmobile.
 */
package com.jaldalia.cw;

public final class Manifest {
    public static final class permission {
        public static final String jxtmobile=
                "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.jaldalia.jxtmobile";
    }
}
