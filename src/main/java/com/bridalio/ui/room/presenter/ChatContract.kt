/*
 * Defines the chat-room contract: the presenter fetches a chatter's status, blocks a chatter,
 * loads the gift catalogue and sends gifts. The view receives each result through its own
 * callback, plus hooks to show and close a loading state.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.bridalio.ui.room.model.GiftBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.util.ArrayList

object ChatContract {

    interface View : BaseView {
        fun getChaterStatusSuccess(status: Int, type: Int, time: Int)
        fun blockSuccess(status: Int)
        fun getGiftListSuccess(giftList: ArrayList<GiftBean>)
        fun sentGiftSuccess(score: Int)
        fun showLoading();
        fun closeLoading();

    }

    abstract class Presenter(mView: ChatContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) : BasePresenter<FragmentEvent, View>(mView, mContext, lifeObserver) {
        abstract fun getChaterStatus(uid: Long, roomNum: String)
        abstract fun getGiftList()
        abstract fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String)
        /**
         * Unlike getChaterStatus and sentGift, roomNum and time may be null here.
         */
        abstract fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?)
    }

}
