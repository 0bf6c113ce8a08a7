package com.ui.widget.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * A face picture drawn over its bracketed name, at the given size in pixels.
 */
public class IconFaceSpan extends ImageSpan {

    public IconFaceSpan(Context context, int resId, int width, int height) {
        super(sized(ContextCompat.getDrawable(context, resId), width, height));
    }

    private static Drawable sized(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
