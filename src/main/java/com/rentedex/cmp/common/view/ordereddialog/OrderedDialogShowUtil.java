package com.rentedex.cmp.common.view.ordereddialog;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

/** Shows an activity's dialogs one after another, on its UI thread, in the order they were queued. */
public class OrderedDialogShowUtil {
    private static final Map<Activity, Queue<OrderedDialogWrapper>> queues = new WeakHashMap<>();

    public static void show(Activity activity, OrderedDialogWrapper dialog) {
        Queue<OrderedDialogWrapper> queue = queues.computeIfAbsent(activity, key -> new ArrayDeque<>());
        queue.add(dialog);
        if (queue.size() == 1) {
            dialog.show(() -> next(activity, queue));
        }
    }

    private static void next(Activity activity, Queue<OrderedDialogWrapper> queue) {
        if (queues.get(activity) == queue) {
            queue.poll();
            OrderedDialogWrapper dialog = queue.peek();
            if (dialog != null) {
                dialog.show(() -> next(activity, queue));
            }
        }
    }

    /** Drops the activity's dialogs that have not been shown. */
    public static void clear(Activity activity) {
        queues.remove(activity);
    }
}
