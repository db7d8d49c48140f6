package com.gartelio.merchant.mvp;

/**
 * Receives a search keyword, a picked coordinate with its address, or a chosen address.
 */
public interface LocationContract {
    void onSearch(String keyword);
    void onLocationPicked(String address, double longitude, double latitude);
    void onAddressSelected(String address);
}
