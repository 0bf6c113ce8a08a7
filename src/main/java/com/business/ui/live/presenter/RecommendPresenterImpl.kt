/*
 * Fetches three separate lists: rooms, matches and banner ads. Each goes through BaseHttpUtils
 * with its own key, the current time in seconds and the fragment lifecycle stream. Each success
 * callback parses the response body and copies every item field by field into a UI model. Those
 * models are wrapped in one LiveItemModel tagged with a Contacts.LiveType. The view gets that
 * one-section list only when the section is non-empty, and failures reach it as the error's
 * localized message. The three calls share no state, so they can be made in any order.
 */
package com.business.ui.live.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.resp.AdvertisingRespBean
import com.business.http.resp.LiveRespBean
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.AdsvertingItemModel
import com.business.ui.live.model.LiveItemModel
import com.business.ui.live.model.MatchItemModel
import com.business.ui.live.model.RoomItemModel
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject

class RecommendPresenterImpl(
    mView: RecommendContract.View,
    mContext: Context,
    lifeObserver: Observable<FragmentEvent>
) : RecommendContract.Presenter(mView, mContext, lifeObserver) {


    /**
     * Requests with key "all_live_rooms" but shows only the rooms under the response's "hot"
     * array, as a single LIVE section.
     */
    override fun getHotLiveRoom() {
        BaseHttpUtils.getJsonPResultForFragment(
            "all_live_rooms",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getHotLiveRoom(
                "all_live_rooms",
                TimeUtils.getCurrentTimeSecond()
            ),
            lifeObserver,
            {
                // The TypeToken keeps the generic element type at runtime, so Gson builds
                // RoomRespBean.Room objects rather than untyped maps.
                val type = object : TypeToken<MutableList<RoomRespBean.Room>>() {}.type
                // A missing or non-array "hot" gives null here; the ?: below turns a null parse
                // result into an empty list.
                var dataJson = JSONObject(it).optJSONArray("hot")?.toString()
                var modeList =
                    GsonUtils.fromJson<MutableList<RoomRespBean.Room>>(dataJson, type) ?: arrayListOf()
                val result = arrayListOf<LiveItemModel>()
                // Every room goes into this one LIVE section, so result ends up holding at most
                // one element.
                val live = LiveItemModel(Contacts.LiveType.LIVE)
                modeList.forEach { mMode ->
                    val room = RoomItemModel().apply {
                        val anchor = RoomItemModel.Anchor().apply {
                            // An Anchor is always created, and when the response anchor is null
                            // its fields keep their defaults. Inside run, bare names read the
                            // response anchor while this@apply writes the new Anchor, so the
                            // qualifier must stay.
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
                        // Two fields change name on the way: bfAttention feeds attention and
                        // liveStatus feeds online.
                        attention = mMode.bfAttention
                        roomNum = mMode.roomNum
                        online = mMode.liveStatus
                    }
                    live.roomList.add(room)
                }
                // An empty section is never sent, so with zero rooms the view gets no call at all.
                if (!live.roomList.isNullOrEmpty()) {
                    result.add(live)
                    mView.showData(result, Contacts.LiveType.LIVE)
                }
            },
            {
                // Failures reach the view only as the throwable's localized message, which can be
                // null for exceptions built without one.
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * Requests with key "match_recommend" and maps the whole body, not a sub-array, into
     * LiveRespBean. If that parse yields null, the run block is skipped and the view is not
     * called.
     */
    override fun getRecommendList() {
        BaseHttpUtils.getJsonPResultForFragment(
            "match_recommend",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getRecommendList(
                "match_recommend",
                TimeUtils.getCurrentTimeSecond()
            ),
            lifeObserver,
            {
                // 赛事列表
                GsonUtils.fromJson(it, LiveRespBean::class.java)?.run {
                    val result = arrayListOf<LiveItemModel>()
                    val competition = LiveItemModel(Contacts.LiveType.COMPETITION)
                    // Null matches leave matchList empty, which the check below treats the same as
                    // an empty array.
                    matches?.run {
                        forEach { mMode ->
                            competition.matchList.add(
                                MatchItemModel().apply {
                                    scheduleId = mMode.scheduleId
                                    categoryId = mMode.categoryId
                                    categoryName = mMode.categoryName
                                    subCateId = mMode.subCateId
                                    subCateName = mMode.subCateName
                                    subCateIcon = mMode.subCateIcon
                                    hostName = mMode.hostName
                                    hostIcon = mMode.hostIcon
                                    guestName = mMode.guestName
                                    guestIcon = mMode.guestIcon
                                    matchTime = mMode.matchTime
                                    reservationStatus = mMode.reservationStatus
                                    categoryIcon = mMode.categoryIcon
                                }
                            )
                        }
                    }
                    // As with rooms, only a non-empty COMPETITION section is sent to the view.
                    if (!competition.matchList.isNullOrEmpty()) {
                        result.add(competition)
                        mView.showData(result, Contacts.LiveType.COMPETITION)
                    }
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * Requests with key "banner" and reads ads only from the nested index, then android array,
     * ignoring the rest of the body.
     */
    override fun getAdvertisingList() {
        BaseHttpUtils.getJsonPResultForFragment(
            "banner",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getAdvertisingList(
                "banner",
                TimeUtils.getCurrentTimeSecond()
            ),
            lifeObserver,
            {
                val type = object : TypeToken<MutableList<AdvertisingRespBean.AdvertisingDto>>() {}.type
                // Each opt step returns null when its key is missing, so a body without index or
                // without android ends as an empty ad list.
                var dataJson = JSONObject(it).optJSONObject("index")?.optJSONArray("android")?.toString()
                var modeList =
                    GsonUtils.fromJson<MutableList<AdvertisingRespBean.AdvertisingDto>>(dataJson, type) ?: arrayListOf()
                val result = arrayListOf<LiveItemModel>()
                // Ads keep response order; sort is copied as received and not used to reorder
                // here.
                val banner = LiveItemModel(Contacts.LiveType.BANNER)
                modeList.forEach { mMode ->
                    banner.adsList.add(
                        AdsvertingItemModel().apply {
                            advertisingId = mMode.advertisingId
                            place_type = mMode.place_type
                            openType = mMode.openType
                            sort = mMode.sort
                            imageUrl = mMode.imageUrl
                            content = mMode.content
                            redirectUrl = mMode.redirectUrl
                        }
                    )
                }
                // Only a non-empty BANNER section reaches the view.
                if (!banner.adsList.isNullOrEmpty()) {
                    result.add(banner)
                    mView.showData(result, Contacts.LiveType.BANNER)
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    /**
     * Left empty, so this presenter starts no request by itself; each list loads only when its get
     * method is called.
     */
    override fun autoLoadInInit() {
    }
}
