package com.ui.widget.emoji;

import com.ui.widget.emoji.base.EmojiCategory;

/**
 * Supplies the emoji categories that EmojiManager installs.
 */
public interface EmojiProvider {
    EmojiCategory[] getCategories();
}
