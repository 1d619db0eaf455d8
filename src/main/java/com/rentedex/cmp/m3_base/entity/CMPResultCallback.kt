/*
 * Receives an operation's result, or its error as a CMPErrorCode.
 */
package com.rentedex.cmp.m3_base.entity

import com.rentedex.cmp.cmpex.CMPErrorCode

interface CMPResultCallback<T> {
    fun onSuccess(obj: T)

    fun onError(errorMsg: CMPErrorCode)
}
