// Stand-in for Fresco's UiThreadImmediateExecutorService: runs a task at once on the UI thread,
// or posts it there from another thread.
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Only an Executor, unlike Fresco's ExecutorService.
 */
public class UiThreadImmediateExecutorService implements Executor {
    private static final UiThreadImmediateExecutorService sInstance = new UiThreadImmediateExecutorService();

    public static UiThreadImmediateExecutorService getInstance() {
        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
