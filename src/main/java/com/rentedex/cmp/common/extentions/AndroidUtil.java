package com.rentedex.cmp.common.extentions;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class AndroidUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread, on the clock of its Looper. */
    private static final Scheduler MAIN_THREAD = new Scheduler() {
        @Override
        public Worker createWorker() {
            return new Worker() {
                private final CompositeDisposable tasks = new CompositeDisposable();

                @Override
                public long now(TimeUnit unit) {
                    return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
                }

                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    Runnable task = run::run;
                    MAIN.postDelayed(task, unit.toMillis(delay));
                    Disposable disposable = Disposables.fromRunnable(() -> MAIN.removeCallbacks(task));
                    tasks.add(disposable);
                    return disposable;
                }

                @Override
                public void dispose() {
                    tasks.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return tasks.isDisposed();
                }
            };
        }
    };

    public interface CountDisposableJudgeCallback {
        void onSubscribe(Disposable d);

        /** Called with 0, 1, 2... at each period; true stops the counting. */
        boolean onJudge(int tick);
    }

    /** Counts on the main thread every periodMillis until onJudge says stop or it is disposed. */
    public static void countDisposable(long periodMillis, CountDisposableJudgeCallback callback) {
        callback.onSubscribe(Observable.interval(periodMillis, TimeUnit.MILLISECONDS, MAIN_THREAD)
                .takeUntil((Long tick) -> callback.onJudge(tick.intValue())).subscribe());
    }
}
