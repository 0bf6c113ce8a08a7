package com.bridalio.dlna

import android.os.Handler
import android.os.Looper
import com.allenex.dlna.DLNALibrary
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import com.allenex.dlna.moduls.searchdevice.listener.DeviceRegistryListener

/**
 * Casting the room's stream to a TV: while initialised, the TVs that appear or leave are reported to the
 * listener; a chosen TV plays the stream until stopped, and the listener hears when playing starts and stops.
 */
class DlnaTvUtil private constructor(private val listener: onTvDeviceChangeListener) {

    interface onTvDeviceChangeListener {
        fun onAdd(device: DeviceDisplay)
        fun onSub(device: DeviceDisplay)
        fun onPlaying(isPlaying: Boolean)
        fun onVolumeChange(volume: Int)
    }

    private val registryListener = DeviceRegistryListener(Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 0) listener.onAdd(msg.obj as DeviceDisplay) else listener.onSub(msg.obj as DeviceDisplay)
        true
    })

    fun onDeviceChoose(device: DeviceDisplay, url: String?) {
        DLNALibrary.getInstance().play(device, url)
        listener.onPlaying(true)
    }

    fun onStop() {
        DLNALibrary.getInstance().stop()
        listener.onPlaying(false)
    }

    companion object {
        private var instance: DlnaTvUtil? = null

        fun init(listener: onTvDeviceChangeListener) {
            destroy()
            instance = DlnaTvUtil(listener).also { DLNALibrary.getInstance().addRegistryListener(it.registryListener) }
        }

        fun getInstance(): DlnaTvUtil = instance ?: throw IllegalStateException("DlnaTvUtil.init was not called")

        fun destroy() {
            instance?.let { DLNALibrary.getInstance().removeRegistryListener(it.registryListener) }
            instance = null
        }
    }
}
