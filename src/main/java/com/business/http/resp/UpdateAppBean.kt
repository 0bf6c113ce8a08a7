/*
 * Holds the fields of an app update response; its numeric fields default to zero.
 */
package com.business.http.resp

class UpdateAppBean (
    var flag: Int = 0,
    var title: String,
    var content: String,
    var url: String,
    var version: Int = 0,
    var rate: Int = 0
)
