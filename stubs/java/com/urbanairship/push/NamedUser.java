/*
 * Stand-in for the Urban Airship SDK's NamedUser (not served here): it keeps the id the app
 * associates with the device; no server is told.
 */
package com.urbanairship.push;

public class NamedUser {

    private String id;

    public void setId(String namedUserId) {
        id = namedUserId == null ? null : namedUserId.trim();
    }

    /**
     * The real SDK sends the association to its server; there is none here.
     */
    public void forceUpdate() {
    }
}
