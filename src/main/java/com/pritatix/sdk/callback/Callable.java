package com.pritatix.sdk.callback;

/**
 * Answer of an SDK call.
 */
public interface Callable<T> {
    void call(T t);
}
