/*
 * Built by newEvent with the dbName of the updating contact dao.
 */
package eim.tech.social.sdk.biz.ui.message.event

class UpdateContactEvent(val dbName: String) {
}
