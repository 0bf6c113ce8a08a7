/*
 * Stand-in for the Aliyun player SDK (not served): one track of a stream.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {

    public final int index;
    public final String url;

    public TrackInfo(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
