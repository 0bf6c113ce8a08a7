/*
 * Implements the concern presenter with two independent requests, each tied to the fragment
 * lifecycle stream passed in. The live-room call uses a JSONP endpoint, parses the hot array from
 * the raw JSON text and converts each room into the view's RoomItemModel. The attention call sends
 * a protobuf request and forwards the returned comperes list. Both report failures through
 * showErrMsg with the error's localized message.
 */
package com.business.ui.concern.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.business.http.resp.ConcernRespBean
import com.business.http.resp.RoomRespBean
import com.business.ui.live.model.RoomItemModel
import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.google.gson.reflect.TypeToken
import com.tools.http.HttpReq
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import org.json.JSONObject

class ConcernPresenterImpl constructor(
        mView: ConcernContract.View,
        mContext: Context,
        lifeObserver: Observable<FragmentEvent>
) :
        ConcernContract.Presenter(mView, mContext, lifeObserver) {
    override fun getHotLiveRoom() {
        // The request sends the current time in seconds along with the same all_live_rooms string
        // used as the first key.
        BaseHttpUtils.getJsonPResultForFragment("all_live_rooms", BaseHttpUtils.getJsonPMethod(BusinssProtocol::class.java).getHotLiveRoom("all_live_rooms", TimeUtils.getCurrentTimeSecond()),
                lifeObserver, {
            val type = object : TypeToken<List<RoomRespBean.Room>>() {}.type
            var datas = GsonUtils.fromJson<MutableList<RoomRespBean.Room>>(JSONObject(it).optJSONArray("hot")?.toString(), type)
            // A response that parses to null becomes an empty list, so the view still gets a list.
            if (datas == null) datas = ArrayList()
            val realData = ArrayList<RoomItemModel>()
            datas.forEach {
                realData.add(RoomItemModel().apply {
                    anchor = RoomItemModel.Anchor().apply {
                        // Anchor fields are copied only when the room has an anchor; otherwise the
                        // model keeps an empty Anchor object rather than null.
                        it.anchor?.let { roomAnchor ->
                            birthday = roomAnchor.birthday
                            uid = roomAnchor.uid
                            icon = roomAnchor.icon
                            gender = roomAnchor.gender
                            userType = roomAnchor.userType
                            nickName = roomAnchor.nickName
                        }
                    }
                    title = it.title
                    viewCount = it.viewCount
                    categoryName = it.categoryName
                    markType = it.markType
                    hd = it.hd
                    cover = it.cover
                    notice = it.notice
                    detail = it.detail
                    // Response names differ from model names here: bfAttention becomes attention,
                    // and liveStatus later becomes online.
                    attention = it.bfAttention
                    roomNum = it.roomNum
                    online = it.liveStatus
                })
            }
            mView.showHotLiveRoomData(realData)
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }

    override fun getAttentionList() {
        BaseHttpUtils.getResultForFragment(ConcernRespBean::class.java, BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).getAttentionList(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.getAttentionList()
            }
        }),
                lifeObserver,{
            val datas= ArrayList<ConcernRespBean.Room>()
            // A null response or a missing comperes list gives the view an empty list.
            it?.comperes?.run {
                datas.addAll(this)
            }
            mView.showAttentionData(datas)
        },{
            mView.showErrMsg(it.localizedMessage)
        })
    }


    override fun autoLoadInInit() {
    }


}
