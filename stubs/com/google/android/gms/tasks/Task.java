// Stand-in for Google Play services' com.google.android.gms.tasks.Task (an AAR, not served as a
// jar): an already-settled task, holding its result or its failure; only the members callers use.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
