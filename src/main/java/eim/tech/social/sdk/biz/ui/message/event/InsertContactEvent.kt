/*
 * Built by newEvent with the dbName of the inserting contact dao.
 */
package eim.tech.social.sdk.biz.ui.message.event

class InsertContactEvent(val dbName: String) {
}
