package com.rentedex.cmp.m3_base.entity;

public class CMPDialogEntity {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
