/*
 * Collects three images, a store photo and the front and reverse of an ID, and submits them with
 * the merchant details through an upload presenter. The identity strings come from the launching
 * Intent in initData. Each image slot starts either the gallery screen or CameraActivity for a
 * result under its own request code, and onActivityResult files the returned path into
 * uploadFiles. The commit button sends only when all three slots are filled; success opens the
 * completion screen and an error shows a toast. onDestroy passes the request's path string to
 * RxApiManager.cancel.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.help.RequestCodes;
import com.gartelio.merchant.mvp.ImageUploadPresenterImpl;
import com.gartelio.merchant.mvp.ImageUploadView;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ImageUploadView so the presenter built in initComponents can report back through
 * showResult and showError; both first close the progress dialog that the commit opened.
 */
public class AuthenticationStepSecondActivity extends BaseActivity implements ImageUploadView{


    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_store_photo)
    ImageView ivStorePhoto;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;
    @BindView(R.id.iv_identy_catch_photo)
    ImageView ivIdentyCatchPhoto;
    @BindView(R.id.tv_catch_upload)
    TextView tvCatchUpload;
    @BindView(R.id.iv_catch_camera)
    ImageView ivCatchCamera;
    @BindView(R.id.rl_catch_camera)
    RelativeLayout rlCatchCamera;
    @BindView(R.id.iv_identy_reverse_photo)
    ImageView ivIdentyReversePhoto;
    @BindView(R.id.tv_reverse_upload)
    TextView tvReverseUpload;
    @BindView(R.id.iv_reverse_camera)
    ImageView ivReverseCamera;
    @BindView(R.id.rl_reverse_camera)
    RelativeLayout rlReverseCamera;
    private ImageUploadPresenterImpl presenter;
    /**
     * Read once from the launching Intent extras "name", "account", "corporationName" and
     * "corporationId", then handed unchanged to uploadImages; an absent extra leaves the field
     * null.
     */
    private String userName, account, corporationName, corporationId;

    private boolean storeSelected, frontSelected, reverseSelected;

    /**
     * Keyed by slot: "photo", "front" and "reverse". Choosing a new image for a slot replaces its
     * old entry, so the size counts filled slots from 0 to 3, and that count is what the commit
     * check reads.
     */
    private Map<String, File> uploadFiles = new HashMap<>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_authentication_step_second;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        presenter = new ImageUploadPresenterImpl(this);
        setTitle(R.string.authentication_title);
        tvNext.setText(R.string.authen_commit);
        setReturnBtnEnable();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        account = intent.getStringExtra("account");
        corporationName = intent.getStringExtra("corporationName");
        corporationId = intent.getStringExtra("corporationId");
    }

    @Override
    public void showResult(Object info) {
        dismissProgressDialog();
        Intent intent = new Intent(this, AuthenticationStepCompletActivity.class);
        intent.putExtra("isAuthening", true);
        startActivity(intent);
    }

    @Override
    public void showError(com.tamic.novate.Throwable e) {
        dismissProgressDialog();
        ToastUtil.showToast(e.getMessage());
    }

    @OnClick({R.id.tv_next, R.id.tv_upload, R.id.rl_camera, R.id.tv_catch_upload, R.id.rl_catch_camera, R.id.tv_reverse_upload, R.id.rl_reverse_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // store photo, front and reverse of the ID card are all required
                if (uploadFiles.size() == 3) {
                    showProgressLoading();
                    // The first argument is the same string that onDestroy passes to
                    // RxApiManager.cancel.
                    presenter.uploadImages("certRecords/certifyMerchant", userName, account, corporationName, corporationId, uploadFiles);
                } else {
                    ToastUtil.showToast(R.string.authentication_toast);
                }
                break;
            // Each slot has a gallery button and a camera area, and the six request codes tell
            // onActivityResult which slot the returned image belongs to.
            case R.id.tv_upload:
                Intent uploadIntent = new Intent(this, ChoosePhotoActivity.class);
                startActivityForResult(uploadIntent, RequestCodes.STORE_UPLOAD);
                break;
            case R.id.rl_camera:
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraIntent, RequestCodes.STORE_CAMERA);
                break;
            case R.id.tv_catch_upload:
                Intent uploadCatchIntent = new Intent(this, ChoosePhotoActivity.class);
                startActivityForResult(uploadCatchIntent, RequestCodes.CATCH_UPLOAD);
                break;
            case R.id.rl_catch_camera:
                Intent cameraCatchIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraCatchIntent, RequestCodes.CATCH_CAMERA);
                break;
            case R.id.tv_reverse_upload:
                Intent uploadReverseIntent = new Intent(this, ChoosePhotoActivity.class);
                startActivityForResult(uploadReverseIntent, RequestCodes.REVERSE_UPLOAD);
                break;
            case R.id.rl_reverse_camera:
                Intent cameraReverseIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraReverseIntent, RequestCodes.REVERSE_CAMERA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because the path starts empty, a null data Intent, or one carrying neither extra, stores
        // nothing; the outcome depends on these extras, not on resultCode.
        String path = "";
        if (data != null) {
            // The gallery screen sends back a serialized ImageItem, while CameraActivity sends
            // "IMG_PATH"; if both were present, IMG_PATH would win because it is read second.
            if (data.hasExtra("imageItem")) {
                path = ((ImageItem) data.getSerializableExtra("imageItem")).imagePath;
            }
            if (data.hasExtra("IMG_PATH")) {
                path = data.getStringExtra("IMG_PATH");
            }
        }
        if (!path.isEmpty()) {
            // For example, a STORE_CAMERA result shows the shot in ivStorePhoto and maps "photo"
            // to its file, and a later STORE_UPLOAD result overwrites both; a request code
            // matching no slot is ignored.
            if (requestCode == RequestCodes.STORE_UPLOAD || requestCode == RequestCodes.STORE_CAMERA) {
                ImageLoader.loadImage(this, path, ivStorePhoto);
                uploadFiles.put("photo", new File(path));
            } else if (requestCode == RequestCodes.CATCH_UPLOAD || requestCode == RequestCodes.CATCH_CAMERA) {
                ImageLoader.loadImage(this, path, ivIdentyCatchPhoto);
                uploadFiles.put("front", new File(path));
            }else if(requestCode == RequestCodes.REVERSE_UPLOAD || requestCode == RequestCodes.REVERSE_CAMERA){
                ImageLoader.loadImage(this, path, ivIdentyReversePhoto);
                uploadFiles.put("reverse", new File(path));
            }
        }
    }

    @Override
    protected void onDestroy() {
        RxApiManager.get().cancel("certRecords/certifyMerchant");
        super.onDestroy();
    }
}
