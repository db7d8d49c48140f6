package com.gartelio.merchant.mvp;

import java.io.File;
import java.util.List;

public interface MerchantUploadContract {

    interface MerchantUploadView extends RequestContract.RequestView {
        void showUploadSuccess();
    }

    interface MerchantUploadPresenter<T> extends RequestContract.RequestPresenter<T> {
        /**
         * All arguments are passed unchanged to ApiClient.publishAdItemGame. Counts and times are
         * strings, endType an int.
         */
        void publishActivity(String title, String poiId,int endType,String likeCount, String gift, String maxCount, String startTime, String endTime, List<File> posters);
    }
}
