/*
 * Stand-in for the Aliyun player SDK (not served): the settings PlayerView writes.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {

    public String mReferrer = "";
}
