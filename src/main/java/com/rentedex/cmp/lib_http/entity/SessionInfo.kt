/*
 * A session's id and token, both null until they are set.
 */
package com.rentedex.cmp.lib_http.entity

class SessionInfo {
    var jsessionId: String? = null
    var token: String? = null
}
