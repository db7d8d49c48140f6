/*
 * Declares only the two failure callbacks; nothing here reports success.
 */
package com.gartelio.merchant.base;

/**
 * A screen a presenter reports to: the server's message for a refused request, or the transport error.
 */
public interface MvpView {
    void showServerMessage(String msg);

    void requestError(Throwable e);
}
