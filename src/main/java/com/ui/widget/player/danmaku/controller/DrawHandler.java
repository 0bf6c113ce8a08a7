package com.ui.widget.player.danmaku.controller;

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku;
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the callback a danmaku view reports its drawing to.
 */
public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
