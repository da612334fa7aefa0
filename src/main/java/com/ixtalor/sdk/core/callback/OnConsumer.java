/*
 * A one-value callback; the sub-account save hands its result through it.
 */
package com.ixtalor.sdk.core.callback;

public interface OnConsumer<T> {
    void accept(T t);
}
