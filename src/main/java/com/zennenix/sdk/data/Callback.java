/*
 * Reports an asynchronous request's result through onSuccess, or its failure through onError.
 */
package com.zennenix.sdk.data;

public interface Callback<T> {

    void onSuccess(T t);

    void onError(Throwable t);
}
