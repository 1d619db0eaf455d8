package com.rentedex.cmp.m3_base.manager

import android.content.Context
import android.net.ConnectivityManager
import com.rentedex.cmp.R
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** Talks to the app's server; cmpNetinfo tells what the last request met. */
object ConnectionManager {
    class CmpNetinfo(@Volatile var serverStatus: String = "connect", @Volatile var networkType: String? = "none")

    @JvmStatic
    val cmpNetinfo = CmpNetinfo()

    /**
     * Posts the form body to url and returns the server's answer, {"code": 0, "data": ...} or
     * {"code": ..., "message": ..., "detail": ...}: -1009 without a network, -1001 when the server can't be reached.
     */
    @JvmStatic
    fun request(context: Context, url: String, body: String): JSONObject {
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        cmpNetinfo.networkType = if (network?.isConnected == true) network.typeName else "none"
        if (cmpNetinfo.networkType == "none") {
            return JSONObject(mapOf("code" to -1009, "message" to context.getString(R.string.no_network)))
        }
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
            JSONObject(connection.inputStream.use { it.reader().readText() }).also { cmpNetinfo.serverStatus = "connect" }
        } catch (e: Exception) {
            cmpNetinfo.serverStatus = "disconnect"
            JSONObject(mapOf("code" to -1001, "message" to context.getString(R.string.server_unreachable)))
        }
    }
}
