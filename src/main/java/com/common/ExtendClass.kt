/*
 * Short-toast and Glide image-loading helpers for Android views.
 */
package com.common

import android.content.Context
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide

object ExtendClass {
    fun Context.toast(text: CharSequence?): Toast {
        // Null text shows the fixed text "error" instead, and either way the toast is shown before
        // it is returned.
        return text?.imToast(this) ?: "error".imToast(this)
    }
    @JvmName("toastText")
    fun toast(context: Context?, text: CharSequence?) {
        context?.toast(text)
    }
    private fun CharSequence.imToast(context: Context): Toast {
        val toast = Toast.makeText(context, this, Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }
    fun ImageView.loadUrl(context: Context?, uri: String) {
        // A null context skips the load, leaving the view's image unchanged.
        context?.let {
            Glide.with(it).load(uri).into(this)
        }
    }
}
