/*
 * Declares one update call per profile part; the place call passes the address text together with
 * both coordinates.
 */
package com.gartelio.merchant.mvp;

/**
 * Updates one part of the merchant's profile: the store name, the place with its coordinates, or the telephone.
 */
public interface UserProfileContract {
    void updateName(String name);
    void onLocationPicked(String address, double longitude, double latitude);
    void updateTelephone(String telephone);
}
