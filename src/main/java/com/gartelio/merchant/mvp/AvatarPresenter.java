/*
 * Uploads the given avatar string to user/updateAvatar through ApiClient and reports to the
 * ResultCallback passed in. The reply is parsed as JSON: code 0 passes the raw response text to
 * onSuccess, and the server's msg is toasted whatever the code.
 */
package com.gartelio.merchant.mvp;

import org.json.JSONException;
import org.json.JSONObject;

import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.ToastUtil;

public class AvatarPresenter implements AvatarContract{
    private ResultCallback callback;

    public AvatarPresenter(ResultCallback callback){
        this.callback = callback;
    }

    public void updateAvatar(String avatar) {
        ApiClient.getInstance().uploadFile("user/updateAvatar", avatar, new com.tamic.novate.callback.RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onNext(Object tag, String response) {
                JSONObject jsonObject;
                // A body that is not JSON, or lacks an int code or a string msg, lands in the
                // catch and reaches the callback as an error.
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // A non-zero code calls neither callback method; only the toast shows.
                    if (code == 0) {
                        callback.onSuccess(response);

                    }
                    ToastUtil.showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures carry -1 as their code.
                    callback.onError(new com.tamic.novate.Throwable(e, -1));
                }

            }
        });
    }
}
