// Stand-in for Novate's com.tamic.novate.Throwable (Novate, an HTTP client on Retrofit/OkHttp/RxJava; no registry
// serves it): a request failure with a code.
package com.tamic.novate;

public class Throwable extends Exception {

    private final int code;

    public Throwable(java.lang.Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
