package com.rentedex.cmp.m3_base.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentedex.cmp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** Talks to the app's server and keeps what the last request saw of the network and the server. */
public class ConnectionManager {
    private static final CmpNetinfo netinfo = new CmpNetinfo();

    public static class CmpNetinfo {
        private volatile String serverStatus = "connect";
        private volatile String networkType = "none";

        public String getServerStatus() {
            return serverStatus;
        }

        public String getNetworkType() {
            return networkType;
        }
    }

    public static CmpNetinfo getCmpNetinfo() {
        return netinfo;
    }

    /**
     * Posts the form body to url and returns the server's answer, {"code": 0, "data": ...} or
     * {"code": ..., "message": ..., "detail": ...}; without a network the code is -1009, and -1001
     * when the server can't be reached.
     */
    public static JSONObject request(Context context, String url, String body) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        netinfo.networkType = network == null || !network.isConnected() ? "none" : network.getTypeName();
        if ("none".equals(netinfo.networkType)) {
            return new JSONObject(Map.of("code", -1009, "message", context.getString(R.string.no_network)));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                netinfo.serverStatus = "connect";
                return answer;
            }
        } catch (IOException | JSONException e) {
            netinfo.serverStatus = "disconnect";
            return new JSONObject(Map.of("code", -1001, "message", context.getString(R.string.server_unreachable)));
        }
    }
}
