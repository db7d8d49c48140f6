/*
 * Read-only. Callers check that getCode() is 0 before using getData(), which may be null.
 */
package com.gartelio.merchant.base;

/**
 * The server's envelope {code, msg, data} as Retrofit services read it; code 0 means success.
 */
public class ResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
