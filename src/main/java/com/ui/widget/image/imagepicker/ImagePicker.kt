package com.ui.widget.image.imagepicker

import android.app.Activity
import android.content.Intent
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import java.util.ArrayList

/**
 * Picks pictures from the device's media store: from(activity).choose(types, …) then the options, then
 * forResult(requestCode); the activity reads the picked files with [obtainInfoResult].
 */
class ImagePicker private constructor(private val activity: Activity) {

    /**
     * The options of one pick. originalEnable and showSingleMediaType change nothing here: only pictures are
     * offered, and the picked files are returned as they are.
     */
    inner class Selection(private val mimeTypes: Set<MimeType>) {
        private var maxSelectable = 1
        private var countable = false
        private var thumbnailScale = 0.5f
        private var engine = GlideEngine()

        fun countable(countable: Boolean) = apply { this.countable = countable }
        fun maxSelectable(max: Int) = apply { maxSelectable = max }
        fun thumbnailScale(scale: Float) = apply { thumbnailScale = scale }
        fun originalEnable(enable: Boolean) = this
        fun showSingleMediaType(single: Boolean) = this
        fun imageEngine(engine: GlideEngine) = apply { this.engine = engine }

        fun forResult(requestCode: Int) {
            ImagePickerActivity.selection = ImagePickerActivity.Options(mimeTypes.map { it.mimeTypeName }, maxSelectable, countable, thumbnailScale, engine)
            activity.startActivityForResult(Intent(activity, ImagePickerActivity::class.java), requestCode)
        }
    }

    /** The second argument (media type per item) doesn't apply: only pictures are offered. */
    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean) = Selection(mimeTypes)

    companion object {
        internal const val EXTRA_RESULT = "imagepicker.result"

        @JvmStatic
        fun from(activity: Activity) = ImagePicker(activity)

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun obtainInfoResult(data: Intent?): List<MediaInfo>? = data?.getSerializableExtra(EXTRA_RESULT) as? ArrayList<MediaInfo>
    }
}
