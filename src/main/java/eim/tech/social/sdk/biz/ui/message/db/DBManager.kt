/*
 * Keeps one greenDAO DaoSession per database name: one chat and one contact database per user, and
 * one message database per user, target type and target. It runs all database work on a single
 * background thread. DBSession pairs a session with a DAO wrapper class; its executeAsync clears
 * the wrapper's event pool, runs the command, then posts the collected events to EventBus. Results
 * and errors go back through ThreadUtils.runOnAppointThread to the Looper of the calling thread.
 * initialize must run before any get*Dao call.
 */
package eim.tech.social.sdk.biz.ui.message.db

import android.app.Application
import android.os.Looper
import eim.tech.social.sdk.biz.ui.message.db.dao.EventChatModelDao
import eim.tech.social.sdk.biz.ui.message.db.dao.EventContactModelDao
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.dao.EventModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.ChatModel
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.DaoMaster
import eim.tech.social.sdk.biz.ui.message.db.model.DaoSession
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import com.tools.tools.ThreadUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DBManager {

    /**
     * Accessing this before initialize throws UninitializedPropertyAccessException on the first
     * session open.
     */
    private lateinit var app: Application

    /**
     * Keyed by database name; every read and write goes through the synchronized getDaoCache.
     */
    private val daoSessionMap: MutableMap<String, DaoSession> by lazy { mutableMapOf() }
    /**
     * One thread is shared by DBManager.executeAsync and every DBSession, so queued jobs run one
     * at a time in submission order.
     */
    private val singleThreadExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    fun initialize(app: Application) {
        this.app = app
    }

    fun getChatDao(currentUserId: Long): DBSession<EventChatModelDao, ChatModel> {
        return getDaoCache("chat_db_$currentUserId", EventChatModelDao::class.java)
    }

    fun getMessageDao(currentUserId: Long, targetType: Int, targetId: Long): DBSession<EventMessageModelDao, MessageModel> {
        // Each conversation gets its own file; e.g. user 7, type 1, target 42 gives
        // "message_db_7_1_42".
        return getDaoCache("message_db_${currentUserId}_${targetType}_$targetId", EventMessageModelDao::class.java)
    }

    fun getContactDao(currentUserId: Long): DBSession<EventContactModelDao, ContactModel> {
        return getDaoCache("contact_db_$currentUserId", EventContactModelDao::class.java)
    }

    fun executeAsync(cmd: () -> Unit, complete: (() -> Unit)? = null, error: ((throwable: Throwable) -> Unit)? = null) {
        // Captured on the calling thread before the hand-off, so that callbacks can be sent back
        // to it.
        val looper = Looper.myLooper()
        singleThreadExecutor.execute {
            // On a Throwable, only error is invoked; complete is not.
            try {
                cmd()

                ThreadUtils.runOnAppointThread(looper) {
                    complete?.invoke()
                }
            } catch (e: Throwable) {
                e.printStackTrace()

                ThreadUtils.runOnAppointThread(looper) {
                    error?.invoke(e)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun <T : EventModelDao<*>, M> getDaoCache(dbName: String, modelClazz: Class<T>): DBSession<T, M> {
        val daoSession = daoSessionMap[dbName]
        return if (daoSession != null && daoSession.database.isOpen) {
            DBSession(daoSession, modelClazz, dbName)
        } else {
            // greenDAO's DevOpenHelper drops and recreates all tables when the schema version
            // rises.
            val devOpenHelper = DaoMaster.DevOpenHelper(app, dbName)
            val db = devOpenHelper.writableDb
            val emergency = DaoMaster(db).newSession()
            daoSessionMap[dbName] = emergency
            DBSession(emergency, modelClazz, dbName)
        }
    }

    class DBSession<T : EventModelDao<*>, M>(private val daoSession: DaoSession, private val modelClazz: Class<T>, private val dbName: String) {

        val session get() = daoSession

        companion object {
            fun <T : EventModelDao<*>, M> executeAsync(session: DBSession<T, M>, cmd: (dao: T?) -> Unit) = session.executeAsync(cmd)
        }

        fun isOpen() = daoSession.database.isOpen

        @Suppress("UNCHECKED_CAST")
        private fun getDao(): T? {
            // Matches by class name and builds a new wrapper on each call; any other class yields
            // null, which is then passed to cmd.
            return when (modelClazz.name) {
                EventMessageModelDao::class.java.name -> EventMessageModelDao(daoSession.messageModelDao, dbName)
                EventContactModelDao::class.java.name -> EventContactModelDao(daoSession.contactModelDao, dbName)
                EventChatModelDao::class.java.name -> EventChatModelDao(daoSession.chatModelDao, dbName)
                else -> null
            } as T?
        }

        fun executeAsync(cmd: (dao: T?) -> Unit, complete: (() -> Unit)? = null, error: ((throwable: Throwable) -> Unit)? = null) {
            val looper = Looper.myLooper()
            singleThreadExecutor.execute {
                try {
                    val dao = getDao()
                    // Clearing first ensures that only events recorded by this cmd are posted.
                    dao?.clearEventPool()

                    cmd(dao)

                    // Events are read before the pool is cleared again.
                    val events = dao?.getEvents()
                    dao?.clearEventPool()
                    events?.forEach {
                        // Entries for which newEvent returns null are skipped.
                        val event = dao?.newEvent(it) ?: return@forEach
                        EventBus.getDefault().post(event)
                    }

                    // complete runs only after all events have been posted.
                    ThreadUtils.runOnAppointThread(looper) {
                        complete?.invoke()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()

                    ThreadUtils.runOnAppointThread(looper) {
                        error?.invoke(e)
                    }
                }
            }
        }

        /**
         * Unlike executeAsync, this clears no event pool and posts nothing to EventBus.
         */
        fun queryUniqueAsync(cmd: (dao: T?) -> M?, complete: ((model: M?) -> Unit)? = null, error: ((throwable: Throwable) -> Unit)? = null) {
            val looper = Looper.myLooper()
            singleThreadExecutor.execute {
                try {
                    val result = cmd(getDao())

                    ThreadUtils.runOnAppointThread(looper) {
                        complete?.invoke(result)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()

                    ThreadUtils.runOnAppointThread(looper) {
                        error?.invoke(e)
                    }
                }
            }
        }

        fun queryListAsync(cmd: (dao: T?) -> List<M>?, complete: ((modelList: List<M>) -> Unit)? = null, error: ((throwable: Throwable) -> Unit)? = null) {
            val looper = Looper.myLooper()
            singleThreadExecutor.execute {
                try {
                    // A null result becomes an empty list, so complete always receives a non-null
                    // list.
                    val result = cmd(getDao()) ?: mutableListOf()

                    ThreadUtils.runOnAppointThread(looper) {
                        complete?.invoke(result)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()

                    ThreadUtils.runOnAppointThread(looper) {
                        error?.invoke(e)
                    }
                }
            }
        }
    }
}
