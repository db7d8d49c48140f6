/*
 * A generic click callback that hands over the clicked item itself.
 */
package com.gartelio.merchant.help;

public interface ItemClickListener<T> {
    void onItemClick(T item);
}
