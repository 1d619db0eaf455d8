package org.apache.cordova;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Whether an activity's web view is ready, and what waits for it on the UI thread. */
public class WebViewReady {
    // An activity is here while its web view is not ready, with what waits for it.
    private static final Map<Activity, List<Runnable>> waiting = new WeakHashMap<>();

    public static synchronized void setReady(Activity activity, boolean ready) {
        if (!ready) {
            waiting.putIfAbsent(activity, new ArrayList<>());
            return;
        }
        List<Runnable> listeners = waiting.remove(activity);
        if (listeners != null) {
            listeners.forEach(activity::runOnUiThread);
        }
    }

    /** Runs the listener on the UI thread once the activity's web view is ready: at once if it is. */
    public static synchronized void listenOnUiThread(Activity activity, Runnable listener) {
        List<Runnable> listeners = waiting.get(activity);
        if (listeners != null) {
            listeners.add(listener);
        } else {
            activity.runOnUiThread(listener);
        }
    }
}
