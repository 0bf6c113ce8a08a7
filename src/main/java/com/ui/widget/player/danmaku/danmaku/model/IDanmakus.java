package com.ui.widget.player.danmaku.danmaku.model;

import java.util.List;

/**
 * A set of danmaku items.
 */
public interface IDanmakus {

    void addItem(BaseDanmaku item);

    List<BaseDanmaku> getItems();

    boolean isEmpty();
}
