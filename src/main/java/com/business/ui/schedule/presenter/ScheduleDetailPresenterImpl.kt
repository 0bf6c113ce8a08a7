/*
 * Loads one match's detail and its rooms from the business protocol and turns the response into a
 * ScheduleDetailItemModel for the view, and sends reserve or cancel requests for a match. Each
 * request builds an Observable from BaseHttpUtils.getBizMethod, with an anonymous HttpReq whose
 * getData builds the FY_CLIENT payload through ReqCreator. It then passes that Observable to
 * getResultForActivity along with lifeObserver and two local callbacks. Results and errors reach
 * the screen only through mView. autoLoadInInit is empty, so nothing loads until getScheduleDetail
 * is called.
 */
package com.business.ui.schedule.presenter

import android.content.Context
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.ScheduleDetailRespBean
import com.business.ui.live.model.ScheduleDetailItemModel
import com.business.ui.schedule.ReservationManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class ScheduleDetailPresenterImpl(
        mView: ScheduleDetailContract.View,
        mContext: Context?,
        lifeObserver: Observable<ActivityEvent>?
) : ScheduleDetailContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {
    }

    /**
     * 查询赛程详情
     */
    override fun getScheduleDetail(scheduleId: Long) {
        // The anonymous HttpReq captures scheduleId, and getData builds the request body from it.
        val req: Observable<FYPB.FY_CLIENT> = BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getScheduleDetail(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.getScheduleDetail(scheduleId)
            }
        })

        // When bean or bean.match is null, an empty model is still passed to showData. Rooms are
        // copied only when match is non-null.
        fun onSuccess(bean: ScheduleDetailRespBean?) {
            val data = ScheduleDetailItemModel()

            bean?.let {
                bean.match?.run {
                    // The this qualifier is needed here because the parameter scheduleId would
                    // otherwise shadow the match's own field.
                    data.scheduleId = this.scheduleId
                    data.categoryId = categoryId
                    data.categoryName = categoryName
                    data.subCateId = subCateId
                    data.subCateName = subCateName
                    data.hostName = hostName
                    data.hostIcon = hostIcon
                    data.guestName = guestName
                    data.guestIcon = guestIcon
                    data.matchTime = matchTime
                    data.reservationStatus = reservationStatus

                    // Inside forEach, it refers to a room. Unqualified names such as categoryName
                    // still resolve to the match receiver.
                    bean.rooms.forEach {

                        val room = ScheduleDetailItemModel.Room()
                        room.title = it.title
                        room.viewCount = it.viewCount
                        room.markType = it.markType
                        room.hd = it.hd
                        room.cover = it.cover
                        room.notice = it.notice
                        // The room's category name comes from the match, not from the room entry.
                        room.categoryName = categoryName
                        room.detail = it.detail
                        room.roomNum = it.roomNum

                        // anchors is copied into a single Anchor. When it is null, the room keeps
                        // whatever anchor the Room constructor sets.
                        it.anchors?.let {
                            val anchor = ScheduleDetailItemModel.Anchor()
                            anchor.uid = it.uid
                            anchor.nickName = it.nickName
                            anchor.icon = it.icon
                            anchor.gender = it.gender
                            anchor.birthday = it.birthday
                            anchor.userType = it.userType
                            room.anchor = anchor
                        }

                        data.rooms.add(room)
                    }
                }
            }

            mView?.showData(data, 0)
        }

        fun onErr(err: Throwable) {
            // localizedMessage can be null and is passed on unchanged.
            mView?.showErrMsg(err.localizedMessage)
        }
        // The local functions are passed by reference as the success and error callbacks.
        BaseHttpUtils.getResultForActivity(ScheduleDetailRespBean::class.java, req, lifeObserver, ::onSuccess, ::onErr)


    }

    /**
     * 预约/取消预约 赛程
     */
    override fun operScheduleById(operation: Int, matchId: Long) {
        val req: Observable<FYPB.FY_CLIENT> = BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).operSchedultById(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.operScheduleById(operation, matchId)
            }
        })

        fun onSuccess(bean: BaseRespBean?) {
            // The cached reservation list is dropped before the view is notified, because a
            // reserve or cancel changes that list.
            ReservationManager.clearReservationListCache()
            // The requested operation is echoed back so the view can tell whether a reserve or a
            // cancel succeeded.
            mView?.scheduleSucc(operation)
        }

        fun onErr(err: Throwable) {
            mView?.showErrMsg(err.localizedMessage)
        }

        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, req, lifeObserver, ::onSuccess, ::onErr)
    }
}
