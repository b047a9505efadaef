// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, an AAR not served as
// a jar): a task whose listeners run once its result is known.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
