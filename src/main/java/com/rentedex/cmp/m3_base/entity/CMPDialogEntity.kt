/*
 * Carries the message text handed to an alert view.
 */
package com.rentedex.cmp.m3_base.entity

class CMPDialogEntity {
    var message: String? = null
}
