package com.rentedex.cmp.m3_base.entity;

import com.rentedex.cmp.cmpex.CMPErrorCode;

public interface CMPResultCallback<T> {
    void onSuccess(T obj);

    void onError(CMPErrorCode errorMsg);
}
