/*
 * Supplies a hand-picked mix of emoji (faces, people, clothing, hand gestures, animals, plants,
 * weather symbols, hearts and a few foods) under the drawable and string resource IDs named for
 * the Smileys and People category. All entries sit in one static array that is built at class
 * initialization and returned as-is by getEmojis, while the other two methods return fixed
 * resource IDs. There is no instance state and no required call order. Three of the entries carry
 * a nested list of skin-tone variants, which no entry in the food list does.
 */
package com.ui.widget.emoji.ios.category;

import com.library.R;
import com.ui.widget.emoji.base.Emoji;
import com.ui.widget.emoji.base.EmojiCategory;
import com.ui.widget.emoji.ios.IosEmoji;

/**
 * Defines a custom emoji category shown with the Smileys and People icon and name
 */
public final class MyCategory implements EmojiCategory {
    /**
     * Entries keep the order written here. A plain entry takes one code point, or an int array for
     * a sequence, then two ints and a boolean, which is false throughout. An entry given a
     * trailing Emoji[] pairs a neutral base with five variants that add the Unicode skin-tone
     * modifiers 0x1F3FB through 0x1F3FF in that order. In each variant the first int stays the
     * same as the base's and the second runs one to five past it: for example, base 22, 10 has
     * variants 22, 11 through 22, 15.
     */
    private static final IosEmoji[] DATA = new IosEmoji[] {
            new IosEmoji(0x1F600, 30, 24, false),  // 😀
            new IosEmoji(0x1F601, 30, 25, false),  // 😁
            new IosEmoji(0x1F923, 38, 26, false),  // 🤣
            new IosEmoji(0x1F602, 30, 26, false),  // 😂
            new IosEmoji(0x1F603, 30, 27, false),  // 😃
            new IosEmoji(0x1F604, 30, 28, false),  // 😄
            new IosEmoji(0x1F605, 30, 29, false),  // 😅
            new IosEmoji(0x1F606, 30, 30, false),  // 😆
            new IosEmoji(0x1F609, 30, 33, false),  // 😉
            new IosEmoji(0x1F60A, 30, 34, false),  // 😊
            new IosEmoji(0x1F60B, 30, 35, false),  // 😋
            new IosEmoji(0x1F60E, 30, 38, false),  // 😎
            new IosEmoji(0x1F60D, 30, 37, false),  // 😍
            new IosEmoji(0x1F618, 30, 48, false),  // 😘
            new IosEmoji(0x1F617, 30, 47, false),  // 😗
            new IosEmoji(0x1F619, 30, 49, false),  // 😙
            new IosEmoji(0x1F61A, 30, 50, false),  // 😚
            new IosEmoji(new int[] {0x263A, 0xFE0F}, 47, 41, false),  // ☺️
            new IosEmoji(0x1F642, 31, 38, false),  // 🙂
            new IosEmoji(0x1F917, 37, 31, false),  // 🤗
            new IosEmoji(0x1F914, 37, 28, false),  // 🤔
            new IosEmoji(0x1F610, 30, 40, false),  // 😐
            new IosEmoji(0x1F611, 30, 41, false),  // 😑
            new IosEmoji(0x1F636, 31, 26, false),  // 😶
            new IosEmoji(0x1F644, 31, 40, false),  // 🙄
            new IosEmoji(0x1F60F, 30, 39, false),  // 😏
            new IosEmoji(0x1F623, 31, 7, false),  // 😣
            new IosEmoji(0x1F625, 31, 9, false),  // 😥
            new IosEmoji(0x1F62E, 31, 18, false),  // 😮
            new IosEmoji(0x1F910, 37, 24, false),  // 🤐
            new IosEmoji(0x1F62F, 31, 19, false),  // 😯
            new IosEmoji(0x1F62A, 31, 14, false),  // 😪
            new IosEmoji(0x1F62B, 31, 15, false),  // 😫
            new IosEmoji(0x1F634, 31, 24, false),  // 😴
            new IosEmoji(0x1F60C, 30, 36, false),  // 😌
            new IosEmoji(0x1F61B, 30, 51, false),  // 😛
            new IosEmoji(0x1F61C, 31, 0, false),  // 😜
            new IosEmoji(0x1F61D, 31, 1, false),  // 😝
            new IosEmoji(0x1F924, 38, 27, false),  // 🤤
            new IosEmoji(0x1F612, 30, 42, false),  // 😒
            new IosEmoji(0x1F613, 30, 43, false),  // 😓
            new IosEmoji(0x1F614, 30, 44, false),  // 😔
            new IosEmoji(0x1F615, 30, 45, false),  // 😕
            new IosEmoji(0x1F643, 31, 39, false),  // 🙃
            new IosEmoji(0x1F911, 37, 25, false),  // 🤑
            new IosEmoji(0x1F632, 31, 22, false),  // 😲
            new IosEmoji(new int[] {0x2639, 0xFE0F}, 47, 40, false),  // ☹️
            new IosEmoji(0x1F641, 31, 37, false),  // 🙁
            new IosEmoji(0x1F616, 30, 46, false),  // 😖
            new IosEmoji(0x1F61E, 31, 2, false),  // 😞
            new IosEmoji(0x1F61F, 31, 3, false),  // 😟
            new IosEmoji(0x1F624, 31, 8, false),  // 😤
            new IosEmoji(0x1F622, 31, 6, false),  // 😢
            new IosEmoji(0x1F62D, 31, 17, false),  // 😭
            new IosEmoji(0x1F626, 31, 10, false),  // 😦
            new IosEmoji(0x1F627, 31, 11, false),  // 😧
            new IosEmoji(0x1F628, 31, 12, false),  // 😨
            new IosEmoji(0x1F629, 31, 13, false),  // 😩
            new IosEmoji(0x1F62C, 31, 16, false),  // 😬
            new IosEmoji(0x1F630, 31, 20, false),  // 😰
            new IosEmoji(0x1F631, 31, 21, false),  // 😱
            new IosEmoji(0x1F633, 31, 23, false),  // 😳
            new IosEmoji(0x1F635, 31, 25, false),  // 😵
            new IosEmoji(0x1F621, 31, 5, false),  // 😡
            new IosEmoji(0x1F620, 31, 4, false),  // 😠
            new IosEmoji(0x1F637, 31, 27, false),  // 😷
            new IosEmoji(0x1F912, 37, 26, false),  // 🤒
            new IosEmoji(0x1F915, 37, 29, false),  // 🤕
            new IosEmoji(0x1F922, 38, 25, false),  // 🤢
            new IosEmoji(0x1F927, 38, 47, false),  // 🤧
            new IosEmoji(0x1F607, 30, 31, false),  // 😇
            new IosEmoji(0x1F913, 37, 27, false),  // 🤓
            new IosEmoji(0x1F608, 30, 32, false),  // 😈
            new IosEmoji(0x1F47F, 22, 51, false),  // 👿
            new IosEmoji(0x1F480, 23, 0, false),  // 💀
            new IosEmoji(0x1F47B, 22, 42, false),  // 👻
            new IosEmoji(0x1F47D, 22, 49, false),  // 👽
            new IosEmoji(0x1F4A9, 25, 15, false),  // 💩
            new IosEmoji(0x1F63A, 31, 30, false),  // 😺
            new IosEmoji(0x1F638, 31, 28, false),  // 😸
            new IosEmoji(0x1F639, 31, 29, false),  // 😹
            new IosEmoji(0x1F46B, 20, 30, false),  // 👫
            new IosEmoji(0x1F46C, 20, 31, false),  // 👬
            new IosEmoji(0x1F46D, 20, 32, false),  // 👭
            new IosEmoji(0x1F463, 15, 39, false),  // 👣
            new IosEmoji(0x1F440, 13, 42, false),  // 👀
            new IosEmoji(0x1F445, 14, 6, false),  // 👅
            new IosEmoji(0x1F444, 14, 5, false),  // 👄
            new IosEmoji(0x1F48B, 24, 37, false),  // 💋
            new IosEmoji(0x1F454, 15, 24, false),  // 👔
            new IosEmoji(0x1F455, 15, 25, false),  // 👕
            new IosEmoji(0x1F456, 15, 26, false),  // 👖
            new IosEmoji(0x1F457, 15, 27, false),  // 👗
            new IosEmoji(0x1F459, 15, 29, false),  // 👙
            new IosEmoji(0x1F451, 15, 21, false),  // 👑
            new IosEmoji(0x1F484, 23, 43, false),  // 💄
            new IosEmoji(0x1F48D, 24, 39, false),  // 💍
            new IosEmoji(0x1F302, 5, 46, false),  // 🌂

            new IosEmoji(0x1F476, 22, 10, false,
                    new Emoji[] {
                            new IosEmoji(new int[] {0x1F476, 0x1F3FB}, 22, 11, false),
                            new IosEmoji(new int[] {0x1F476, 0x1F3FC}, 22, 12, false),
                            new IosEmoji(new int[] {0x1F476, 0x1F3FD}, 22, 13, false),
                            new IosEmoji(new int[] {0x1F476, 0x1F3FE}, 22, 14, false),
                            new IosEmoji(new int[] {0x1F476, 0x1F3FF}, 22, 15, false),
                    }),

            new IosEmoji(0x1F466, 15, 42, false,
                    new Emoji[] {
                            new IosEmoji(new int[] {0x1F466, 0x1F3FB}, 15, 43, false),
                            new IosEmoji(new int[] {0x1F466, 0x1F3FC}, 15, 44, false),
                            new IosEmoji(new int[] {0x1F466, 0x1F3FD}, 15, 45, false),
                            new IosEmoji(new int[] {0x1F466, 0x1F3FE}, 15, 46, false),
                            new IosEmoji(new int[] {0x1F466, 0x1F3FF}, 15, 47, false),
                    }),

            new IosEmoji(new int[] {0x1F469, 0x200D, 0x1F527}, 19, 29, false,
                    new Emoji[] {
                            new IosEmoji(new int[] {0x1F469, 0x1F3FB, 0x200D, 0x1F527}, 19, 30, false),
                            new IosEmoji(new int[] {0x1F469, 0x1F3FC, 0x200D, 0x1F527}, 19, 31, false),
                            new IosEmoji(new int[] {0x1F469, 0x1F3FD, 0x200D, 0x1F527}, 19, 32, false),
                            new IosEmoji(new int[] {0x1F469, 0x1F3FE, 0x200D, 0x1F527}, 19, 33, false),
                            new IosEmoji(new int[] {0x1F469, 0x1F3FF, 0x200D, 0x1F527}, 19, 34, false),
                    }),

            new IosEmoji(new int[] {0x1F4AA, 0x1F3FB}, 25, 17, false),
            new IosEmoji(new int[] {0x1F448, 0x1F3FB}, 14, 20, false),
            new IosEmoji(new int[] {0x1F449, 0x1F3FB}, 14, 26, false),
            new IosEmoji(new int[] {0x261D, 0x1F3FB}, 47, 27, false),
            new IosEmoji(new int[] {0x1F446, 0x1F3FB}, 14, 8, false),
            new IosEmoji(new int[] {0x1F595, 0x1F3FB}, 29, 39, false),
            new IosEmoji(new int[] {0x1F447, 0x1F3FB}, 14, 14, false),
            new IosEmoji(new int[] {0x270C, 0x1F3FB}, 49, 31, false),
            new IosEmoji(new int[] {0x1F596, 0x1F3FB}, 29, 45, false),
            new IosEmoji(new int[] {0x1F918, 0x1F3FB}, 37, 33, false),
            new IosEmoji(new int[] {0x1F919, 0x1F3FB}, 37, 39, false),
            new IosEmoji(new int[] {0x1F590, 0x1F3FB}, 29, 33, false),
            new IosEmoji(new int[] {0x1F44C, 0x1F3FB}, 14, 44, false),
            new IosEmoji(new int[] {0x1F44D, 0x1F3FB}, 14, 50, false),
            new IosEmoji(new int[] {0x1F44E, 0x1F3FB}, 15, 4, false),
            new IosEmoji(new int[] {0x270A, 0x1F3FB}, 49, 19, false),
            new IosEmoji(new int[] {0x1F44A, 0x1F3FB}, 14, 32, false),
            new IosEmoji(new int[] {0x1F91A, 0x1F3FB}, 37, 45, false),
            new IosEmoji(new int[] {0x1F44F, 0x1F3FB}, 15, 10, false),
            new IosEmoji(new int[] {0x1F450, 0x1F3FB}, 15, 16, false),
            new IosEmoji(new int[] {0x1F64F, 0x1F3FB}, 34, 3, false),
            new IosEmoji(0x1F6B6, 36, 21, false),  // 🚶
            new IosEmoji(0x1F3C3, 9, 46, false),  // 🏃
            new IosEmoji(0x1F491, 24, 43, false),  // 💑
            new IosEmoji(0x1F648, 32, 43, false),  // 🙈
            new IosEmoji(0x1F649, 32, 44, false),  // 🙉
            new IosEmoji(0x1F64A, 32, 45, false),  // 🙊
            new IosEmoji(0x1F435, 13, 31, false),  // 🐵
            new IosEmoji(0x1F412, 12, 48, false),  // 🐒
            new IosEmoji(0x1F436, 13, 32, false),  // 🐶
            new IosEmoji(0x1F431, 13, 27, false),  // 🐱
            new IosEmoji(0x1F981, 42, 25, false),  // 🦁
            new IosEmoji(0x1F434, 13, 30, false),  // 🐴
            new IosEmoji(0x1F42E, 13, 24, false),  // 🐮
            new IosEmoji(0x1F437, 13, 33, false),  // 🐷
            new IosEmoji(0x1F411, 12, 47, false),  // 🐑
            new IosEmoji(0x1F418, 13, 2, false),  // 🐘
            new IosEmoji(0x1F42D, 13, 23, false),  // 🐭
            new IosEmoji(0x1F439, 13, 35, false),  // 🐹
            new IosEmoji(0x1F43B, 13, 37, false),  // 🐻
            new IosEmoji(0x1F414, 12, 50, false),  // 🐔
            new IosEmoji(0x1F424, 13, 14, false),  // 🐤
            new IosEmoji(0x1F426, 13, 16, false),  // 🐦
            new IosEmoji(0x1F438, 13, 34, false),  // 🐸
            new IosEmoji(0x1F433, 13, 29, false),  // 🐳
            new IosEmoji(0x1F41F, 13, 9, false),  // 🐟
            new IosEmoji(0x1F419, 13, 3, false),  // 🐙
            new IosEmoji(0x1F339, 6, 47, false),  // 🌹
            new IosEmoji(0x1F332, 6, 40, false),  // 🌲
            new IosEmoji(0x1F31A, 6, 18, false),  // 🌚
            new IosEmoji(0x1F31D, 6, 21, false),  // 🌝
            new IosEmoji(0x2B50, 50, 22, false),  // ⭐
            new IosEmoji(0x2601, 47, 17, false),  // ☁
            new IosEmoji(0x2602, 47, 18, false),  // ☂
            new IosEmoji(0x26A1, 48, 21, false),  // ⚡
            new IosEmoji(0x1F525, 27, 39, false),  // 🔥
            new IosEmoji(0x2728, 49, 48, false),  // ✨
            new IosEmoji(0x1F498, 24, 50, false),  // 💘
            new IosEmoji(0x2764, 50, 8, false),  // ❤
            new IosEmoji(0x1F493, 24, 45, false),  // 💓
            new IosEmoji(0x1F494, 24, 46, false),  // 💔
            new IosEmoji(0x1F349, 7, 11, false),  // 🍉
            new IosEmoji(0x1F34C, 7, 14, false),  // 🍌
            new IosEmoji(0x1F34E, 7, 16, false),  // 🍎
            new IosEmoji(0x1F351, 7, 19, false),  // 🍑
            new IosEmoji(0x1F346, 7, 8, false),  // 🍆
            new IosEmoji(0x1F955, 42, 1, false),  // 🥕
    };

