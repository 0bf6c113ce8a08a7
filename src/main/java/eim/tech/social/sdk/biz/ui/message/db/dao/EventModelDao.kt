package eim.tech.social.sdk.biz.ui.message.db.dao

import eim.tech.social.sdk.biz.ui.message.event.DeleteMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertMessageEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateContactEvent
import eim.tech.social.sdk.biz.ui.message.event.DeleteContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateMessageEvent
import org.greenrobot.greendao.query.QueryBuilder

/**
 * Wraps a dao and collects, without duplicates, the event types raised by its changes.
 */
abstract class EventModelDao<T>(private val dbName: String) {

    /**
     * Each event type is held at most once, in the order it was first posted.
     */
    private val eventPool: ArrayList<Class<*>> by lazy {
        arrayListOf()
    }

    fun clearEventPool() {
        eventPool.clear()
    }

    /**
     * A copy is returned, so clearing the pool afterwards does not empty the caller's list.
     */
    fun getEvents(): ArrayList<Class<*>> {
        return arrayListOf<Class<*>>().apply {
            addAll(eventPool)
        }
    }

    /**
     * Posting a type again keeps its first position and adds nothing.
     */
    fun postEvent(event: Class<*>) {
        if (!eventPool.contains(event)) {
            eventPool.add(event)
        }
    }

    abstract fun insert(t: T?)
    abstract fun insertInTx(array: Iterable<T>?)
    abstract fun delete(t: T?)
    abstract fun deleteAll()
    abstract fun update(t: T?)
    abstract fun updateInTx(array: Iterable<T>?)
    abstract fun queryBuilder(): QueryBuilder<T>

    /**
     * Builds an instance of a message or contact event type; any other type (the chat dao's
     * UpdateChatEvent, which no screen listens to) gives null, so it is not posted.
     */
    fun newEvent(event: Class<*>): Any? {
        // Each built event carries the dbName this dao was created with.
        return when (event) {
            InsertMessageEvent::class.java -> InsertMessageEvent(dbName)
            DeleteMessageEvent::class.java -> DeleteMessageEvent(dbName)
            UpdateMessageEvent::class.java -> UpdateMessageEvent(dbName)
            InsertContactEvent::class.java -> InsertContactEvent(dbName)
            DeleteContactEvent::class.java -> DeleteContactEvent(dbName)
            UpdateContactEvent::class.java -> UpdateContactEvent(dbName)
            else -> null
        }
    }
}
