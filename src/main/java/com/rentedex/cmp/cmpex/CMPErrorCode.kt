package com.rentedex.cmp.cmpex

/** An error of the server or the network: its code, message and detail (JSON where the server sends some). */
class CMPErrorCode(val code: Int, val message: String?, val detail: String?)
