package com.ui.widget.image.imagepicker

/** The kinds of picture the picker offers. */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png")
}
