/*
 * Event class with no fields, marking a successful socket connection.
 */
package com.common.message.manage

class SocketConnectSuccessEvent
