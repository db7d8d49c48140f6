package com.gartelio.merchant.mvp;

import com.gartelio.merchant.util.ApiClient;
import com.tamic.novate.callback.RxStringCallback;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantUploadPresenterImpl extends BaseRequestPresenter<MerchantUploadContract.MerchantUploadView>
        implements MerchantUploadContract.MerchantUploadPresenter<MerchantUploadContract.MerchantUploadView> {

    @Override
    public void publishActivity(String title, String poiId, int endType,String likeCount, String gift, String maxCount, String startTime, String endTime, List<File> posters) {

        // The RxStringCallback delivers the raw body, so code and msg are parsed here.
        ApiClient.getInstance().publishAdItemGame(title,poiId,endType,likeCount,gift,maxCount,startTime,endTime,posters,new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // msg is read before code is checked. A body without msg throws, even on
                    // success, and lands in the catch.
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        view.showUploadSuccess();
                    } else {
                        view.onFailure(String.valueOf(code), msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and reported to the view as a failure.
                    e.printStackTrace();
                    view.onFailure("-1", e.getMessage());
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // "-1" marks a failure without a server code: transport here, a malformed body above.
                view.onFailure("-1",e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
