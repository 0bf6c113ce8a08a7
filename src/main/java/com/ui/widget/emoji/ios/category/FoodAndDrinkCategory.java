/*
 * Supplies a fixed, ordered list of food, drink and tableware emoji plus the drawable and string
 * resource IDs that label the category. The list is built once, when the class is initialized,
 * into one static array. getEmojis hands out that array, and the two other methods return
 * generated IDs, so there is no instance state and the methods can be called in any order. Each
 * entry is an IosEmoji made from a single code point, or from an int array for a multi-code-point
 * sequence, followed by two ints and a boolean that are passed to IosEmoji unchanged.
 */
package com.ui.widget.emoji.ios.category;

import com.library.R;
import com.ui.widget.emoji.base.EmojiCategory;
import com.ui.widget.emoji.ios.IosEmoji;

/**
 * Defines Food and Drink emoji category
 */
public final class FoodAndDrinkCategory implements EmojiCategory {
    /**
     * Callers get the entries from getEmojis in the order written here, and that order is not
     * sorted by code point: 0x1F95D sits between 0x1F353 and 0x1F345, and 0x2615 sits among the
     * drinks. Only two entries use an int array, 0x1F336 and 0x1F37D, and each is followed by
     * 0xFE0F, the Unicode variation selector that requests emoji rather than text presentation.
     * Every entry passes false as its boolean, and none supplies a variant list.
     */
    private static final IosEmoji[] DATA = new IosEmoji[] {
            new IosEmoji(0x1F347, 7, 9, false),  // 🍇
            new IosEmoji(0x1F348, 7, 10, false),  // 🍈
            new IosEmoji(0x1F349, 7, 11, false),  // 🍉
            new IosEmoji(0x1F34A, 7, 12, false),  // 🍊
            new IosEmoji(0x1F34B, 7, 13, false),  // 🍋
            new IosEmoji(0x1F34C, 7, 14, false),  // 🍌
            new IosEmoji(0x1F34D, 7, 15, false),  // 🍍
            new IosEmoji(0x1F34E, 7, 16, false),  // 🍎
            new IosEmoji(0x1F34F, 7, 17, false),  // 🍏
            new IosEmoji(0x1F350, 7, 18, false),  // 🍐
            new IosEmoji(0x1F351, 7, 19, false),  // 🍑
            new IosEmoji(0x1F352, 7, 20, false),  // 🍒
            new IosEmoji(0x1F353, 7, 21, false),  // 🍓
            new IosEmoji(0x1F95D, 42, 9, false),  // 🥝
            new IosEmoji(0x1F345, 7, 7, false),  // 🍅
            new IosEmoji(0x1F965, 42, 17, false),  // 🥥
            new IosEmoji(0x1F951, 41, 49, false),  // 🥑
            new IosEmoji(0x1F346, 7, 8, false),  // 🍆
            new IosEmoji(0x1F954, 42, 0, false),  // 🥔
            new IosEmoji(0x1F955, 42, 1, false),  // 🥕
            new IosEmoji(0x1F33D, 6, 51, false),  // 🌽
            new IosEmoji(new int[] {0x1F336, 0xFE0F}, 6, 44, false),  // 🌶️
            new IosEmoji(0x1F952, 41, 50, false),  // 🥒
            new IosEmoji(0x1F966, 42, 18, false),  // 🥦
            new IosEmoji(0x1F344, 7, 6, false),  // 🍄
            new IosEmoji(0x1F95C, 42, 8, false),  // 🥜
            new IosEmoji(0x1F330, 6, 38, false),  // 🌰
            new IosEmoji(0x1F35E, 7, 32, false),  // 🍞
            new IosEmoji(0x1F950, 41, 48, false),  // 🥐
            new IosEmoji(0x1F956, 42, 2, false),  // 🥖
            new IosEmoji(0x1F968, 42, 20, false),  // 🥨
            new IosEmoji(0x1F95E, 42, 10, false),  // 🥞
            new IosEmoji(0x1F9C0, 42, 48, false),  // 🧀
            new IosEmoji(0x1F356, 7, 24, false),  // 🍖
            new IosEmoji(0x1F357, 7, 25, false),  // 🍗
            new IosEmoji(0x1F969, 42, 21, false),  // 🥩
            new IosEmoji(0x1F953, 41, 51, false),  // 🥓
            new IosEmoji(0x1F354, 7, 22, false),  // 🍔
            new IosEmoji(0x1F35F, 7, 33, false),  // 🍟
            new IosEmoji(0x1F355, 7, 23, false),  // 🍕
            new IosEmoji(0x1F32D, 6, 35, false),  // 🌭
            new IosEmoji(0x1F96A, 42, 22, false),  // 🥪
            new IosEmoji(0x1F32E, 6, 36, false),  // 🌮
            new IosEmoji(0x1F32F, 6, 37, false),  // 🌯
            new IosEmoji(0x1F959, 42, 5, false),  // 🥙
            new IosEmoji(0x1F95A, 42, 6, false),  // 🥚
            new IosEmoji(0x1F373, 8, 1, false),  // 🍳
            new IosEmoji(0x1F958, 42, 4, false),  // 🥘
            new IosEmoji(0x1F372, 8, 0, false),  // 🍲
            new IosEmoji(0x1F963, 42, 15, false),  // 🥣
            new IosEmoji(0x1F957, 42, 3, false),  // 🥗
            new IosEmoji(0x1F37F, 8, 13, false),  // 🍿
            new IosEmoji(0x1F96B, 42, 23, false),  // 🥫
            new IosEmoji(0x1F371, 7, 51, false),  // 🍱
            new IosEmoji(0x1F358, 7, 26, false),  // 🍘
            new IosEmoji(0x1F359, 7, 27, false),  // 🍙
            new IosEmoji(0x1F35A, 7, 28, false),  // 🍚
            new IosEmoji(0x1F35B, 7, 29, false),  // 🍛
            new IosEmoji(0x1F35C, 7, 30, false),  // 🍜
            new IosEmoji(0x1F35D, 7, 31, false),  // 🍝
            new IosEmoji(0x1F360, 7, 34, false),  // 🍠
            new IosEmoji(0x1F362, 7, 36, false),  // 🍢
            new IosEmoji(0x1F363, 7, 37, false),  // 🍣
            new IosEmoji(0x1F364, 7, 38, false),  // 🍤
            new IosEmoji(0x1F365, 7, 39, false),  // 🍥
            new IosEmoji(0x1F361, 7, 35, false),  // 🍡
            new IosEmoji(0x1F95F, 42, 11, false),  // 🥟
            new IosEmoji(0x1F960, 42, 12, false),  // 🥠
            new IosEmoji(0x1F961, 42, 13, false),  // 🥡
            new IosEmoji(0x1F366, 7, 40, false),  // 🍦
            new IosEmoji(0x1F367, 7, 41, false),  // 🍧
            new IosEmoji(0x1F368, 7, 42, false),  // 🍨
            new IosEmoji(0x1F369, 7, 43, false),  // 🍩
            new IosEmoji(0x1F36A, 7, 44, false),  // 🍪
            new IosEmoji(0x1F382, 8, 16, false),  // 🎂
            new IosEmoji(0x1F370, 7, 50, false),  // 🍰
            new IosEmoji(0x1F967, 42, 19, false),  // 🥧
            new IosEmoji(0x1F36B, 7, 45, false),  // 🍫
            new IosEmoji(0x1F36C, 7, 46, false),  // 🍬
            new IosEmoji(0x1F36D, 7, 47, false),  // 🍭
            new IosEmoji(0x1F36E, 7, 48, false),  // 🍮
            new IosEmoji(0x1F36F, 7, 49, false),  // 🍯
            new IosEmoji(0x1F37C, 8, 10, false),  // 🍼
            new IosEmoji(0x1F95B, 42, 7, false),  // 🥛
            new IosEmoji(0x2615, 47, 24, false),  // ☕
            new IosEmoji(0x1F375, 8, 3, false),  // 🍵
            new IosEmoji(0x1F376, 8, 4, false),  // 🍶
            new IosEmoji(0x1F37E, 8, 12, false),  // 🍾
            new IosEmoji(0x1F377, 8, 5, false),  // 🍷
            new IosEmoji(0x1F378, 8, 6, false),  // 🍸
            new IosEmoji(0x1F379, 8, 7, false),  // 🍹
            new IosEmoji(0x1F37A, 8, 8, false),  // 🍺
            new IosEmoji(0x1F37B, 8, 9, false),  // 🍻
            new IosEmoji(0x1F942, 41, 38, false),  // 🥂
            new IosEmoji(0x1F943, 41, 39, false),  // 🥃
            new IosEmoji(0x1F964, 42, 16, false),  // 🥤
            new IosEmoji(0x1F962, 42, 14, false),  // 🥢
            new IosEmoji(new int[] {0x1F37D, 0xFE0F}, 8, 11, false),  // 🍽️
            new IosEmoji(0x1F374, 8, 2, false),  // 🍴
            new IosEmoji(0x1F944, 41, 40, false),  // 🥄
            new IosEmoji(0x1F52A, 27, 44, false),  // 🔪
            new IosEmoji(0x1F3FA, 12, 24, false),  // 🏺
    };

    /**
     * Part of the EmojiCategory contract; as the only source of this category's entries, it
     * exposes the static array itself rather than a copy.
     */
    @Override
    public IosEmoji[] getEmojis() {
        // Every call returns the same array instance, so an element replaced by one caller is what
        // all later callers, and every other instance of this class, will see.
        return DATA;
    }

    @Override
    public int getIcon() {
        // The returned value is an ID from the generated R class, not an image; it must be
        // resolved through the app's resources before anything can be drawn.
        return R.drawable.emoji_ios_category_foodanddrink;
    }

    @Override
    public int getCategoryName() {
        // Returns the ID of a string resource rather than the text, so the displayed name is
        // whatever that resource resolves to at lookup time.
        return R.string.emoji_ios_category_foodanddrink;
    }
}
