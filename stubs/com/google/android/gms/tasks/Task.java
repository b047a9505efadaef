// Stand-in for Google Play services' com.google.android.gms.tasks.Task (an AAR, not served as a
// jar): the members the callers use.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public Task<TResult> addOnSuccessListener(java.util.concurrent.Executor executor, OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) executor.execute(() -> listener.onSuccess(task.getResult()));
        });
    }

    public Task<TResult> addOnFailureListener(java.util.concurrent.Executor executor, OnFailureListener listener) {
        return addOnCompleteListener(task -> {
            if (!task.isSuccessful()) executor.execute(() -> listener.onFailure(task.getException()));
        });
    }
}
