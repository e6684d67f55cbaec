/*
 * Holds the custom maps permission name as a string constant.
 */
package com.torsator.khmergeo;

public final class Manifest {
    public final static class permission {
        public static final String MAPS_RECEIVE="com.torsator.khmergeo.permission.MAPS_RECEIVE";
    }
}
