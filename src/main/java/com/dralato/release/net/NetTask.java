/*
 * Runs a batch of requests in order on one thread of a shared cached pool and posts each outcome
 * to the main looper. The outcome arrives as onResponse with the body, or as onFail with the
 * exception message behind a fixed prefix.
 */
package com.dralato.release.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests off the main thread and answers each one's response on the main thread. */
public class NetTask {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(final Request... requests) {
        // Bound to the main looper, so listeners always run on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (final Request request : requests) {
                    String body = null, error = null;
                    try {
                        body = HttpEngine.request(request);
                    } catch (Exception e) {
                        // Any exception lands here, not just IOException, so one failing request
                        // does not stop the later ones in the batch.
                        error = "网络错误:" + e.getMessage();
                    }
                    final String result = body, failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                request.getResponse().onResponse(result);
                            } else {
                                request.getResponse().onFail(failure);
                            }
                        }
                    });
                }
            }
        });
    }
}
