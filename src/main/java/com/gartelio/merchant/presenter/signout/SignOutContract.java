/*
 * Declares a single signOut call with no arguments and no result.
 */
package com.gartelio.merchant.presenter.signout;

/**
 * Implemented by SignOutPresenter, whose signOut posts to user/signOut.
 */
public interface SignOutContract {
    void signOut();
}
