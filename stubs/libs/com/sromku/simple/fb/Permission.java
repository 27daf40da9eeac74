/*
 * Stand-in for Simple Facebook (com.sromku.simple.fb.Permission): the permissions an app asks
 * for, and their kind.
 */
package com.sromku.simple.fb;

public enum Permission {
    /**
     * Only PUBLISH_ACTION, of the library's many permissions.
     */
    PUBLISH_ACTION;

    public enum Type {
        READ,
        PUBLISH
    }
}
