/*
 * Wraps a Cling Device with a selection flag for list display. Equality and hash code use only the
 * wrapped device and ignore the flag, so a wrapper built when a device is removed equals the one
 * built when it was added. toString picks a readable name and marks devices whose details are not
 * fully loaded yet.
 */
package com.allenex.dlna.moduls.searchdevice.entity;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

public class DeviceDisplay {

    private Device device;

    private boolean isSelect;

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceDisplay that = (DeviceDisplay) o;
        return this.device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return this.device.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to the device's display string when the details or the friendly name are
        // missing. For example, an unhydrated device named TV shows as "TV *".
        String name = (device.getDetails() != null && device.getDetails().getFriendlyName() != null)
                ? device.getDetails().getFriendlyName()
                : device.getDisplayString();
        // Display a little star while the device is being loaded
        return device.isFullyHydrated() ? name : name + " *";
    }

    public String getDetailsMsg() {
        StringBuilder detailsMsg = new StringBuilder();
        // Before hydration the service list may be incomplete, so only a fixed waiting message is
        // returned. After hydration the text is the display string, a blank line, then one service
        // type per line.
        if (device.isFullyHydrated()) {
            detailsMsg.append(device.getDisplayString()).append("\n\n");
            for (Service service : device.getServices()) {
                detailsMsg.append(service.getServiceType()).append("\n");
            }
        } else {
            detailsMsg.append("正在查找设备详情,请稍后.");
        }
        return detailsMsg.toString();
    }
}
