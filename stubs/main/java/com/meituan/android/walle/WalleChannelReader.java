/*
 * Stand-in for Walle's channel reader (not served). Walle reads the channel that a packaging step writes
 * into the APK's signing block; no APK built here carries one, so there is no channel to read.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
