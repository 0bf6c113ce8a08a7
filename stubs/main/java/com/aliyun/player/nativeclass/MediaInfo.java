/*
 * Stand-in for the Aliyun player SDK (not served): the tracks of the prepared stream.
 */
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {

    private final List<TrackInfo> mTrackInfos = new ArrayList<>();

    public List<TrackInfo> getTrackInfos() {
        return mTrackInfos;
    }
}
