package com.ui.widget.emoji.ios;

import com.ui.widget.emoji.EmojiProvider;
import com.ui.widget.emoji.base.EmojiCategory;
import com.ui.widget.emoji.ios.category.FoodAndDrinkCategory;
import com.ui.widget.emoji.ios.category.MyCategory;

/**
 * The app's emoji set: the smileys of MyCategory, then food and drink.
 */
public final class IosEmojiProvider implements EmojiProvider {
    @Override
    public EmojiCategory[] getCategories() {
        return new EmojiCategory[]{new MyCategory(), new FoodAndDrinkCategory()};
    }
}
