/*
 * Loads schedule, live room and banner data for a fragment, turns the JSON responses into UI beans
 * and hands them to the view, and also sends an operation on a match. Each fetch parses one JSON
 * response string and picks out a nested array by key. It deserializes that array with Gson into
 * response beans, copies the fields into UI models, and then calls the matching View method. Every
 * fetch sends errors to showErrMsg. Schedule rows get TIME header rows inserted whenever the
 * calendar day changes. Their reservation flag comes from ReservationManager's in-memory lookup,
 * whose cache operScheduleById clears after a successful operation.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.AdvertisingRespBean
import com.business.http.resp.RoomRespBean
import com.business.http.resp.ScheduleRespBean
import com.business.ui.live.model.RoomItemModel
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.google.gson.reflect.TypeToken
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class ScheduleCategoryPresenterImpl(mView: ScheduleCategoryContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?)
    : ScheduleCategoryContract.Presenter(mView,mContext,lifeObserver){

    /**
     * The body is empty, so no request starts here; data arrives only when one of the fetch
     * methods below is called.
     */
    override fun autoLoadInInit() {

    }

    /**
     * The "matches" response is a JSON object keyed by live type id as a string, so liveTypeId 3
     * reads the array under key "3".
     */
    override fun getScheduleCategoryContent(liveTypeId: Long) {
        BaseHttpUtils.getJsonPResultForFragment("matches",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getSpecialMatch("matches",TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                val type = object : TypeToken<MutableList<ScheduleRespBean.Match>>(){}
                // optJSONArray yields null when the key is absent or not an array. Any null list
                // from deserialization becomes an empty list below, so showSchedule is still
                // called, with an empty list.
                var dataStr = JSONObject(it).optJSONArray(liveTypeId.toString())?.toString()
                var dataList:MutableList<ScheduleRespBean.Match>? = GsonUtils.fromJson(dataStr, type.type)
                if (null == dataList){
                    dataList = mutableListOf()
                }
                val targetData:MutableList<ScheduleBean> = mutableListOf()
                dataList.forEach {
                    var bean = ScheduleBean(Contacts.ScheduleType.SCHEDULE)
                    bean.categoryId = it.categoryId
                    bean.categoryName = it.categoryName
                    bean.guestIcon = it.guestIcon
                    bean.guestName = it.guestName
                    bean.hostIcon = it.hostIcon
                    bean.hostName = it.hostName
                    bean.matchTime = it.matchTime
                    bean.scheduleId = it.scheduleId
                    bean.status = it.status

                    /**
                     *  先查询内存预约列表的快速查询Map，判断ScheduleBean当前的预约状态
                     */
                    bean.reservationStatus = if (ReservationManager.isReservationFast(it.scheduleId))
                        1
                    else
                        2

                    bean.subCateId = it.subCateId
                    bean.subCateName = it.subCateName
                    // The inner it shadows the match. Each anchor copies the parent's scheduleId,
                    // and its roomNum falls back to "" when the nested anchor DTO is null.
                    it.anchors.forEach {
                        val anchor = ScheduleBean.Anchor()
                        anchor.birthday = it.birthday
                        anchor.gender = it.gender
                        anchor.icon = it.icon
                        anchor.nickName = it.nickName
                        anchor.uid = it.uid
                        anchor.userType = it.userType
                        anchor.scheduleId = bean.scheduleId
                        anchor.anchor = ScheduleBean.AnchorDto()
                        anchor.anchor?.roomNum = it.anchor?.roomNum ?: ""
                        bean.anchors.add(anchor)
                    }
                    // This compares the day string of the last row added with this match's day, so
                    // a TIME header opens each run of same-day matches. Days A, A, B give TIME(A),
                    // A1, A2, TIME(B), B1. Only consecutive matches are grouped, so an unsorted
                    // response repeats headers for the same day.
                    if (targetData.size == 0 || coverTime(targetData.last().matchTime) != coverTime(bean.matchTime)) {
                        val bean1 = ScheduleBean(Contacts.ScheduleType.TIME)
                        bean1.matchTime = it.matchTime
                        targetData.add(bean1)
                    }

                    targetData.add(bean)
                }

                // The view receives one flat list of interleaved TIME and SCHEDULE rows.
                mView.showSchedule(targetData)


            },
            {
                // The error is logged and then shown to the user.
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            })
    }

    override fun getAllLiveRoom() {
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getSpecialRoom("all_live_rooms",TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                val type = object : TypeToken<MutableList<RoomRespBean.Room>>(){}
                // The room list is always read from the array under key "0".
                var dataStr = JSONObject(it).optJSONArray("0")?.toString()
                var dataList:MutableList<RoomRespBean.Room>? = GsonUtils.fromJson(dataStr, type.type)
                if (null == dataList){
                    dataList = mutableListOf()
                }
                val targetData:MutableList<RoomItemModel> = mutableListOf()
                dataList.forEach {
                    val item = RoomItemModel()
                    val anchor = RoomItemModel.Anchor()
                    // When the room has no anchor, the item still gets a default Anchor, so
                    // item.anchor is never left unset.
                    if (null != it.anchor){
                        anchor.birthday = it.anchor!!.birthday
                        anchor.uid = it.anchor!!.uid
                        anchor.icon = it.anchor!!.icon
                        anchor.gender = it.anchor!!.gender
                        anchor.userType = it.anchor!!.userType
                        anchor.nickName = it.anchor!!.nickName
                    }
                    item.anchor = anchor
                    item.title = it.title
                    item.viewCount = it.viewCount
                    item.categoryName = it.categoryName
                    item.markType = it.markType
                    item.hd = it.hd
                    item.cover = it.cover
                    item.notice = it.notice
                    item.detail = it.detail
                    // bfAttention maps to attention and liveStatus maps to online.
                    item.attention = it.bfAttention
                    item.roomNum = it.roomNum
                    item.online = it.liveStatus
                    targetData.add(item)
                }
                mView.getAllLiveRoom(targetData)
            },
            {
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            })
    }

    override fun getAdvertisingList() {
        BaseHttpUtils.getJsonPResultForFragment("banner",
            BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getAdvertisingList("banner",TimeUtils.getCurrentTimeSecond()),
            lifeObserver,
            {
                val type = object :TypeToken<MutableList<AdvertisingRespBean.AdvertisingDto>>(){}
                // The ads are read from the path match → android. A missing level gives null,
                // which the forEach below skips.
                val dataList:MutableList<AdvertisingRespBean.AdvertisingDto>? = GsonUtils.fromJson(JSONObject(it).optJSONObject("match")?.optJSONArray("android")?.toString(), type.type)
                val targetData = mutableListOf<ScheduleBean>()
                // Exactly one BANNER row is always sent, even when the ad list is null or empty,
                // so showBanner gets a one-element list whose ads may be empty.
                val adBanner = ScheduleBean(Contacts.ScheduleType.BANNER)
                dataList?.forEach {
                    adBanner.ads.add(ScheduleBean.Ad().apply {
                        advertisingId = it.advertisingId
                        place_type = it.place_type
                        openType = it.openType
                        sort = it.sort
                        imageUrl = it.imageUrl
                        content = it.content
                        redirectUrl = it.redirectUrl
                    })
                }
                targetData.add(adBanner)
                mView.showBanner(targetData)

            },{
                // Unlike the other fetches, this error path shows the message without logging it.
                mView.showErrMsg(it.localizedMessage)
            })
    }

    /**
     * The operation code goes into the request and is echoed back to scheduleSucc on success. A
     * failed request only shows the error message.
     */
    override fun operScheduleById(operation: Int, matchId: Long) {
        BaseHttpUtils.getResultForFragment(BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).operSchedultById(object : HttpReq<FYPB.FY_CLIENT>(){
                // The request body is built by ReqCreator from operation and matchId when getData
                // is called.
                override fun getData(): FYPB.FY_CLIENT = ReqCreator.operScheduleById(operation,matchId)
            }),
            lifeObserver,
            {
                // The cached reservation list is cleared before the view is notified, so the
                // reserved state read in getScheduleCategoryContent is not kept once an operation
                // has succeeded.
                ReservationManager.clearReservationListCache()
                mView.scheduleSucc(operation)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            })
    }

    /**
     * Formats a time in milliseconds as yyyy-MM-dd in the default time zone, for use as the day
     * key when grouping schedule rows. For example, 0 gives "1970-01-01" in UTC. A new formatter
     * is created on each call.
     */
    fun coverTime(time:Long):String{
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
