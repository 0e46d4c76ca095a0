/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.calteno.husbandwifejokes;

public final class Manifest {

    public final static class permission {
        public final static String C2D_MESSAGE = "com.calteno.husbandwifejokes.permission.C2D_MESSAGE";
    }

}
