package eim.tech.social.sdk.lib.ui.widget.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One cell of the emoji grid: a section header (name only), or an emoji with its text and its picture.
 * Two emojis are equal when their text is.
 */
public class IconFaceItem extends SectionEntity<String> {

    public String name;
    public int resId;

    public IconFaceItem(String header) {
        super(true, header);
        this.name = header;
    }

    public IconFaceItem(String unicode, int resId) {
        super(unicode);
        this.name = unicode;
        this.resId = resId;
    }

    /** The emoji's text with its picture drawn over it at size x size pixels. */
    public CharSequence getSpan(Context context, int size) {
        SpannableString span = new SpannableString(name);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconFaceItem && isHeader == ((IconFaceItem) o).isHeader
                && (name == null ? ((IconFaceItem) o).name == null : name.equals(((IconFaceItem) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
