/*
 * Holds the attached view for the request presenters, and subclasses read the protected view field
 * in their callbacks.
 */
package com.gartelio.merchant.mvp;

public class BaseRequestPresenter<T extends RequestContract.RequestView> implements RequestContract.RequestPresenter<T> {
    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
