/*
 * Loads the user's reservation list and sends actions on single schedules, passing the results to
 * a SubscribeContract.View. Both requests go through BaseHttpUtils.getResultForFragment with
 * lifeObserver, and each gets a success lambda and an error lambda. getReservationList turns the
 * response's matches into a flat list of ScheduleBean rows. It puts a TIME row before each run of
 * matches that fall on the same calendar day, using coverTime. operScheduleById clears the
 * reservation cache before it tells the view that the action succeeded.
 */
package com.business.ui.concern.presenter

import android.content.Context
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.ScheduleRespBean
import com.business.ui.schedule.ReservationManager
import com.business.ui.schedule.model.ScheduleBean
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date

class SubscribePresentImpl(mView: SubscribeContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
    SubscribeContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Loads nothing at init; the list is fetched only when getReservationList is called.
     */
    override fun autoLoadInInit() {

    }

    /**
     * Builds the request with ReqCreator.getReservationList(1, 100), so it asks for one fixed
     * request and does not page.
     */
    override fun getReservationList() {

        BaseHttpUtils.getResultForFragment(
            ScheduleRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getReservationList(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.getReservationList(1, 100)
                }
            }),
            lifeObserver,
            {
                if (it != null) {
                    // A null response, a count of zero or null matches all end in showData(null,
                    // 0), so the view cannot tell "no data" from "empty list".
                    if (it.count > 0 && it.matches != null) {
                        val temList: ArrayList<ScheduleBean> = ArrayList()

                        it.matches?.forEach {
                            // Each match becomes one SCHEDULE row whose fields are copied one to
                            // one from the response item.
                            val scheduleBean = ScheduleBean(Contacts.ScheduleType.SCHEDULE)
                            scheduleBean.categoryId = it.categoryId
                            scheduleBean.categoryName = it.categoryName
                            scheduleBean.guestIcon = it.guestIcon
                            scheduleBean.guestName = it.guestName
                            scheduleBean.hostIcon = it.hostIcon
                            scheduleBean.hostName = it.hostName
                            scheduleBean.matchTime = it.matchTime
                            scheduleBean.scheduleId = it.scheduleId
                            scheduleBean.status = it.status
                            scheduleBean.reservationStatus = it.reservationStatus
                            scheduleBean.subCateId = it.subCateId
                            scheduleBean.subCateName = it.subCateName
                            // If anchors is null, no anchors are added. A missing nested anchor
                            // gives roomNum "" rather than null.
                            it.anchors?.forEach { anchor ->
                                val anchorBean = ScheduleBean.Anchor()
                                anchorBean.birthday = anchor.birthday
                                anchorBean.gender = anchor.gender
                                anchorBean.icon = anchor.icon
                                anchorBean.nickName = anchor.nickName
                                anchorBean.uid = anchor.uid
                                anchorBean.userType = anchor.userType
                                // A new AnchorDto is always assigned, so anchorBean.anchor is
                                // never null after this point.
                                anchorBean.anchor = ScheduleBean.AnchorDto()
                                anchorBean.anchor?.roomNum = anchor.anchor?.roomNum ?: ""
                                scheduleBean.anchors.add(anchorBean)
                            }
                            // Insert a date header whenever the match day changes
                            if (temList.size == 0 || coverTime(temList.last().matchTime) != coverTime(scheduleBean.matchTime)) {
                                // The header takes the match's own time, so it falls on the same
                                // day as the match. For three matches where the first two share a
                                // day and the third is on the next day, the list becomes header,
                                // match, match, header, match.
                                val sBean = ScheduleBean(Contacts.ScheduleType.TIME)
                                sBean.matchTime = it.matchTime
                                temList.add(sBean)
                            }
                            temList.add(scheduleBean)
                        }
                        // Rows are in response order. Headers only group consecutive matches, so
                        // unsorted input can repeat a day's header.
                        mView.showData(temList, 0)
                    } else {
                        mView.showData(null, 0)
                    }
                } else {
                    mView.showData(null, 0)
                }
            },
            {
                // localizedMessage may be null, and the view receives it as it is.
                mView.showErrMsg(it.localizedMessage)
            }
        )

    }

    /**
     * Sends the operation code and matchId as given. On success, the reservation cache is dropped
     * before scheduleSucc runs.
     */
    override fun operScheduleById(operation: Int, matchId: Long) {
        BaseHttpUtils.getResultForFragment(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .operSchedultById(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.operScheduleById(operation, matchId)
                    }
                }),
            lifeObserver,
            {
                ReservationManager.clearReservationListCache()
                mView.scheduleSucc(operation)
            },
            { throwable ->
                mView.showErrMsg(throwable.localizedMessage)
            }
        )
    }

    /**
     * Reads time as epoch milliseconds and formats it to a day string in the device's default time
     * zone. Two times count as the same day when their strings are equal.
     */
    private fun coverTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
