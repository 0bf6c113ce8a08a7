/*
 * Forwards contact writes to the wrapped ContactModelDao and records one event class per kind of
 * change in the inherited pool. Inserts record InsertContactEvent, deletes DeleteContactEvent and
 * updates UpdateContactEvent. Because the pool drops duplicates, an insert, two updates and a
 * delete leave three entries, one of each class. queryBuilder reads record nothing.
 */
package eim.tech.social.sdk.biz.ui.message.db.dao

import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModelDao
import eim.tech.social.sdk.biz.ui.message.event.DeleteContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateContactEvent
import org.greenrobot.greendao.query.QueryBuilder

class EventContactModelDao(
    private val contactModelDao: ContactModelDao,
    dbName: String,
) : EventModelDao<ContactModel>(dbName) {

    override fun insert(t: ContactModel?) {
        t?.let {
            contactModelDao.insert(it)
            postEvent(InsertContactEvent::class.java)
        }
    }

    /**
     * Only null is filtered, so an empty iterable still reaches insertInTx and records
     * InsertContactEvent.
     */
    override fun insertInTx(array: Iterable<ContactModel>?) {
        array?.let {
            contactModelDao.insertInTx(it)
            postEvent(InsertContactEvent::class.java)
        }
    }

    override fun delete(t: ContactModel?) {
        t?.let {
            contactModelDao.delete(it)
            postEvent(DeleteContactEvent::class.java)
        }
    }

    /**
     * deleteAll has no null guard, so DeleteContactEvent is recorded whenever the call returns.
     */
    override fun deleteAll() {
        contactModelDao.deleteAll()
        postEvent(DeleteContactEvent::class.java)
    }

    override fun update(t: ContactModel?) {
        t?.let {
            contactModelDao.update(it)
            postEvent(UpdateContactEvent::class.java)
        }
    }

    override fun updateInTx(array: Iterable<ContactModel>?) {
        array?.let {
            contactModelDao.updateInTx(it)
            postEvent(UpdateContactEvent::class.java)
        }
    }

    override fun queryBuilder(): QueryBuilder<ContactModel> {
        return contactModelDao.queryBuilder()
    }
}
