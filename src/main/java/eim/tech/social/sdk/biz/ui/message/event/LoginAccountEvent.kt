package eim.tech.social.sdk.biz.ui.message.event

/**
 * LoginAccountEvent
 */
class LoginAccountEvent {
}
