/*
 * Implements the schedule presenter by calling the business HTTP protocol, mapping response
 * objects into view beans and handing them to the view. Every request carries the fragment
 * lifecycle observable. On success, the mapped list or the operation code goes to the matching
 * view callback. On failure, the error message goes to showErrMsg. Reservation state is read from
 * the business service, and that service's reservation cache is cleared after a schedule operation
 * succeeds.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.ReqCreator
import com.bridalio.http.resp.MatchRespBean
import com.bridalio.http.resp.RoomRespBean
import com.bridalio.service.ServiceRouter
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.MatchBean
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject
import java.util.ArrayList

class SchedulePresenterImpl (mView:ScheduleContract.View, mContext: Context, lifeObserver: Observable<FragmentEvent>) : ScheduleContract.Presenter(mView,mContext,lifeObserver) {
    /**
     * Left empty, so this presenter starts no request here. Data is fetched only when one of the
     * methods below is called.
     */
    override fun autoLoadInInit() {

    }

   override fun getAnchorSchedule(roomNum:String){
        // The key "schedule_<roomNum>" is used both as the result key and as a request argument,
        // together with the current time in seconds. For example, room 1001 gives "schedule_1001".
        BaseHttpUtils.getJsonPResultForFragment("schedule_$roomNum",BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getAnchorSchedule(roomNum,"schedule_$roomNum",TimeUtils.getCurrentTimeSecond()),lifeObserver,{
            var matchRespBean=GsonUtils.fromJson(it,MatchRespBean::class.java)
            var matchList=ArrayList<MatchBean>()
            // Copies each match field by field into a MatchBean. An empty matches list still
            // reaches the view, as an empty list.
            matchRespBean.matches.forEach(){
                var matchBean=MatchBean()
                matchBean.run {
                    categoryId=it.categoryId
                    categoryName=it.categoryName
                    subCateId=it.subCateId
                    scheduleId=it.scheduleId
                    subCateName=it.subCateName
                    matchTime=it.matchTime
                    guestIcon=it.guestIcon
                    guestName=it.guestName
                    hostIcon=it.hostIcon
                    hostName=it.hostName
                    // Set to 1 when isReservationFast returns true for this scheduleId, otherwise
                    // 2.
                    reservationStatus=if(ServiceRouter.getBuinessService().isReservationFast(it.scheduleId))1 else 2
                }
                matchList.add(matchBean)
            }
            mView.getAnchorScheduleSuccess(matchList)
        },{
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun getHotLiveList() {
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms",BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getHotLiveRoom("all_live_rooms",TimeUtils.getCurrentTimeSecond()),lifeObserver,{
            val result = JSONObject(it)
            //“hot”：[房间列表信息]
            var hotliveListJsonStr = result.optJSONArray("hot")?.toString()
            val hotRoomType = object : TypeToken<List<RoomRespBean.Room>>() {}.type
            var hotList: List<RoomRespBean.Room>? = GsonUtils.fromJson(hotliveListJsonStr, hotRoomType)
            // A null parse result becomes an empty list, so the view always receives a list.
            if (hotList == null)
                hotList = ArrayList()
            var list=ArrayList<HotlLiveBean>()
            hotList.forEach{
                var bean=HotlLiveBean()
                // An Anchor is always created and attached, so a room with no anchor gets an empty
                // Anchor rather than null.
                var user = HotlLiveBean.Anchor()
                if (it!!.anchor != null) {
                    user.run {
                        birthday=it.anchor!!.birthday
                        uid=it.anchor!!.uid
                        icon=it.anchor!!.icon
                        gender=it.anchor!!.gender
                        userType=it.anchor!!.userType
                        nickName=it.anchor!!.nickName
                    }

                }
                bean.anchor=user
                bean.run {
                    title= it.title
                    viewCount=it.viewCount
                    categoryName=it.categoryName
                    markType=it.markType
                    hd=it.hd
                    cover=it.cover
                    notice=it.notice
                    detail=it.detail
                    roomNum=it.roomNum
                }
                list.add(bean)
            }
            mView.getHotLiveList(list)
        },{
            // The failure is logged first and then shown to the user.
            AppLogcat.getLogger().e(it!!.localizedMessage)
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun operScheduleById(operation: Int,matchId:Long) {
        // Unlike the two fetches, this sends an FYPB.FY_CLIENT body built by ReqCreator inside
        // getData, and parses the reply only as a BaseRespBean.
        BaseHttpUtils.getResultForFragment(BaseRespBean::class.java,BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).operSchedultById(object : HttpReq<FYPB.FY_CLIENT>()
        {   override fun getData(): FYPB.FY_CLIENT
            {
                return ReqCreator.operScheduleById(operation,matchId)
            }
        }),lifeObserver,{

            // Clears the cached reservation list before calling the view, so reservation lookups
            // made after scheduleSucc do not use the cache from before this operation.
            ServiceRouter.getBuinessService().clearReservationListCache()
            mView.scheduleSucc(operation)
        },{
            mView.showErrMsg(it!!.localizedMessage)
        })
    }

}
