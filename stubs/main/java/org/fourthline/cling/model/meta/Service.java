/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling, not served), which the DLNA casting SDK is
 * built on: the device description types the project reads, as plain values.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {

    private final ServiceType serviceType;
    private final Action[] actions;

    public Service(ServiceType serviceType, Action... actions) {
        this.serviceType = serviceType;
        this.actions = actions;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public boolean hasActions() {
        return actions.length > 0;
    }

    public Action getAction(String name) {
        for (Action action : actions) {
            if (action.getName().equals(name)) return action;
        }
        return null;
    }
}
