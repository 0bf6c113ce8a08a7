/*
 * Creates a Handler bound to the calling thread's Looper, which must exist.
 */
package com.bridalio.ui.room

import android.os.Handler

/**
 * Handler创建
 */
internal object HandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
