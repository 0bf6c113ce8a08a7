/*
 * Holds a danmaku view's settings as public fields, filled through chained setters that each
 * return the same instance, starting from create().
 */
package com.ui.widget.player.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a danmaku view: style (2 = shadow of the given radius), scroll speed factor, text
 * scale, rows per item type, overlap per type and the margin between rows.
 */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public int danmakuStyle;
    public float styleValue;
    public boolean duplicateMergingEnabled;
    /**
     * DanmakuView multiplies the crossing time by this factor, so 2 makes each item take twice as
     * long to cross and 0.5 half as long.
     */
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlapping = new HashMap<>();
    /**
     * Extra pixels added to every row's height when DanmakuView stacks its rows.
     */
    public int danmakuMargin;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /**
     * Copies the given map, so later changes to the caller's map don't reach this context;
     * DanmakuView reads it by item type to wrap row numbers.
     */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = new HashMap<>(lines);
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabled) {
        // Copies the map in the same way as setMaximumLines.
        overlapping = new HashMap<>(enabled);
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        danmakuMargin = margin;
        return this;
    }
}
