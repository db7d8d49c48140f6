/*
 * Coordinates and address come in separate calls, so an implementer can handle either one alone.
 */
package com.gartelio.merchant.callback;

/**
 * Result of a location fix: the coordinates, then the address.
 */
public interface LocationCallback {
    void onLocationChanged(double latitude, double longitude);

    void onAddressSelected(String address);
}
