package com.gartelio.merchant.presenter.signout;

/**
 * Same two-outcome shape as ResultCallback, used by SignOutPresenter to report sign-out.
 */
public interface SignOutCallback<T> {
    void onSuccess(T obj);
    void onError(com.tamic.novate.Throwable e);
}
