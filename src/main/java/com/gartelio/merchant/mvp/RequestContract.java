/*
 * Base contract in which views report failures and completion, and presenters attach and detach a
 * view.
 */
package com.gartelio.merchant.mvp;

/**
 * 请求报错契约
 */
public interface RequestContract {

    interface RequestView {
        void onFailure(String errorCode, String errorMsg);

        void onComplete();
    }

    interface RequestPresenter<T> {
        void attachView(T view);

        void detachView();
    }

}
