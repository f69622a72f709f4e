/*
 * Routes call straight through to the subclass's callback, passing the same varargs array
 * unchanged.
 */
package com.torvovan.ibmcu.utils;

/**
 * A callback with any number of arguments. Callers call call(); subclasses put the work in
 * callback().
 */
public abstract class XCallbackListener {

    protected abstract void callback(Object... obj);

    public void call(Object... obj) {
        callback(obj);
    }
}
