/*
 * Forwards Cling registry events to an Android Handler. An added device is passed on only if it
 * has an AVTransport v1 service with a SetAVTransportURI action. It is then wrapped in a
 * DeviceDisplay and sent with what 0. Removed devices are wrapped and sent with what 1 without any
 * filtering. The shutdown callbacks do nothing.
 */
package com.allenex.dlna.moduls.searchdevice.listener;

import android.os.Handler;
import android.os.Message;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.dlna.upnp.UpnpRegistryListener;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

public class DeviceRegistryListener extends UpnpRegistryListener {

    private Handler handler;

    public DeviceRegistryListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void deviceAdded(Device device) {
        // Without a handler there is nowhere to deliver the event, so it is dropped.
        if (handler == null) return;

        Service avTransportService = device.findService(new UDAServiceType("AVTransport", 1));

        if (avTransportService == null || !avTransportService.hasActions()) return;

        Action setAVTransportURIAction = avTransportService.getAction("SetAVTransportURI");
        if (setAVTransportURIAction == null) return;

        DeviceDisplay ddsd = new DeviceDisplay(device);
        // obtain takes a pooled Message already targeted at the handler, and sendToTarget queues
        // it for that handler's thread.
        Message msg = Message.obtain(handler);
        msg.what = 0;
        msg.obj = ddsd;
        msg.sendToTarget();
    }

    @Override
    public void deviceRemoved(Device device) {
        if (handler == null) return;

        // Removals are not filtered, so the receiver can get devices it never added. A fresh
        // wrapper still equals any earlier one, because equality comes from the device.
        DeviceDisplay toRemove = new DeviceDisplay(device);
        Message msg = Message.obtain(handler);
        msg.what = 1;
        msg.obj = toRemove;
        msg.sendToTarget();
    }

    @Override
    public void beforeShutdown(Registry registry) {

    }

    @Override
    public void afterShutdown() {

    }
}
