/*
 * Keeps one Application handed in by init and gives out one cached instance of each module, built
 * from that Application the first time its accessor is called. init must run before any accessor,
 * because each accessor reads the lateinit field when it first builds its module. Later calls
 * return the stored instance.
 */
package eim.tech.social.sdk.lib.base.power

import android.annotation.SuppressLint
import android.app.Application

import eim.tech.social.sdk.lib.base.module.DebugModule
import eim.tech.social.sdk.lib.base.module.KeyValueStorageModule
import eim.tech.social.sdk.lib.base.module.NetworkModule
import eim.tech.social.sdk.lib.base.module.ResModule
import eim.tech.social.sdk.lib.base.module.StorageModule
import eim.tech.social.sdk.lib.base.module.UIModule
import eim.tech.social.sdk.lib.base.module.UtilsModule

/**
 * The object holds an Application in a static field. The Application lives as long as the process,
 * so the lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object Power {

    /**
     * Set only by init. If an accessor builds its module before init has run, reading this field
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    /**
     * Each module field stays null until its accessor first runs, then keeps that instance for the
     * rest of the process.
     */
    private var keyValueModule: KeyValueStorageModule? = null
    private var storageModule: StorageModule? = null
    private var networkModule: NetworkModule? = null
    private var uiModule: UIModule? = null
    private var utilsModule: UtilsModule? = null
    private var debugModule: DebugModule? = null
    private var resModule: ResModule? = null

    /**
     * Calling init again replaces the stored Application, but modules already built keep the one
     * they were given.
     */
    fun init(app: Application) {
        application = app
    }

    fun network(): NetworkModule {
        // The null check means the constructor runs only once. For example, network() called twice
        // builds one NetworkModule and returns it both times.
        if (networkModule == null) {
            networkModule = NetworkModule(application)
        }
        return networkModule!!
    }

    fun storage(): StorageModule {
        if (storageModule == null) {
            storageModule = StorageModule(application)
        }
        return storageModule!!
    }

    fun keyValue(): KeyValueStorageModule {
        if (keyValueModule == null) {
            keyValueModule = KeyValueStorageModule(application)
        }
        return keyValueModule!!
    }

    fun ui(): UIModule {
        if (uiModule == null) {
            uiModule = UIModule(application)
        }
        return uiModule!!
    }

    fun utils(): UtilsModule {
        if (utilsModule == null) {
            utilsModule = UtilsModule(application)
        }
        return utilsModule!!
    }

    fun debug(): DebugModule {
        if (debugModule == null) {
            debugModule = DebugModule(application)
        }
        return debugModule!!
    }

    fun res(): ResModule {
        if (resModule == null) {
            resModule = ResModule(application)
        }
        return resModule!!
    }
}
