/*
 * Builds and posts the app's push notifications. initChannel registers a high-importance channel
 * on Android 8+ and must run before showNotification there, or posts to that channel are not
 * shown. showNotification builds on that channel and, given a redirect URL, attaches a tap intent
 * that opens PushActivity with the URL as its "link" extra. cancelAllNotification clears the app's
 * posted notifications.
 */
package com.obdavex.zhibo.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.obdavex.zhibo.R
import com.tools.BaseApp

object PushManager {
    var mChannelId = "com.obdavex.zhibo.push"
    private var mChannelName = "消息推送"
    private var mChannelDescription = "消息推送"
    /**
     * Passed to NotificationChannelUtil, but no channel is created for this id here.
     */
    var mSilentChannelId = "silent_channel"

    fun initChannel() {
        // Channels exist only from API 26. Once a channel exists, re-creating it keeps its
        // original importance, sound and vibration, so edits below do not reach existing installs.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelUtil.initChannelId(mChannelId, mSilentChannelId)
            val mNotificationManager: NotificationManager =
                BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(mChannelId, mChannelName, importance)
            mChannel.description = mChannelDescription
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // The first value is the delay before vibrating; the rest alternate on and off times
            // in ms, e.g. wait 100, buzz 200, pause 300.
            mChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            mChannel.setShowBadge(true)
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    fun showNotification(context: BaseApp, content: String, title: String, redirectUrl: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = getNotificationConfig(context)
        // Priority only matters before Android 8; from there the channel's IMPORTANCE_HIGH
        // governs.
        builder
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(false)
            .setAutoCancel(true)
        // An empty URL leaves the notification with no tap action.
        if (!TextUtils.isEmpty(redirectUrl)) {
            builder.setContentIntent(getNotificationPending(context, redirectUrl))
        }

        builder.setContentTitle(title)
        builder.setContentText(content)
        // A fixed id means each new push replaces the one already shown instead of stacking.
        notificationManager.notify(0xd056, builder.build())
    }

    private fun getNotificationConfig(context: BaseApp): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder
        // Both branches use mChannelId. Older versions ignore it, so sound, vibration and lights
        // come from setDefaults instead of the channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, mChannelId)
        } else {
            builder = NotificationCompat.Builder(context, mChannelId)
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        }
        return builder
    }

    private fun getNotificationPending(context: BaseApp, redirectUrl: String): PendingIntent {
        val requestCode = 0
        val bundle = Bundle()
        bundle.putString("link", redirectUrl)
        val notificationIntent = Intent(context, PushActivity::class.java)
        notificationIntent.putExtras(bundle)
        // With request code 0 and the same target every time, FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and overwrites its extras, so an older notification's tap opens the newest
        // link.
        return PendingIntent.getActivity(
            context, requestCode, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun cancelAllNotification(
        context: BaseApp
    ) {
        // cancelAll removes every notification this app posted, not just those from
        // showNotification.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.cancelAll()
    }

}
