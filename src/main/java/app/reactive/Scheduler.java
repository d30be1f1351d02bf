/*
 * Runs tasks through workers. Each call to schedule creates a fresh worker, passes the task
 * through RxPlugins.onSchedule, wraps it in a ScheduledRunnable bound to that worker, and returns
 * the wrapper as the handle. Disposing the handle, or the task finishing, disposes that worker.
 */
package app.reactive;

import app.reactive.disposables.Disposable;
import app.reactive.internal.schedulers.CancellableWorker;
import app.reactive.plugins.RxPlugins;
import app.reactive.schedulers.Trackable;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {

    public static abstract class Worker implements Disposable {
        public long now(final TimeUnit unit) {
            // Based on wall-clock milliseconds, so coarser units truncate: 1500 ms read as SECONDS
            // gives 1.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable schedule(final Runnable run) {
            return scheduleDelayed(run, 0, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit);
    }

    public static final class ScheduledRunnable implements Disposable, Runnable, Trackable {
        public final Runnable task;
        public final Worker worker;
        /**
         * Set only while run executes, so dispose can tell whether it is being called from inside
         * the task.
         */
        public Thread runner;

        // 在自身线程上执行时关闭 worker，否则直接释放
        @Override
        public void dispose() {
            if (runner == Thread.currentThread() && worker instanceof CancellableWorker) {
                ((CancellableWorker) worker).shutdown();
            } else {
                worker.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return this.worker.isDisposed();
        }

        public ScheduledRunnable(final Runnable task, final Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public void run() {
            this.runner = Thread.currentThread();
            try {
                this.task.run();
            } finally {
                // Runs even when the task throws, so dispose is always called; runner is still set
                // at this point, so a CancellableWorker takes the shutdown path.
                dispose();
                this.runner = null;
            }
        }
    }

    public Disposable schedule(Runnable run) {
        return schedule(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        Runnable decoratedRun = RxPlugins.onSchedule(run);
        ScheduledRunnable task = new ScheduledRunnable(decoratedRun, w);
        // The returned handle is the wrapper, not the worker's own disposable.
        w.scheduleDelayed(task, delay, unit);
        return task;
    }

    public abstract Worker createWorker();

    static {
        long hold = Long.getLong("rx2.scheduler.drift-tolerance", 15L);
        TimeUnit.MINUTES.toNanos(hold);
    }
}
