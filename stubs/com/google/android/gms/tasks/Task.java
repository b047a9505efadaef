// Stand-in for Google Play services' com.google.android.gms.tasks.Task (an AAR, not served as a
// jar): the members the callers use.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
