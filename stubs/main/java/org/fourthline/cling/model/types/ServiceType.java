/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, not served), which the DLNA casting SDK is
 * built on: the device description types the project reads, as plain values.
 */
package org.fourthline.cling.model.types;

public class ServiceType {

    private final String type;
    private final int version;

    public ServiceType(String type, int version) {
        this.type = type;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && type.equals(((ServiceType) o).type) && version == ((ServiceType) o).version;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + version;
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":" + version;
    }
}
