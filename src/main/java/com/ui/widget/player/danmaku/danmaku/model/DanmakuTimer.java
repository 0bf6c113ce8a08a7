package com.ui.widget.player.danmaku.danmaku.model;

/**
 * The danmaku clock, in milliseconds since the view started.
 */
public class DanmakuTimer {

    public long currMillisecond;
}
