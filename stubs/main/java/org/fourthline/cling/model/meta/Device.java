/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, not served), which the DLNA casting SDK is
 * built on: the device description types the project reads, as plain values.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final String identity;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(String identity, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service[] getServices() {
        return services;
    }

    public Service findService(ServiceType type) {
        for (Service service : services) {
            if (service.getServiceType().equals(type)) return service;
        }
        return null;
    }

    public String getDisplayString() {
        return identity;
    }

    public boolean isFullyHydrated() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.equals(((Device) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }
}
