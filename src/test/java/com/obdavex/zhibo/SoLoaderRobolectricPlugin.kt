package com.obdavex.zhibo

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric, the host here, gives the application no native library folder, which SoLoader reads when
 * App starts Fresco. Before each application starts, SoLoader is told to load no native sources (Fresco
 * then decodes with the platform's decoders).
 */
class SoLoaderRobolectricPlugin : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        Class.forName("com.facebook.soloader.SoLoader").getMethod("setInTestMode").invoke(null)
    }
}
