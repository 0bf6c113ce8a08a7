/*
 * Has no fields, so receivers learn only that it was sent.
 */
package eim.tech.social.sdk.biz.ui.message.event

class ChatHistoryChangeEvent {
}
