/*
 * Forwards message writes to the wrapped MessageModelDao and then records InsertMessageEvent,
 * DeleteMessageEvent or UpdateMessageEvent in the inherited pool. The pool holds one entry per
 * class, however many writes of that kind run. Each of these classes is one that newEvent turns
 * into an instance carrying this dao's dbName.
 */
package eim.tech.social.sdk.biz.ui.message.db.dao

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao
import eim.tech.social.sdk.biz.ui.message.event.DeleteMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateMessageEvent
import org.greenrobot.greendao.query.QueryBuilder

class EventMessageModelDao(
    private val messageModelDao: MessageModelDao,
    dbName: String
) : EventModelDao<MessageModel>(dbName) {

    /**
     * The event is recorded only after the write returns, so a null model or a failing write
     * leaves the pool unchanged.
     */
    override fun insert(t: MessageModel?) {
        t?.let {
            messageModelDao.insert(it)
            postEvent(InsertMessageEvent::class.java)
        }
    }

    override fun insertInTx(array: Iterable<MessageModel>?) {
        array?.let {
            messageModelDao.insertInTx(it)
            postEvent(InsertMessageEvent::class.java)
        }
    }

    override fun delete(t: MessageModel?) {
        t?.let {
            messageModelDao.delete(it)
            postEvent(DeleteMessageEvent::class.java)
        }
    }

    override fun deleteAll() {
        messageModelDao.deleteAll()
        postEvent(DeleteMessageEvent::class.java)
    }

    override fun update(t: MessageModel?) {
        t?.let {
            messageModelDao.update(it)
            postEvent(UpdateMessageEvent::class.java)
        }
    }

    /**
     * Only null is filtered, so an empty iterable still records UpdateMessageEvent.
     */
    override fun updateInTx(array: Iterable<MessageModel>?) {
        array?.let {
            messageModelDao.updateInTx(it)
            postEvent(UpdateMessageEvent::class.java)
        }
    }

    override fun queryBuilder(): QueryBuilder<MessageModel> {
        return messageModelDao.queryBuilder()
    }
}
