package com.gartelio.merchant.base;

/**
 * Marks the presenters a screen holds.
 */
public interface MvpPresenter {
}
