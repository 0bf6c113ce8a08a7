package com.ui.widget.image.imagepicker.engine.impl

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the picker's thumbnails through Glide, at a share of their cell's size. */
class GlideEngine {
    fun loadThumbnail(imageView: ImageView, size: Int, uri: Uri) {
        Glide.with(imageView).load(uri).override(size).centerCrop().into(imageView)
    }
}