    /**
     * The returned array holds each of the three variant-bearing entries only once at the top
     * level; their fifteen skin-tone forms live inside those entries, not beside them. For the
     * base 0x1F469 0x200D 0x1F527, each variant places the modifier directly after 0x1F469 and
     * before the zero-width joiner 0x200D, as in 0x1F469 0x1F3FB 0x200D 0x1F527, which follows the
     * Unicode layout for modifier sequences. A later run of gesture entries differs: each is a
     * two-element array already ending in 0x1F3FB, with no neutral base and no variant list, so
     * only that one tone appears for them.
     */
    @Override
    public IosEmoji[] getEmojis() {
        // Returns the same static array on every call, so a write into one of its slots is seen by
        // every later caller. Six food entries near the end repeat FoodAndDrinkCategory's
        // arguments exactly, for example 0x1F349 with 7, 11. They are still separate objects, each
        // built by its own constructor call. Symbols are given in two forms: 0x263A and 0x2639 are
        // arrays ending in 0xFE0F, the emoji-presentation selector, while 0x2601, 0x2602, 0x26A1,
        // 0x2B50, 0x2728 and 0x2764 are single bare code points.
        return DATA;
    }

    @Override
    public int getIcon() {
        // Returns the drawable ID named for Smileys and People rather than one named for this
        // class, so code that picks an icon per category shows that same icon for this category.
        return R.drawable.emoji_ios_category_smileysandpeople;
    }

    @Override
    public int getCategoryName() {
        // Also reuses the Smileys and People string resource ID, so code that tells categories
        // apart by name ID alone cannot separate this category from any other that returns the
        // same ID.
        return R.string.emoji_ios_category_smileysandpeople;
    }
}
