/*
 * Receives an upload result of type T or the failing throwable.
 */
package com.gartelio.merchant.mvp;

public interface ImageUploadView<T> {
    void showResult(T data);

    void showError(com.tamic.novate.Throwable e);
}
