/*
 * Lets the merchant pick an image from the gallery or the camera, crop it, preview it and upload
 * it, then returns the result to the caller. Each pick arrives in onActivityResult as a file path,
 * goes into imagePath and is passed to ImageCropActivity. The crop output replaces imagePath and
 * is shown in ivStorePhoto. Commit hands imagePath to AvatarPresenter, which reports through this
 * activity's ResultCallback methods.
 */
package com.gartelio.merchant.activity.logo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.CameraActivity;
import com.gartelio.merchant.activity.ChoosePhotoActivity;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.mvp.AvatarPresenter;
import com.gartelio.merchant.mvp.ResultCallback;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;
import com.yongchun.library.view.ImageCropActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogoActivity extends BaseActivity implements ResultCallback<String> {

    @BindView(R.id.iv_store_photo)
    ImageView ivStorePhoto;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Empty means nothing picked and commit refuses. It holds the newest path: the raw pick first,
     * then the cropped output once cropping returns.
     */
    String imagePath = "";
    ImageItem selectedImage = null;
    private boolean isLogo; // 标示更换logo还是添加门店照片
    private String headUrl = ""; // 用于显示原来的头像
    /**
     * These two codes and ImageCropActivity.REQUEST_CROP must differ so onActivityResult can tell
     * the three replies apart.
     */
    private int REQUEST_CHOOSE_PHOTO = 456;
    private int REQUEST_CAMERA = 454;
    private AvatarPresenter avatarUploader;


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_update_logo;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();

    }

    @Override
    protected void initData() {
        // The presenter is created with this activity as its callback before any click can reach
        // it.
        avatarUploader = new AvatarPresenter(this);

        Intent intent = getIntent();
        if (intent.hasExtra("isLogo")) {
            isLogo = intent.getBooleanExtra("isLogo", false);
        }

        if (intent.hasExtra("headUrl")) {
            headUrl = intent.getStringExtra("headUrl");
        }

        // Only logo mode preloads the existing image from "headUrl"; photo mode starts with an
        // empty preview.
        if (isLogo) {
            // 设置logo
            setTitle(R.string.upload_title);
            ImageLoader.loadImage(mActivity, headUrl, ivStorePhoto);
        } else {
            // 设置店铺图片
            setTitle(R.string.company_photo_title);
        }

    }

    @Override
    public void onSuccess(String response) {
        dismissProgressDialog();
        // Reads data.avatar. If the response has no "data" key, imagePath keeps the local path and
        // that value is returned as "hasImg".
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                imagePath = data.getString("avatar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON goes through onError, which clears the spinner and toasts, and
            // returns without setting a result.
            onError(new com.tamic.novate.Throwable(e, -1));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("hasImg", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.tamic.novate.Throwable e) {
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
    }

    @OnClick({R.id.tv_upload, R.id.rl_camera, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_upload:
                Intent intent = new Intent(this, ChoosePhotoActivity.class);
                // Both pickers are launched with "isClip" true.
                intent.putExtra("isClip", true);
                startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
                break;
            case R.id.rl_camera:
                Intent intentCamera = new Intent(this, CameraActivity.class);
                intentCamera.putExtra("isClip", true);
                startActivityForResult(intentCamera, REQUEST_CAMERA);
                break;
            case R.id.tv_commit:
                // Commit with no selection only shows a toast.
                if (imagePath.isEmpty()) {
                    ToastUtil.showToast(R.string.upload_photo);
                } else {
                    showProgressLoading();
                    avatarUploader.updateAvatar(imagePath);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner shown before opening the cropper is dismissed here once the cropper covers
        // this screen.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera replies with its file path under "IMG_PATH".
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            imagePath = data.getStringExtra("IMG_PATH");
            if (!imagePath.isEmpty()) {
                showProgressLoading();
                // imagePath already holds the raw path here, so if the crop is cancelled a later
                // commit uploads the uncropped file.
                openCropper();
            }
        } else if (requestCode == REQUEST_CHOOSE_PHOTO && resultCode == RESULT_OK) {
            selectedImage = (ImageItem) data.getSerializableExtra("imageItem");
            if (selectedImage != null) {
                imagePath = selectedImage.imagePath;
                showProgressLoading();
                openCropper();
            }
        } else if (requestCode == ImageCropActivity.REQUEST_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                imagePath = data.getStringExtra("outputPath");
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    ivStorePhoto.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void openCropper() {
        // The cropper is started from mActivity, and its reply comes back with
        // ImageCropActivity.REQUEST_CROP.
        ImageCropActivity.startCrop(mActivity, imagePath);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending work keyed by "user/updateAvatar" before teardown.
        RxApiManager.get().cancel("user/updateAvatar");
        super.onDestroy();
    }
}
