/*
 * Holds a voice message's main and backup record URIs, its record time, its byte size and two int
 * arrays.
 */
package eim.tech.social.sdk.biz.ui.message.model;

public class VoiceMessageContent {
    public String recordFileUri;
    public String recordFileBackupUri;
    public int recordTime;
    public long size;
    public int[] highDArr;
    public int[] localHighDArr;
}
