/*
 * Stand-in for the Aliyun player SDK (not served; a native renderer). It decodes and draws nothing:
 * it walks through the states a player reports for the URL it is given, posted on the main thread
 * as the SDK does. A URL that is not http(s), rtmp or file ends in the error state.
 */
package com.aliyun.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

import java.util.Arrays;

public class AliPlayer implements IPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig mConfig = new PlayerConfig();
    private OnStateChangedListener mListener;
    private UrlSource mSource;
    private MediaInfo mMediaInfo = new MediaInfo();
    private boolean mAutoPlay;
    private int mState = idle;
    private int mTrack;

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    public void enableLog(boolean enable) {
    }

    /**
     * Ignored here, as are the rotate and scale modes; the Aliyun player applies them to the
     * picture it renders.
     */
    public void setMirrorMode(MirrorMode mode) {
    }

    public void setRotateMode(RotateMode mode) {
    }

    public void setScaleMode(ScaleMode mode) {
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void redraw() {
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        mSource = source;
        mMediaInfo = new MediaInfo();
        report(initalized);
    }

    public void prepare() {
        String scheme = mSource == null || mSource.getUri() == null ? null : Uri.parse(mSource.getUri()).getScheme();
        if (scheme == null || !Arrays.asList("http", "https", "rtmp", "file").contains(scheme)) {
            report(error);
            return;
        }
        mMediaInfo.getTrackInfos().add(new TrackInfo(0, mSource.getUri()));
        report(prepared);
        if (mAutoPlay) report(started);
    }

    public void start() {
        if (mState == prepared || mState == paused || mState == completion) report(started);
    }

    public void pause() {
        if (mState == started) report(paused);
    }

    public void stop() {
        if (mState != idle && mState != error) report(stopped);
    }

    public void release() {
        mListener = null;
        mState = idle;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void selectTrack(int index) {
        // Only stores the index; the Aliyun player switches playback to that track.
        mTrack = index;
    }

    private void report(final int state) {
        mState = state;
        mHandler.post(() -> {
            if (mListener != null) mListener.onStateChanged(state);
        });
    }
}
