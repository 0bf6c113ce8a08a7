/*
 * Keeps every added item in one list and, on each frame while started, places each item by the
 * time elapsed since its own start time, drops items that have scrolled off, draws the rest and
 * reports the clock to the callback. The clock is uptime minus startTime, frozen at pausedAt while
 * paused; resume shifts startTime by the paused span so no time is skipped. Touch handling reruns
 * the same layout to find the items under the finger, so drawing and hit tests agree. Rows are
 * assigned as items arrive, cycling through the context's row limit for the item's type.
 */
package com.ui.widget.player.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ui.widget.player.danmaku.controller.DrawHandler;
import com.ui.widget.player.danmaku.controller.IDanmakuView;
import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku;
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer;
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus;
import com.ui.widget.player.danmaku.danmaku.model.android.DanmakuContext;
import com.ui.widget.player.danmaku.danmaku.model.android.Danmakus;
import com.ui.widget.player.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws danmaku items scrolling from the right edge to the left over its area, one row each (rows
 * taken in turn, at most the context's maximum), on its own clock: prepare, then start; pause and
 * resume stop and continue the clock; hide and show keep it running.
 */
public class DanmakuView extends View implements IDanmakuView {

    /** Time an item takes to cross the view at speed factor 1. */
    private static final long CROSS_TIME = 3800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private OnDanmakuClickListener clickListener;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private long startTime;
    private long pausedAt;
    private int nextLine;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        // The parser gets the screen density before being asked for items, so it can size text in
        // pixels.
        parser.setDisplayer(new BaseDanmakuParser.Displayer(getResources().getDisplayMetrics().density));
        IDanmakus first = parser.getDanmakus();
        // A parser that gives null adds nothing, but the view is still marked prepared.
        if (first != null) {
            for (BaseDanmaku item : first.getItems()) addDanmaku(item);
        }
        prepared = true;
        // Posted, so the prepared callback runs after prepare has returned and its caller can
        // start the view from inside it.
        post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public long getCurrentTime() {
        if (!started) return 0;
        // While paused the clock holds at pausedAt; started at 1000 and paused at 5000, it reads
        // 4000 until resume.
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        // Without a context or a positive limit for this type, the row number keeps growing with
        // each item.
        Integer maxLines = config == null ? null : config.maximumLines.get(item.type);
        item.line = nextLine;
        // With a limit of 3 the rows go 0, 1, 2, 0, 1 and so on; clear resets to row 0.
        nextLine = maxLines == null || maxLines <= 0 ? nextLine + 1 : (nextLine + 1) % maxLines;
        items.add(item);
        invalidate();
    }

    public void start() {
        started = true;
        paused = false;
        // A second start resets the clock to 0, so items are placed against the new start.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        if (!started || paused) return;
        paused = true;
        pausedAt = SystemClock.uptimeMillis();
    }

    public void resume() {
        if (!paused) return;
        // Paused from 5000 to 7000 moves startTime forward by 2000, so getCurrentTime continues
        // from where it stopped.
        startTime += SystemClock.uptimeMillis() - pausedAt;
        paused = false;
        // onDraw stopped scheduling frames while paused, so this redraw restarts the frame loop.
        invalidate();
    }

    public void hide() {
        // Only the drawing is skipped; onDraw still lays items out, drops finished ones and
        // reports the time.
        shown = false;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void clear() {
        items.clear();
        nextLine = 0;
        invalidate();
    }

    public void release() {
        clear();
        // Clears the items and needs prepare and start again before anything is drawn.
        prepared = false;
        started = false;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** The items on screen now, with their left edge; items that have crossed are dropped. */
    private List<float[]> layout(List<BaseDanmaku> visible) {
        List<float[]> boxes = new ArrayList<>();
        long now = getCurrentTime();
        float speedFactor = config == null ? 1f : config.scrollSpeedFactor;
        Iterator<BaseDanmaku> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseDanmaku item = iterator.next();
            float width = textWidth(item);
            // progress is 0 when the item enters at the right edge and 1 when its right end leaves
            // the left edge; with CROSS_TIME 3800 and factor 1, an item 1900 ms past its time is
            // halfway.
            float progress = (now - item.getTime()) / (CROSS_TIME * speedFactor);
            // Items whose time hasn't come are kept but not placed yet.
            if (progress < 0) continue;
            // The item travels the view width plus its own width, from left = view width down to
            // left = minus its width.
            float left = getWidth() - progress * (getWidth() + width);
            if (left + width < 0) {
                // Finished items are dropped from the shared list through the iterator, whether
                // layout runs for drawing or for a touch.
                iterator.remove();
                continue;
            }
            // Rows stack from the top, each as tall as lineHeight: text size, padding on both
            // sides and the context's margin.
            float top = item.line * lineHeight(item);
            visible.add(item);
            boxes.add(new float[]{left, top, left + width, top + lineHeight(item)});
        }
        return boxes;
    }

    private float textSize(BaseDanmaku item) {
        return item.textSize * (config == null ? 1f : config.scaleTextSize);
    }

    private float textWidth(BaseDanmaku item) {
        paint.setTextSize(textSize(item));
        return paint.measureText(String.valueOf(item.text)) + item.padding * 2;
    }

    private float lineHeight(BaseDanmaku item) {
        return textSize(item) + item.padding * 2 + (config == null ? 0 : config.danmakuMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        List<BaseDanmaku> visible = new ArrayList<>();
        List<float[]> boxes = layout(visible);
        if (shown) {
            for (int i = 0; i < visible.size(); i++) {
                BaseDanmaku item = visible.get(i);
                paint.setTextSize(textSize(item));
                paint.setColor(item.textColor);
                // Style 2 draws a shadow of radius styleValue in the item's shadow color; any
                // other style clears it, since one paint is shared by all items.
                if (config != null && config.danmakuStyle == 2) {
                    paint.setShadowLayer(config.styleValue, 0, 0, item.textShadowColor);
                } else {
                    paint.clearShadowLayer();
                }
                float[] box = boxes.get(i);
                // The baseline sits one text size below the box's top plus padding.
                canvas.drawText(String.valueOf(item.text), box[0] + item.padding, box[1] + item.padding + textSize(item), paint);
            }
        }
        if (callback != null) {
            // The callback hears the clock on every frame, including while hidden or paused.
            timer.currMillisecond = getCurrentTime();
            callback.updateTimer(timer);
        }
        // Frames keep coming only while items remain and the clock runs; after that drawing waits
        // for an add, start, resume, show or hide to invalidate again.
        if (!items.isEmpty() && !paused) postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches are handled as by a plain View.
        if (clickListener == null) return super.onTouchEvent(event);
        // Consumes the whole gesture and acts only when the finger lifts.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        List<BaseDanmaku> visible = new ArrayList<>();
        List<float[]> boxes = layout(visible);
        Danmakus hits = new Danmakus();
        for (int i = 0; i < visible.size(); i++) {
            float[] box = boxes.get(i);
            if (event.getX() >= box[0] && event.getX() <= box[2] && event.getY() >= box[1] && event.getY() <= box[3]) {
                hits.addItem(visible.get(i));
            }
        }
        // All items under the point go to the listener together; a tap that hits none goes to
        // onViewClick.
        return hits.isEmpty() ? clickListener.onViewClick(this) : clickListener.onDanmakuClick(hits);
    }
}
