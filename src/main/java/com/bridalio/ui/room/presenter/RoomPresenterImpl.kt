/*
 * Presenter for the live room screen. It fetches the gift catalogue, one room's details and the
 * hot live room list through JSONP-style calls, and turns each response bean into a UI model.
 * Subscribe, send-gift and report actions go through protobuf-based biz calls. Three companion
 * caches are shared by every instance, and a cache hit answers the view at once without a request.
 * Every result goes back through mView callbacks, and failures go through showErrMsg.
 */
package com.bridalio.ui.room.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.common.event.ConcernChangeEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.google.gson.reflect.TypeToken
import com.bridalio.http.BusinessProtocol
import com.bridalio.http.ReqCreator
import com.bridalio.http.resp.GiftRespBean
import com.bridalio.http.resp.RoomRespBean
import com.bridalio.http.resp.SendGiftRespBean
import com.bridalio.ui.room.AttentionManager
import com.bridalio.ui.room.model.AnchorBean
import com.bridalio.ui.room.model.AssistantUserBean
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.RoomBean
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import io.reactivex.Observable
import org.json.JSONObject

class RoomPresenterImpl(mView: RoomContract.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) : RoomContract.Presenter(mView, mContext, lifeObserver) {
    /**
     * Nothing is loaded at init. Data arrives only when the view calls the methods below.
     */
    override fun autoLoadInInit() {

    }

    /**
     * These caches live in the companion, so every presenter instance shares them for the life of
     * the process. Nothing in this class clears or expires them, so once filled, every later
     * screen sees the first data fetched.
     */
    companion object{
        /**
         * Keyed by the room number given to getRoomInfo.
         */
        var roomInfoCache = HashMap<String,RoomBean>()
        var giftListCache : ArrayList<GiftBean>? = null
        var hotLiveCache : ArrayList<HotlLiveBean>? = null
    }

