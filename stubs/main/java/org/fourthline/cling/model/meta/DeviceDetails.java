/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, not served), which the DLNA casting SDK is
 * built on: the device description types the project reads, as plain values.
 */
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
