/*
 * Stand-in for QMUI 1.x's QMUIDisplayHelper (the served QMUI 2.x needs a newer AndroidX): dp to pixels.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
