// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the result of an
// asynchronous call. Listeners are told on the main thread once the task has ended.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * This task is always already complete and holds no result value, unlike Google's Task, which can
 * be pending and offers getResult.
 */
public class Task<TResult> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
