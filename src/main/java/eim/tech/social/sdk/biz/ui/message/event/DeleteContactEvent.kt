/*
 * Built by newEvent with the dbName of the deleting contact dao.
 */
package eim.tech.social.sdk.biz.ui.message.event

class DeleteContactEvent(val dbName: String) {
}
