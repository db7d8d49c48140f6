/*
 * A bare notification with no argument and no result.
 */
package com.gartelio.merchant.callback;

public interface SimpleCallback {
    void onCallback();
}
