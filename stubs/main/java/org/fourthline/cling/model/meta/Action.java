/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, not served), which the DLNA casting SDK is
 * built on: the device description types the project reads, as plain values.
 */
package org.fourthline.cling.model.meta;

public class Action {

    private final String name;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
