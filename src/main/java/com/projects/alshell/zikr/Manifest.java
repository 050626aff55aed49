/*
 * Holds the app's custom permission name as a string constant in a nested permission class.
 */
package com.projects.alshell.zikr;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public permission() {
        }

        public static final String C2D_MESSAGE = "com.projects.alshell.zikr.permission.C2D_MESSAGE";

    }

}
