/*
 * Stand-in for the DLNA casting SDK's registry listener (com.allenex.dlna, a device SDK that can't run
 * here): told when a device appears on or leaves the network.
 */
package com.allenex.dlna.upnp;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

public abstract class UpnpRegistryListener {

    public abstract void deviceAdded(Device device);

    public abstract void deviceRemoved(Device device);

    public abstract void beforeShutdown(Registry registry);

    public abstract void afterShutdown();
}
