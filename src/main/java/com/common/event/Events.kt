package com.common.event

/** Published once a login or registration has stored the account. */
class LoginSuccessEvent

/** Published when the account is logged out; tipMsg says why ("" for none). */
class LogoutEvent(val tipMsg: String)

/** Published when the user follows or unfollows an anchor. */
class ConcernChangeEvent

/** Published when the user sends a piece of feedback. */
class AdviseCreateEvent

/** Asks the main screen to show the schedule tab. */
class JumpToScheduleEvent

/** Published when the live-room socket connects or disconnects. */
class SocketStatusChangeEvent

/** Published when the user's info changed: content is "" or the socket's integral change. */
class UserInfoChangeEvent(val content: Any)
