package com.ui.widget.emoji.base;

/**
 * A page of the emoji panel: its emojis, its tab icon and its name.
 */
public interface EmojiCategory {
    Emoji[] getEmojis();

    int getIcon();

    int getCategoryName();
}
