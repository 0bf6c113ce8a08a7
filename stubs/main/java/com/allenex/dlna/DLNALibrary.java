/*
 * Stand-in for the DLNA casting SDK (com.allenex.dlna, a device SDK that can't run here: it searches the
 * local network for UPnP renderers and plays a stream on one). No renderer can be found here, so the
 * device list stays empty; listeners are kept, and play and stop remember what was asked.
 */
package com.allenex.dlna;

import android.content.Context;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.dlna.upnp.UpnpRegistryListener;

import java.util.ArrayList;
import java.util.List;

public final class DLNALibrary {

    private static final DLNALibrary INSTANCE = new DLNALibrary();

    private final List<DeviceDisplay> deviceDisplays = new ArrayList<>();
    private final List<UpnpRegistryListener> listeners = new ArrayList<>();
    private Context context;
    private DeviceDisplay playing;
    private String playingUrl;

    private DLNALibrary() {
    }

    public static DLNALibrary getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<DeviceDisplay> getDeviceDisplays() {
        return deviceDisplays;
    }

    public void addRegistryListener(UpnpRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeRegistryListener(UpnpRegistryListener listener) {
        listeners.remove(listener);
    }

    public void play(DeviceDisplay device, String url) {
        playing = device;
        playingUrl = url;
    }

    public void stop() {
        playing = null;
        playingUrl = null;
    }
}
