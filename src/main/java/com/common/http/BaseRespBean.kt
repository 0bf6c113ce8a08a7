package com.common.http

/** The reply of calls that return no data: only the result code matters. */
class BaseRespBean
