package com.ui.widget.player.danmaku.danmaku.parser;

import com.ui.widget.player.danmaku.danmaku.model.IDanmakus;

/**
 * Gives a danmaku view its first items; the view hands it the screen's displayer when prepared.
 */
public abstract class BaseDanmakuParser {

    public static class Displayer {
        private final float density;

        public Displayer(float density) {
            this.density = density;
        }

        public float getDensity() {
            return density;
        }
    }

    private Displayer displayer;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }

    public BaseDanmakuParser setDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public Displayer getDisplayer() {
        return displayer;
    }
}
