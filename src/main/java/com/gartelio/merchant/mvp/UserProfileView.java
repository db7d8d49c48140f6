/*
 * Receives an update result of type T or the failing throwable.
 */
package com.gartelio.merchant.mvp;

public interface UserProfileView<T> {
    void showResult(T data);

    void showError(com.tamic.novate.Throwable e);
}
