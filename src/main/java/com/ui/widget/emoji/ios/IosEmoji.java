package com.ui.widget.emoji.ios;

import com.ui.widget.emoji.base.Emoji;

/**
 * An emoji of the iOS set: x and y are its cell in the set's sprite sheet, isDuplicate marks an emoji
 * that also appears in another category; variants are its skin-tone forms.
 */
public class IosEmoji extends Emoji {

    private final int x;
    private final int y;
    private final boolean isDuplicate;

    public IosEmoji(int codePoint, int x, int y, boolean isDuplicate, Emoji... variants) {
        this(new int[]{codePoint}, x, y, isDuplicate, variants);
    }

    public IosEmoji(int[] codePoints, int x, int y, boolean isDuplicate, Emoji... variants) {
        super(codePoints, 0, variants);
        this.x = x;
        this.y = y;
        this.isDuplicate = isDuplicate;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isDuplicate() {
        return isDuplicate;
    }
}
