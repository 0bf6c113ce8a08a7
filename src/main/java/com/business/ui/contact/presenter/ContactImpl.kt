/*
 * Syncs a user's contacts and then shows the stored list on the view, either as the empty state or
 * as a list split into letter sections. getAllContact starts the sync, and both of its callbacks
 * run getLocalContact. getLocalContact reads the stored contacts and passes any non-empty result
 * through bubbleSort before handing it to the view.
 */
package com.business.ui.contact.presenter

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import io.reactivex.Observable

class ContactImpl(
    mView: ContactContract.View,
    mContext: Context?,
    lifeObserver: Observable<ActivityEvent>?
) : ContactContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {

    }

    override fun getAllContact(mUid: Long) {
        // The contact list is read after the sync ends, whether it succeeds or fails, so the view
        // always gets either the stored data or the empty state.
        ContactsManager.syncContactList(mUid, {
            getLocalContact(mUid)
        }, {
            getLocalContact(mUid)
        })

    }

    override fun getLocalContact(mUid: Long) {
        ContactsManager.getAllContacts(mUid, {
            // A null or empty result and a failed read (below) both end in showEmpty, so the view
            // never gets an empty section list.
            if (it.isNullOrEmpty()) {
                mView?.showEmpty()
            } else {
                mView?.getAllContactSuccess(bubbleSort(it))
            }

        }, {
            mView?.showEmpty()
        })
    }

    /**
     * Builds a mixed list in which each Char header is followed by that group's contacts, sorted
     * by letter. Letter groups come in alphabetical order and the '#' group comes last. For
     * example, letters "b", "a" and "1" give ['A', a, 'B', b, '#', 1].
     */
    fun bubbleSort(list: List<ContactModel>): List<Any> {
        // 按首字母分组
        val groupedMap = list.groupBy {
            // Because of uppercaseChar, "a" and "A" fall into the same group.
            it.letter.takeIf { it.isNotEmpty() && it.firstOrNull()?.isLetter() == true }?.first()
                ?.uppercaseChar() ?: '#' // 空字符串或非法首字符归为#
        }

        // 构建排序后的列表
        return ArrayList<Any>().apply {
            // 处理字母组
            groupedMap.keys.filter { it != '#' }
                .sorted()
                .forEach { letter ->
                    add(letter) // 字母头
                    groupedMap[letter]?.sortedBy {
                        it.letter
                    }?.let(this::addAll)
                }

            // 处理#组
            groupedMap['#']?.let {
                add('#')
                addAll(it.sortedBy {
                    it.letter
                })
            }
        }
    }
}
