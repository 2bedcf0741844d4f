/*
 * Holds the app's C2D_MESSAGE permission name as a constant so code can refer to it.
 */
package com.pelvilix.player;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.pelvilix.player.permission.C2D_MESSAGE";
    }

}
