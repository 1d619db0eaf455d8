package com.rentedex.cmp.common.utils.safe

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** DES encoding of what the app stores, such as the saved login name. */
object AndroidDesUtil {
    private val key = SecretKeySpec("rentedex".toByteArray(), "DES")

    @JvmStatic
    fun encode(text: String): String {
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
