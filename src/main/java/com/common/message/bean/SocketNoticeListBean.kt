/*
 * Wraps a mutable, serializable list of notice message beans in one object.
 */
package com.common.message.bean

import java.io.Serializable

data class SocketNoticeListBean(
    var notices: MutableList<SocketNoticeMsgBean>
):Serializable {


}
