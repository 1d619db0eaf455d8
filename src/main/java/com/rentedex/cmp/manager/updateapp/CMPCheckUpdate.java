package com.rentedex.cmp.manager.updateapp;

import android.app.Activity;
import android.app.AlertDialog;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.PackageUtils;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** Asks the server for the latest app version and tells the user of a newer one. */
public class CMPCheckUpdate {
    /** True while the update dialog shows. */
    public static final AtomicBoolean isUpdateShow = new AtomicBoolean(false);

    /** done runs on the UI thread once the check has ended and its dialog, if any, is closed. */
    public static void check(Activity activity, Runnable done) {
        new Thread(() -> {
            JSONObject data = ConnectionManager.request(activity, LocalDataUtile.getDataForKey("server") + "/version", "").optJSONObject("data");
            String latest = data == null ? null : data.optString("version");
            activity.runOnUiThread(() -> {
                if (latest == null || !PackageUtils.needUpdate(activity, activity.getPackageName(), latest)) {
                    done.run();
                    return;
                }
                isUpdateShow.set(true);
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.update_found, latest))
                        .setPositiveButton(android.R.string.ok, null).setOnDismissListener(dialog -> {
                            isUpdateShow.set(false);
                            done.run();
                        }).show();
            });
        }).start();
    }
}
