// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: tasks that are already
// complete; a listener added to one is called at once.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static <TResult> Task<TResult> forResult(TResult result) {
        return complete(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return complete(null, e);
    }

    private static <TResult> Task<TResult> complete(final TResult result, final Exception e) {
        return new Task<TResult>() {
            @Override public boolean isSuccessful() { return e == null; }
            @Override public TResult getResult() { return result; }
            @Override public Exception getException() { return e; }
            @Override public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
                // Called at once on this thread, unlike Play services, which posts to the main
                // thread.
                if (e == null) listener.onSuccess(result);
                return this;
            }
            @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
                listener.onComplete(this);
                return this;
            }
        };
    }
}
