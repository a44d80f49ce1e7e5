/*
 * Stand-in for Play Core's task: already completed with its result when it is made.
 */
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return mResult;
    }
}
