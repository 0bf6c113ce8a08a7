package com.obdavex.zhibo

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's android.net.InetAddresses calls every name numeric (a device says so only of literal addresses);
 * the OSS SDK asks it to pick between a bucket's host name and an address. Registered in robolectric.properties.
 */
@Implements(android.net.InetAddresses::class)
class ShadowInetAddresses {
    companion object {
        @JvmStatic
        @Implementation
        fun isNumericAddress(address: String): Boolean = com.google.common.net.InetAddresses.isInetAddress(address)
    }
}
