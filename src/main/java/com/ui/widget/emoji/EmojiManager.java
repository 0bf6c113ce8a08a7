package com.ui.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.ui.widget.emoji.base.Emoji;
import com.ui.widget.emoji.base.EmojiCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed emoji set, and the drawing of its emojis inside text.
 */
public final class EmojiManager {

    private static final EmojiManager INSTANCE = new EmojiManager();

    private EmojiCategory[] categories = new EmojiCategory[0];
    /** All emojis, longest unicode first, so a sequence wins over its first code point. */
    private final List<Emoji> emojis = new ArrayList<>();

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    public static void install(EmojiProvider provider) {
        INSTANCE.categories = provider.getCategories();
        INSTANCE.emojis.clear();
        for (EmojiCategory category : INSTANCE.categories) {
            for (Emoji emoji : category.getEmojis()) {
                INSTANCE.emojis.add(emoji);
                java.util.Collections.addAll(INSTANCE.emojis, emoji.getVariants());
            }
        }
        java.util.Collections.sort(INSTANCE.emojis, (a, b) -> b.getUnicode().length() - a.getUnicode().length());
    }

    public EmojiCategory[] getCategories() {
        return categories;
    }

    /** Puts an image span of the given size over each installed emoji in the text. */
    public void replaceWithImages(Context context, Spannable text, int size) {
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            Emoji found = null;
            for (Emoji emoji : emojis) {
                if (s.startsWith(emoji.getUnicode(), i)) {
                    found = emoji;
                    break;
                }
            }
            if (found == null) {
                i += Character.charCount(s.codePointAt(i));
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, found.getResource());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), i, i + found.getUnicode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += found.getUnicode().length();
        }
    }
}
