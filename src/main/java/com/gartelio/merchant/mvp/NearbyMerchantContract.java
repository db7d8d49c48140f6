/*
 * Pairs a view showing merchants for a location with a presenter that loads them by latitude and
 * longitude.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.model.PromotionMerchantModel;

/**
 * 附近商家列表契约
 */
public interface NearbyMerchantContract {

    interface NearbyMerchantView extends RequestContract.RequestView {
        void showMerchants(PromotionMerchantModel model);
    }

    interface NearbyMerchantPresenter<T> extends RequestContract.RequestPresenter<T> {
        void loadByLocation(double latitude, double longitude);
    }
}
