/*
 * Runtime exception carrying an integer error code and a message, which is also the exception's
 * own message.
 */
package com.tools.http

class HttpException : RuntimeException {

    var errCode: Int = 0
        private set
    var errMsg: String
        private set

    constructor(errCode: Int, errMsg: String) : super(errMsg) {
        this.errCode = errCode
        this.errMsg = errMsg
    }

}
