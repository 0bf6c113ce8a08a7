/*
 * Holds a tip message's text, a link with its label, and an error code.
 */
package eim.tech.social.sdk.biz.ui.message.model;

public class TipMessageContent {
    public String msgTip;
    public String link;
    public String linkLabel;
    public long errorCode;
}
