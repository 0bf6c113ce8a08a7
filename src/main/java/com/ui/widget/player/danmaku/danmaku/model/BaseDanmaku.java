package com.ui.widget.player.danmaku.danmaku.model;

/**
 * One danmaku item: its text and look, and the time (on the view's clock) it enters the screen.
 */
public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    /** Row the item is drawn in, given when it is added to a view. */
    public int line;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
