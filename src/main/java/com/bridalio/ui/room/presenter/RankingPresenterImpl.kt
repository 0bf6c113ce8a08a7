/*
 * Loads a room's gift ranking through a JSONP call and parses the returned JSON into ranking
 * entries. Each entry is flattened into a RankingBean before the list goes to the view's showData.
 * Errors go to showErrMsg.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.resp.RankingRespBean
import com.bridalio.ui.room.model.RankingBean
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import java.util.ArrayList

class RankingPresenterImpl(mView: RankingContract.View, mContext: Context?, lifeObserver: Observable<FragmentEvent>?) :
        RankingContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun getRankingList(roomId: String) {
        BaseHttpUtils.getJsonPResultForFragment(
                "gift_rank"
                , BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java)
                .getRankingList(roomId, "gift_rank", TimeUtils.getCurrentTimeSecond())
                , lifeObserver
                , {
            // The TypeToken keeps the generic List element type for Gson; if parsing yields null,
            // an empty list is used, so the view still receives a result.
            val type = object : TypeToken<List<RankingRespBean.Ranking>>() {}.type
            val list = GsonUtils.fromJson<List<RankingRespBean.Ranking>>(it, type) ?: ArrayList<RankingRespBean.Ranking>()
            var data = ArrayList<RankingBean>()
            list.forEach {
                data.add(RankingBean().apply {
                    contribution = it.contribution
                    // Reads the nested user and growDto fields directly; level takes the growDto
                    // name.
                    gender = it.user.gender
                    icon = it.user.icon
                    level = it.user.growDto.name
                    nickName = it.user.nickName
                    uid = it.user.uid
                    userType = it.user.userType
                })
            }
            // The second showData argument is always 0 here.
            mView.showData(data,0)
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }
}
