package com.ui.widget.emoji.base;

import com.library.R;

/**
 * An emoji: its unicode text, the image it is drawn with and its variants.
 */
public class Emoji {

    private final String unicode;
    private final int resource;
    private final Emoji[] variants;

    public Emoji(int[] codePoints, int resource, Emoji... variants) {
        this.unicode = new String(codePoints, 0, codePoints.length);
        this.resource = resource;
        this.variants = variants;
    }

    public Emoji[] getVariants() {
        return variants;
    }

    public String getUnicode() {
        return unicode;
    }

    /** The drawable of the emoji; the art is a plain placeholder, the same for every emoji. */
    public int getResource() {
        return resource != 0 ? resource : R.drawable.emoji_placeholder;
    }
}
