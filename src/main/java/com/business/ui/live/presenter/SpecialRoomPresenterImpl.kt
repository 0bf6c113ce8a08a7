/*
 * Loads the rooms of one live type. It requests the full "all_live_rooms" payload, picks the array
 * keyed by the given id and copies each room into a RoomItemModel the same way the recommend
 * presenter does. The flat list goes to the view with a tag of 0, and failures go to it as the
 * error's localized message.
 */
package com.business.ui.live.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.RoomItemModel
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject

class SpecialRoomPresenterImpl(
    mView: SpecialRoomContract.View,
    mContext: Context,
    lifeObserver: Observable<FragmentEvent>
) : SpecialRoomContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * liveTypeId is not sent with the request; it only selects which array of the response is
     * read.
     */
    override fun getSpecialRoom(liveTypeId: Long) {
        BaseHttpUtils.getJsonPResultForFragment(
            "all_live_rooms",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getSpecialRoom(
                "all_live_rooms",
                TimeUtils.getCurrentTimeSecond()
            ),
            lifeObserver,
            {
                val type = object : TypeToken<MutableList<RoomRespBean.Room>>() {}.type
                // The id's decimal text is the JSON key, so liveTypeId 12 reads the array under
                // "12"; an absent key ends as an empty list through the ?: fallback.
                var dataJson = JSONObject(it).optJSONArray("$liveTypeId")?.toString()
                var modeList =
                    GsonUtils.fromJson<MutableList<RoomRespBean.Room>>(dataJson, type) ?: arrayListOf()
                val result = arrayListOf<RoomItemModel>()
                modeList.forEach { mMode ->
                    result.add(
                        RoomItemModel().apply {
                            val anchor = RoomItemModel.Anchor().apply {
                                // Bare names inside run read the response anchor and this@apply
                                // writes the new Anchor; a null response anchor leaves a default
                                // Anchor.
                                mMode.anchor?.run {
                                    this@apply.birthday = birthday
                                    this@apply.uid = uid
                                    this@apply.icon = icon
                                    this@apply.gender = gender
                                    this@apply.userType = userType
                                    this@apply.nickName = nickName
                                }
                            }
                            this.anchor = anchor
                            title = mMode.title
                            viewCount = mMode.viewCount
                            categoryName = mMode.categoryName
                            markType = mMode.markType
                            hd = mMode.hd
                            cover = mMode.cover
                            notice = mMode.notice
                            detail = mMode.detail
                            attention = mMode.bfAttention
                            roomNum = mMode.roomNum
                            online = mMode.liveStatus
                        }
                    )
                }
                // Unlike the recommend presenter, this call is made even when result is empty, so
                // the view also hears about a type with no rooms.
                mView.showData(result, 0)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * Empty, so nothing loads until getSpecialRoom is called.
     */
    override fun autoLoadInInit() {
    }
}
