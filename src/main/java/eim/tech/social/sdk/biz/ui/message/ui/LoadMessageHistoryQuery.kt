/*
 * Fills the shared Ref with all messages from the given DAO, sorted by time ascending. A null DAO
 * stores null, which ApplyLoadedHistory skips.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModelDao

import kotlin.jvm.internal.Ref

import org.greenrobot.greendao.query.LazyList

internal class LoadMessageHistoryQuery(private val data: Ref.ObjectRef<LazyList<MessageModel>?>) :
    Function1<EventMessageModelDao?, Unit> {
    override fun invoke(eventMessageModelDao: EventMessageModelDao?) {
        // listLazyUncached loads entities on access and keeps its cursor open until the list is
        // closed.
        data.element = eventMessageModelDao
            ?.queryBuilder()
            ?.orderAsc(MessageModelDao.Properties.Time)?.build()
            ?.listLazyUncached()
    }
}
