// Stand-in for the permission library's request builder: no prompt of its own, it answers from what
// the activity has been granted, after the rationale where the system says to show one.
package com.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * start reports to the callback on the calling thread, unless a rationale listener holds the
 * answer: success lists every requested permission, failure only those not granted, and an empty
 * request succeeds.
 */
public class AndPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = {};
    private RationaleListener rationaleListener;
    private PermissionListener listener;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission rationale(RationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public AndPermission callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        Rationale answer = () -> {
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                listener.onFailed(requestCode, denied);
            }
        };
        if (rationaleListener != null && denied.stream().anyMatch(activity::shouldShowRequestPermissionRationale)) {
            rationaleListener.showRequestPermissionRationale(requestCode, answer);
        } else {
            answer.resume();
        }
    }
}
