/*
 * Built by newEvent with the dbName of the deleting message dao.
 */
package eim.tech.social.sdk.biz.ui.message.event

class DeleteMessageEvent(val dbName: String) {
}
