/*
 * Keeps danmaku items in insertion order; getItems returns the live list itself, so changes made
 * through it change this set.
 */
package com.ui.widget.player.danmaku.danmaku.model.android;

import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku;
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    @Override
    public List<BaseDanmaku> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
