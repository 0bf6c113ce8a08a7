/*
 * Plain data holder for a video message: main and backup URIs for the file and its thumbnail,
 * pixel size, duration and byte size.
 */
package eim.tech.social.sdk.biz.ui.message.model;

public class VideoMessageContent {
    public String videoFileUri;
    public String videoFileBackupUri;
    public String thumbFileUri;
    public String thumbFileBackupUri;
    public int width;
    public int height;
    public int duration;
    public long size;
}
