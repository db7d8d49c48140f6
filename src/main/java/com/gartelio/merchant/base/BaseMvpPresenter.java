/*
 * Subclasses reach their screen through mView, which is set once at construction.
 */
package com.gartelio.merchant.base;

/**
 * Keeps the view the presenter reports to.
 */
public class BaseMvpPresenter<V extends MvpView> {
    protected V mView;

    public BaseMvpPresenter(V view) {
        this.mView = view;
    }
}
