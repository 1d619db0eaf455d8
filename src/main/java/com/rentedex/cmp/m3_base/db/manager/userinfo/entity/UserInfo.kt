package com.rentedex.cmp.m3_base.db.manager.userinfo.entity

/** The signed-in user; the login name is kept encoded. */
class UserInfo(val loginName: String?, var userPassword: String?, val phoneNumber: String?, val userName: String?)
