/*
 * data arrives as raw JSON text, so the implementer parses it into whatever type it needs.
 */
package com.gartelio.merchant.base;

/**
 * Result of ApiClient.postJson: onNext(msg, data as JSON text) for code 0, onError(code, msg) for another code,
 * onError(-1, message) for a transport error or a body outside that envelope.
 */
public interface ResponseHttpCallback {
    void onNext(String msg, String data);

    void onError(int code, String msg);
}
