/*
 * Shows a QR code of the signed-in user's id, with the user's avatar as the logo, or a bundled
 * image when no avatar is set. initData calls generateQrCode. It builds a timestamped file path on
 * the UI thread, then renders and writes the image on a worker thread. Back on the UI thread it
 * dismisses the loading dialog and decodes the written file into the ImageView. Files are saved to
 * the app's external files directory when storage is mounted, otherwise to internal files.
 */
package com.gartelio.merchant.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.util.AvatarLoader;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.QrCodeUtil;

import java.io.File;

public class QRCodeActivity extends BaseActivity {

    @BindView(R.id.iv_qrc)
    ImageView ivQrc;

    private String userId = "";

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
    }

    @Override
    protected void initData() {
        generateQrCode();
    }

    private void generateQrCode() {
        userId = UserInfoManager.getUserInfo().getId();
        setTitle(R.string.activity_qrcode_title);
        // The millisecond timestamp gives every call its own file, qr_<millis>.jpg, and nothing
        // here deletes earlier files.
        final String savePath = getQrSaveDir(this)+ File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

        showProgressLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is 400 dp square, converted to pixels for the device density, so
                // denser screens get a larger bitmap.
                int size = DisplayUtil.dpToPx(QRCodeActivity.this,400);
                Bitmap logo;
                // The avatar is loaded on this worker thread, not on the UI thread.
                if(TextUtils.isEmpty(UserInfoManager.getUserInfo().getAvatar())){
                    logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_moonlink_head);
                }else{
                    logo = AvatarLoader.load(mActivity,UserInfoManager.getUserInfo().getAvatar());
                }

                // The image shown is decoded back from the saved file, not kept in memory, so if
                // writing fails the ImageView is left unchanged.
                final boolean written = QrCodeUtil.writeQrCodeImage(userId,size,size,logo,savePath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed whether or not the write succeeded.
                            dismissProgressDialog();
                            if (written) ivQrc.setImageBitmap(BitmapFactory.decodeFile(savePath));
                        }
                    });
            }
        }).start();
    }

    private String getQrSaveDir(Context context){
        // getExternalFilesDir can return null even when storage is mounted, so dir is checked on
        // its own and internal storage covers both cases.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        File dir = null;
        if (sdCardExist) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir != null) {
            return dir.getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }
}
