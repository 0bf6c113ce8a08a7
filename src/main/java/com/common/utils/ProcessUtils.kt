package com.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * True in the app's main process, whose name is the package name.
 */
fun isMainProcess(context: Context): Boolean = isTargetProcess(context, context.packageName)

/**
 * True when the current process has the given name, such as "<package>:channel".
 */
fun isTargetProcess(context: Context, processName: String): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val pid = Process.myPid()
    return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName == processName
}
