package com.gartelio.merchant.mvp;

import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.callback.RxStringCallback;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadPresenterImpl implements ImageUploadPresenter {

    private ImageUploadView view;

    public ImageUploadPresenterImpl(ImageUploadView view) {
        this.view = view;
    }

    @Override
    public void uploadImages(String url, String corporationName, String corporationIdentity, String name, String identity, Map<String, File> images) {
        ApiClient.getInstance().uploadIdentityImages(url, corporationIdentity,
                corporationName, name, identity,
                images, new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        // The RxStringCallback delivers the raw body, so code and msg are parsed here.
                        try {
                            JSONObject resultBean = new JSONObject(response);
                            int errorCode = resultBean.getInt("code");
                            // msg is required even on success. If it is missing, getString throws
                            // and the view gets an error.
                            String msg = resultBean.getString("msg");
                            if (errorCode == 0) {
                                // The view receives the whole raw response string, not a parsed
                                // model.
                                view.showResult(response);
                            }
                            // The toast appears whether the code is zero or not.
                            ToastUtil.showToast(msg);
                        } catch (JSONException e) {
                            // A parse failure is logged and reaches the view as an error.
                            e.printStackTrace();
                            view.showError(new com.tamic.novate.Throwable(e, -1));
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        view.showError(e);
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
