/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package tn.orange.tunisiepassion;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="tn.orange.tunisiepassion.permission.C2D_MESSAGE";
    }
}
