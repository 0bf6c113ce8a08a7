package com.ui.widget.player.danmaku.danmaku.model.android;

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku;

/**
 * Builds items of the kinds the view can draw; null for any other kind.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
    }
}
