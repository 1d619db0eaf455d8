package com.rentedex.cmp.common.extentions

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

object AndroidUtil {
    private val main = Handler(Looper.getMainLooper())

    /** Runs on the main thread, on the clock of its Looper. */
    private val mainThread = object : Scheduler() {
        override fun createWorker() = object : Worker() {
            private val tasks = CompositeDisposable()

            override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                val task = Runnable { run.run() }
                main.postDelayed(task, unit.toMillis(delay))
                return Disposables.fromRunnable { main.removeCallbacks(task) }.also { tasks.add(it) }
            }

            override fun dispose() = tasks.dispose()

            override fun isDisposed() = tasks.isDisposed
        }
    }

    interface CountDisposableJudgeCallback {
        fun onSubscribe(d: Disposable)

        /** Called with 0, 1, 2... at each period; true stops the counting. */
        fun onJudge(tick: Int): Boolean
    }

    /** Counts on the main thread every periodMillis until onJudge says stop or it is disposed. */
    @JvmStatic
    fun countDisposable(periodMillis: Long, callback: CountDisposableJudgeCallback) {
        callback.onSubscribe(Observable.interval(periodMillis, TimeUnit.MILLISECONDS, mainThread)
            .takeUntil { tick: Long -> callback.onJudge(tick.toInt()) }.subscribe())
    }
}
