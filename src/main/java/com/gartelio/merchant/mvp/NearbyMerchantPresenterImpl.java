/*
 * Requests the merchant list for a point and passes it to the attached view. Coordinates are sent
 * as decimal strings. A zero code calls showMerchants, while other codes and transport errors
 * reach onFailure.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.PromotionMerchantModel;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近商家列表入参接口实现类
 */
public class NearbyMerchantPresenterImpl
        extends BaseRequestPresenter<NearbyMerchantContract.NearbyMerchantView>
        implements NearbyMerchantContract.NearbyMerchantPresenter<NearbyMerchantContract.NearbyMerchantView>{


    @Override
    public void loadByLocation(double latitude, double longitude) {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf gives Java's shortest double text. For example, 31.2304 becomes
        // "31.2304", but 0.00001 would be sent as "1.0E-5".
        params.put("lat", String.valueOf(latitude));
        params.put("lng", String.valueOf(longitude));

        ApiClient.getInstance().postWithResult("poi/getListByDistance", params, new ResponseResultCallBack<PromotionMerchantModel>(){
            @Override
            public void onNext(Object tag, int code, String msg, PromotionMerchantModel merchantModel) {
                handleResult(tag, code, msg, merchantModel);
            }

            public void handleResult(Object tag, int code, String msg, PromotionMerchantModel merchantModel){
                if (code == 0) {
                    view.showMerchants(merchantModel);
                } else {
                    view.onFailure(String.valueOf(code), msg);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // "-1" marks a transport failure that carried no server code.
                view.onFailure("-1", e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
