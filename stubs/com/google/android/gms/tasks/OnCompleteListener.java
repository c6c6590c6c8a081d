package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' completion callback.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
