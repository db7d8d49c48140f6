package com.gartelio.merchant.mvp;

import java.io.File;
import java.util.List;

public interface MerchantUploadContract {

    interface MerchantUploadView extends RequestContract.RequestView {
        void showUploadSuccess();
    }

    interface MerchantUploadPresenter<T> extends RequestContract.RequestPresenter<T> {
        /**
         * All arguments are passed unchanged to ApiClient.publishAdItemGame. Coordinates are
         * strings, posType an int.
         */
        void uploadMerchant(String name, String tel,int posType,String longitude, String latitude, String address, String pGroupIds, String activateInfo, List<File> photoFiles);
    }
}
