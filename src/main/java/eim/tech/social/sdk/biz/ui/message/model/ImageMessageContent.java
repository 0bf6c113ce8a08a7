/*
 * Plain data holder for an image message: pixel size, byte size, and main and backup URIs for the
 * image and its thumbnail.
 */
package eim.tech.social.sdk.biz.ui.message.model;

public class ImageMessageContent {
    public int width;
    public int height;
    public long size;
    public String imageFileUri;
    public String imageFileBackupUri;
    public String imageThumbFileUri;
    public String imageThumbFileBackupUri;
}