    override fun getGiftList() {
        // Any non-null cache counts as a hit, even an empty list. The view is then answered
        // synchronously and no request is sent.
        if(giftListCache != null){
            mView.getGiftListSuccess(giftListCache!!)
        }else{
            // The method name "gifts" is passed both as the request key and to getGiftList, along
            // with the current time in seconds.
            BaseHttpUtils.getJsonPResultForActivity("gifts", BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java)
                .getGiftList("gifts",TimeUtils.getCurrentTimeSecond()),
                lifeObserver ,  {
                    val giftRespBean = GsonUtils.fromJson(it, GiftRespBean::class.java)
                    val list = ArrayList<GiftBean>()
                    // If the response or its giftList is null, this loop runs zero times. An empty
                    // list is then cached and shown, and later calls will not retry.
                    giftRespBean?.giftList?.forEach { item:GiftRespBean.Gift ->
                        list.add(GiftBean().apply {
                            giftId = item.giftId
                            giftName = item.giftName
                            icon = item.icon
                            price = item.price
                        })
                    }
                    giftListCache = list
                    mView.getGiftListSuccess(list)
                } , {
                    // On failure the cache stays null, so the next call sends the request again.
                    mView.showErrMsg(it.localizedMessage)
                })
        }
    }

    override fun getRoomInfo(roomNum: String) {
        // An entry exists only after a successful parse at the put below.
        if(roomInfoCache.containsKey(roomNum)){
            mView.showData(roomInfoCache[roomNum],0)
        }else {
            BaseHttpUtils.getJsonPResultForActivity("detail", BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java).getRoomInfo(roomNum, "detail", TimeUtils.getCurrentTimeSecond()), lifeObserver
                    , { jsonStr ->
                        val roomRespBean = GsonUtils.fromJson(jsonStr, RoomRespBean::class.java)
                        // If the response has no room, this block is skipped. Nothing is cached,
                        // and neither showData nor showErrMsg is called, so the view gets no
                        // callback.
                        roomRespBean?.room?.apply {
                            val room = this
                            val roomBean = RoomBean().apply {
                                this.roomNum = room.roomNum
                                categoryName = room.categoryName
                                cover = room.cover
                                contact = room.contact
                                detail = room.detail
                                hd = room.hd
                                markType = room.markType
                                notice = room.notice
                                title = room.title
                                viewCount = room.viewCount
                                // The server's liveStatus is stored as online.
                                online = room.liveStatus
                            }
                            room.assistantUser?.apply assistantUser@{
                                roomBean.assistantUser = AssistantUserBean().apply {
                                    uid = this@assistantUser.uid
                                    birthday = this@assistantUser.birthday
                                    gender = this@assistantUser.gender
                                    icon = this@assistantUser.icon
                                    nickName = this@assistantUser.nickName
                                    userType = this@assistantUser.userType
                                }
                            }
                            room.anchor?.apply anchor@{
                                roomBean.anchor = AnchorBean().apply {
                                    uid = this@anchor.uid
                                    detail = this@anchor.detail
                                    birthday = this@anchor.birthday
                                    gender = this@anchor.gender
                                    icon = this@anchor.icon
                                    nickName = this@anchor.nickName
                                    userType = this@anchor.userType
                                    detail = room?.detail
                                }
                            }
                            // The stream comes from the top-level response, not from room. When it
                            // is absent, roomBean.stream is left unset.
                            roomRespBean?.stream?.apply stream@{
                                roomBean?.stream = RoomBean.Stream().apply {
                                    flv = this@stream.flv
                                    hdFlv = this@stream.hdFlv
                                    m3u8 = this@stream.m3u8
                                    hdM3u8 = this@stream.hdM3u8
                                }
                            }
                            // The key is the roomNum argument, not the number in the response, so
                            // a repeat call with the same argument hits the cache.
                            roomInfoCache.put(roomNum,roomBean)
                            mView!!.showData(roomBean,0)
                        }
                    }, {
                mView!!.showErrMsg(it.localizedMessage)
            })
        }
    }


    override fun operSubscribe(targetUid: Long, operation: Int) {
        // The request body is the FY_CLIENT message that ReqCreator builds, handed over through
        // HttpReq.getData. The reply is parsed into BaseRespBean.
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java , BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).operSubscribe(object : HttpReq<FYPB.FY_CLIENT>(){
            override fun getData(): FYPB.FY_CLIENT? {
                return ReqCreator.operSubscribe(targetUid,operation)
            }

        }),lifeObserver,{
            // The attention list cache is cleared before ConcernChangeEvent is published, so
            // handlers of that event run after the clear.
            AttentionManager.clearAttentionListCache()
            EventBus.publishEvent(ConcernChangeEvent())
            // The operation value is passed back so the view can tell which action succeeded.
            mView!!.operSubscribeSuccess(operation)
        },{
            mView!!.showErrMsg(it.localizedMessage)
        })
    }

    override fun sentGift(receiver: Long, giftId: Int, count: Int, roomNum: String) {
        BaseHttpUtils.getResultForActivity(SendGiftRespBean::class.java , BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).sendGift(object : HttpReq<FYPB.FY_CLIENT>(){
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.sendGift(receiver,giftId,count,roomNum)
            }

        }),lifeObserver,{
            // A null response body produces no view callback at all.
            it?.apply {
                mView!!.sentGiftSuccess(it.score)
            }

        },{
            mView!!.showErrMsg(it.localizedMessage)
        })
    }

    override fun getHotLiveList() {
        // Same hit rule as the gift cache: a non-null list, even an empty one, skips the request.
        if(hotLiveCache != null){
            mView.getHotLiveList(hotLiveCache!!)
        }else{
            BaseHttpUtils.getJsonPResultForActivity("all_live_rooms", BaseHttpUtils.getJsonPMethod(BusinessProtocol::class.java)
                    .getHotLiveRoom("all_live_rooms",TimeUtils.getCurrentTimeSecond()),
                    lifeObserver , {
                val typeToken = object : TypeToken<List<RoomRespBean.Room>>() {

                }
                val jsonObject = JSONObject(it)
                // Only the "hot" array is read. If it is missing or not an array, "[]" is parsed
                // instead, which yields an empty list that is cached and shown.
                val listStr = jsonObject.optJSONArray("hot")?.toString() ?: "[]"
                // The TypeToken supplies the generic List type for Gson. A null result is replaced
                // with an empty list on the next line.
                var list = GsonUtils.fromJson<List<RoomRespBean.Room>>(listStr, typeToken.type) as List<RoomRespBean.Room>?
                list = list ?:  ArrayList<RoomRespBean.Room>()

                val dst = ArrayList<HotlLiveBean>()

                list.forEach { item:RoomRespBean.Room ->
                    dst.add(HotlLiveBean().apply {
                        // An Anchor is always attached. When item.anchor is null, its fields keep
                        // their defaults.
                        anchor = HotlLiveBean.Anchor().apply {
                            item.anchor?.let {
                                birthday = it.birthday
                                uid = it.uid
                                icon = it.icon
                                gender = it.gender
                                userType = it.userType
                                nickName = it.nickName
                            }
                        }
                        title = item.title
                        viewCount = item.viewCount
                        categoryName = item.categoryName
                        markType = item.markType
                        hd = item.hd
                        cover = item.cover
                        notice = item.notice
                        detail = item.detail
                        roomNum = item.roomNum
                        isOnline = item.liveStatus
                    })
                }
                hotLiveCache = dst
                mView!!.getHotLiveList(dst)
            } , {
                // The error is both logged and shown. The cache stays null, so a later call
                // retries.
                AppLogcat.logger.e(it.localizedMessage)
                mView.showErrMsg(it.localizedMessage)
            })
        }
    }



    override fun reportRoom(roomNum:String, targetUid:Long, type:Int) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java , BaseHttpUtils.getBizMethod(BusinessProtocol::class.java).reportRoom(object : HttpReq<FYPB.FY_CLIENT>(){
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.reportRoom(roomNum,targetUid, type)
            }

        }),lifeObserver,{
            // Success carries no payload to the view.
            mView.reportRoomNumSuccess()
        },{
            mView!!.showErrMsg(it.localizedMessage)
        })
    }

    override fun getTargetUid(openId: String) {
        // With no usable login account, this returns silently and the view gets no callback.
        if(!EIMSDKManager.hasAvailableLoginAccount()) return
        ContactsManager.getContactFromServer(openId,{
            mView.getTargetUidSuccess(it.uid)
        },{
            // Failure is only logged, and the view is not notified.
            AppLogcat.logger.e("ex======>${it.localizedMessage}")
        })
    }
}
