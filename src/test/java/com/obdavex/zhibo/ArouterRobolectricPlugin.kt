package com.obdavex.zhibo

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric keeps ARouter's statics across tests but gives each test a new Application: before each
 * one, ARouter is reset so that the application's ARouter.init runs again and re-registers the routes.
 */
class ArouterRobolectricPlugin : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        for (name in listOf("com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter")) {
            Class.forName(name).getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
    }
}
