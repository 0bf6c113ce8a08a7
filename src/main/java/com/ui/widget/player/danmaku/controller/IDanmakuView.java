/*
 * Declares the click contract of a danmaku view: a listener set through setOnDanmakuClickListener
 * hears taps on items, long taps, or taps on empty area.
 */
package com.ui.widget.player.danmaku.controller;

import com.ui.widget.player.danmaku.danmaku.model.IDanmakus;

/**
 * A view that draws danmaku items.
 */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
