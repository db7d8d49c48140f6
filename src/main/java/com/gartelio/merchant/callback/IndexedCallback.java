/*
 * Gives the index and the text together, so listeners need no lookup.
 */
package com.gartelio.merchant.callback;

/**
 * A choice from a list: its position and its text.
 */
public interface IndexedCallback {
    void onItemSelected(int position, String result);
}
