/*
 * Builds protobuf FY_CLIENT request envelopes, one method per server call. Each method fetches the
 * current client info from BaseHttpUtils and puts its arguments into a JSONObject. It stores that
 * JSON text as UTF-8 bytes in the COMMON_REQ param field, then wraps the COMMON_REQ in a new
 * FY_CLIENT. The object keeps no state between calls, and client info is read fresh each time. The
 * methods only build and return messages; they do not send them.
 */
package com.bridalio.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.google.protobuf.ByteString
import org.json.JSONObject

object ReqCreator {
  /**
   * The param carries one numeric key, so anchorId 42 is sent as the bytes of {"anchorId":42}.
   */
  fun getRoomInfo(anchorId: Long): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("anchorId", anchorId)
    // copyFromUtf8 copies the JSON string's bytes, so later changes to json do not affect the
    // built request.
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()

    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * Paging values are passed through unchecked, so zero or negative pageNo or pageSize reach the
   * server as given.
   */
  fun getGiftList(pageNo: Int, pageSize: Int): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("pageNo", pageNo)
    json.put("pageSize", pageSize)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()

    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  fun getAttentionList(): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    // No keys are added, so the param is the two bytes of "{}" rather than an empty field.
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()

    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * The meaning of operation is not interpreted here; any Int is written as a JSON number next to
   * targetUid.
   */
  fun operSubscribe(targetUid: Long, operation: Int): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("operation", operation)
    json.put("targetUid", targetUid)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()

    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  fun getRankingList(uid: Long, pageNo: Int, pageSize: Int): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("uid", uid)
    json.put("pageNo", pageNo)
    json.put("pageSize", pageSize)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  fun getAnchorSchedule(anchorId: Long): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("anchorId", anchorId)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  fun getHotLiveRoom(): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    // No setParam call, so param keeps its protobuf default of empty bytes, unlike
    // getAttentionList's "{}".
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * roomNum is a String and is written as a quoted JSON string, while receiver, giftId and count
   * are JSON numbers.
   */
  fun sendGift(receiver: Long, giftId: Int, count: Int, roomNum: String): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("receiver", receiver)
    json.put("giftId", giftId)
    json.put("count", count)
    json.put("roomNum", roomNum)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * time and roomNum are optional, and a null one is left out of the JSON rather than written as
   * null.
   */
  fun blockChater(uid: Long, roomNum: String?, status: Int, time: Int?): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("uid", uid)
    json.put("status", status)

    // For example, blockChater(5, null, 1, null) produces JSON holding only uid 5 and status 1.
    time?.run {
      json.put("time", time)
    }
    roomNum?.run {
      json.put("roomNum", roomNum)
    }
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  fun operScheduleById(operation: Int, matchId: Long): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("operation", operation)
    json.put("matchId", matchId)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * Unlike blockChater, roomNum is non-null here and is always written.
   */
  fun getChaterStatus(uid:Long, roomNum: String): FYPB.FY_CLIENT {
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("uid", uid)
    json.put("roomNum", roomNum)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }

  /**
   * type is sent as a plain JSON number next to the room and target user.
   */
  fun reportRoom(roomNum: String,targetUid: Long,type:Int):FYPB.FY_CLIENT{
    val clientInfo = BaseHttpUtils.getClientInfo()
    val json = JSONObject()
    json.put("roomNum", roomNum)
    json.put("targetUid", targetUid)
    json.put("type",type)
    val param = ByteString.copyFromUtf8(json.toString())
    val commonReq = FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
    return FYPB.FY_CLIENT.newBuilder().setCommonReq(commonReq).build()
  }
}
