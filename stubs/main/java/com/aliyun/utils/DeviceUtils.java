/*
 * Stand-in for the device helper of the Aliyun player SDK, which no registry here serves: the model name.
 */
package com.aliyun.utils;

import android.os.Build;

public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
