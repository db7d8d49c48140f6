package com.gartelio.merchant.mvp;

/**
 * Two-outcome callback: onSuccess gets the result, onError gets the request library's Throwable.
 */
public interface ResultCallback<T> {
    void onSuccess(T obj);
    void onError(com.tamic.novate.Throwable e);
}
