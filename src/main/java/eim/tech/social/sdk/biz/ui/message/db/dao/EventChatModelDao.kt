/*
 * Forwards each chat write to the wrapped ChatModelDao and then records UpdateChatEvent in the
 * inherited event pool. Every write kind records the same class, and the pool keeps one entry per
 * class. So any mix of inserts, deletes and updates leaves a single UpdateChatEvent until
 * clearEventPool runs. Reads through queryBuilder record nothing.
 */
package eim.tech.social.sdk.biz.ui.message.db.dao

import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModelDao
import eim.tech.social.sdk.biz.ui.message.event.UpdateChatEvent
import org.greenrobot.greendao.query.QueryBuilder

class EventChatModelDao(
    private val chatModelDao: ChatModelDao,
    dbName: String,
) : EventModelDao<ChatModel>(dbName) {

    /**
     * A null model is skipped, so nothing is written or recorded. postEvent runs only after the
     * write returns, so a write that throws records no event.
     */
    override fun insert(t: ChatModel?) {
        t?.let {
            chatModelDao.insert(it)
            postEvent(UpdateChatEvent::class.java)
        }
    }

    /**
     * Only null is filtered here, so a non-null but empty iterable still records UpdateChatEvent.
     */
    override fun insertInTx(array: Iterable<ChatModel>?) {
        array?.let {
            chatModelDao.insertInTx(it)
            postEvent(UpdateChatEvent::class.java)
        }
    }

    override fun delete(t: ChatModel?) {
        t?.let {
            chatModelDao.delete(it)
            postEvent(UpdateChatEvent::class.java)
        }
    }

    override fun deleteAll() {
        // The event is recorded even when the table was already empty.
        chatModelDao.deleteAll()
        postEvent(UpdateChatEvent::class.java)
    }

    override fun update(t: ChatModel?) {
        t?.let {
            chatModelDao.update(it)
            postEvent(UpdateChatEvent::class.java)
        }
    }

    override fun updateInTx(array: Iterable<ChatModel>?) {
        array?.let {
            chatModelDao.updateInTx(it)
            postEvent(UpdateChatEvent::class.java)
        }
    }

    override fun queryBuilder(): QueryBuilder<ChatModel> {
        return chatModelDao.queryBuilder()
    }
}
