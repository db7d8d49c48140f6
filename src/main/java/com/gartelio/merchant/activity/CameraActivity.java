/*
 * Runs a full-screen camera preview, takes one picture and returns the saved file's path to the
 * caller. The camera follows the screen and surface lifecycle: onResume and switchCamera open it,
 * the surface callbacks and onResume start the preview, and onPause or surface destruction release
 * it and leave camera null. The shutter works only while previewReady is set, and it applies the
 * flash mode chosen by toggleFlash. It then shoots at once, or, when countdown is above zero,
 * counts down on a worker thread through countdownHandler. The picture callback scales and crops
 * the photo to the preview, saves it and finishes with the path as the result.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.AvatarLoader;
import com.gartelio.merchant.util.CameraHelper;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;
    @BindView(R.id.layout_bottom)
    View mLayoutBottom;
    /**
     * Null whenever no camera is held: before onResume, after a failed open and after
     * releaseCamera.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    // 闪光灯模式
    private int flashMode = 0;
    /**
     * 1 selects a square crop in takePhoto; any other value, including the default 0, keeps a 3:4
     * strip from the top.
     */
    private int cropMode;
    private int orientation;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by initPreview to half the height left after the square frame, the bottom bar and a 44dp
     * bar. For a 1080x1920 screen with a 300px bottom bar and 44dp as 132px, this is (1920 - 1080
     * - 300 - 132) / 2 = 204.
     */
    private int previewTop;
    /**
     * Screen-pixel height of the full-width preview, set in configureCamera from the ratio of the
     * chosen preview size.
     */
    private int previewHeight;
    private int bottomHeight;
    /**
     * True only between a successful startPreview and the next shot or release; the shutter is
     * ignored while it is false.
     */
    private boolean previewReady = false;
    /**
     * Passed to Camera.open, starting at 0; switchCamera steps it through the device's camera ids.
     */
    private int cameraId = 0;
    // 定时拍摄
    private int countdown;
    private boolean countingDown;
    /**
     * Created with the activity, so messages sent from the countdown thread are handled on the
     * main thread. Message 1 means the count was interrupted, and message 2 is a tick that shoots
     * once countdown has reached 0.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countingDown = false;
                    break;
                case 2:
                    if (countdown > 0) {

                    }
                    try {
                        if (countdown == 0) {
                            takePhoto();
                            countingDown = false;
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @BindView(R.id.iv_light)
    ImageView iv_light;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        initPreview();
    }

    @Override
    protected void initData() {

        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash(v);
            }
        });

    }

    public void initPreview() {
        // Registering this activity as the holder's callback is what drives surfaceCreated,
        // surfaceChanged and surfaceDestroyed.
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);
        bottomHeight = (int) getResources().getDimension(R.dimen.d_camera_bottom_height);
        previewTop = (screenHeight - screenWidth - bottomHeight - DisplayUtil.dpToPx(this, 44.0F)) / 2;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped first because configureCamera changes the preview size. No camera
        // is held after a failed open.
        if (camera != null)
            camera.stopPreview();
        startPreview(camera, holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts only if a camera is already open; otherwise startPreview returns at
        // once.
        startPreview(camera, holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is in the background, and onResume
        // reopens it because camera is then null.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening only when camera is null keeps this screen from opening a camera it already
        // holds.
        if (camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
        }

    }

    @OnClick({
            R.id.iv_camera, R.id.camera_frontback })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_camera:
                // previewReady is cleared right after the shutter is handled, so further taps do
                // nothing until a preview starts again.
                if (previewReady) {
                    if (countdown == 0) {
                        // 拍摄
                        switch (flashMode) {
                            case 0:
                                CameraHelper.getInstance().setFlashOff(camera);
                                break;

                            case 1:
                                CameraHelper.getInstance().setFlashTorch(camera);
                                break;

                            case 2:
                                CameraHelper.getInstance().setFlashAuto(camera);
                                break;
                        }
                        takePhoto();
                    } else {
                        // 定时拍摄
                        countingDown = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // With countdown at 3, the thread posts a tick after 1, 2 and 3
                                // seconds, and only the third finds countdown at 0, so the handler
                                // shoots then. An interrupt posts message 1 and ends the thread.
                                while (countdown > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        countdownHandler.sendEmptyMessage(1);
                                        return;
                                    }
                                    countdown--;
                                    countdownHandler.sendEmptyMessage(2);
                                }
                            }
                        }).start();
                    }
                    previewReady = false;
                }
                break;

            case R.id.camera_frontback:
                switchCamera();
                break;
        }

    }

    private void takePhoto() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                previewReady = false;
                // The JPEG bytes are decoded, then turned upright for cameraId before scaling.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // 缩放原始图片，得到和预览尺寸大小相同的图片
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(CameraHelper.getInstance().getOrientedBitmap(cameraId, bitmap), screenWidth, previewHeight, true);
                Bitmap finallyBitmap = null;
                // In the 1080x1920 example with previewTop at 204, cropMode 1 cuts a 1080x1080
                // square starting at y = 204 + 132 = 336.
                if (cropMode == 1) {
                    // 裁剪，对应预览部分截取相应图片，得到最终上传的图片
                    finallyBitmap = Bitmap.createBitmap(scaledBitmap, 0, previewTop + DisplayUtil.dpToPx(CameraActivity.this, 44.0F), screenWidth, screenWidth);
                } else {
                    // Otherwise the height is a 3:4 share of the width, 1080 * 4 / 3 = 1440,
                    // capped at the scaled height, so a 1200-pixel-tall image gives 1080x1200.
                    int height = screenWidth * 4 / 3;
                    if (height >= scaledBitmap.getHeight()) {
                        height = scaledBitmap.getHeight();
                    }
                    finallyBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, screenWidth, height);
                }
                // The file goes in the app's own external DCIM folder, named by the current time
                // in milliseconds.
                String path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + System.currentTimeMillis() + ".jpeg";
                AvatarLoader.saveBitmap(CameraActivity.this, finallyBitmap, path, 100);
                // 释放图片内存
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!finallyBitmap.isRecycled()) {
                    finallyBitmap.recycle();
                }
                // IMG_PATH is the extra AuthenticationStepSecondActivity reads back; the width and
                // height extras report the scaled size, not the cropped one.
                Intent intent = new Intent();
                intent.putExtra("IMG_PATH", path);
                intent.putExtra("PIC_WIDTH", screenWidth);
                intent.putExtra("PIC_HEIGHT", previewHeight);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 切换闪光灯模式
     *
     * @param view
     */
    public void toggleFlash(View view) {
        // Flash is refused while cameraId points at a front-facing camera, and this check comes
        // before the null check on camera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            ToastUtil.showToast("请切换为后置摄像头开启闪光灯");
            return;
        }
        if (camera == null)
            return;
        Camera.Parameters parameters;
        parameters = camera.getParameters();
        // Each call moves one step around off, torch, auto and back to off, and applies the new
        // mode at once.
        switch (flashMode) {
            case 0:
                flashMode = 1;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 常亮
                camera.setParameters(parameters);
                break;

            case 1:
                flashMode = 2;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);// 自动
                camera.setParameters(parameters);
                break;

            case 2:
                flashMode = 0;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭
                camera.setParameters(parameters);
                break;
        }
    }

    /**
     * 取消拍照（关闭）
     *
     * @param view
     */
    @OnClick(R.id.ll_cancel)
    public void cancel(View view) {
        finish();
    }

    /**
     * The steps run in a fixed order: parameters, display surface, orientation, then start.
     * previewReady becomes true only if all of them succeed, and an IOException leaves it
     * unchanged.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        // openCamera gives null on failure: there is no preview to start.
        if (camera == null)
            return;
        try {
            configureCamera(camera);
            camera.setPreviewDisplay(holder);
            CameraHelper.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
            camera.startPreview();
            previewReady = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the supported size that equals the requested one; otherwise it returns the first
     * size whose width-to-height ratio is closest. An empty list gives null.
     */
    public static Camera.Size findBestPreviewSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> previewSizes) {
        int reqPreviewWidth; // requested width in terms of camera hardware
        int reqPreviewHeight; // requested height in terms of camera hardware

        // Camera sizes are given in landscape, so a portrait request swaps width and height before
        // comparing.
        if (isPortrait) {
            reqPreviewWidth = surfaceHeight;
            reqPreviewHeight = surfaceWidth;
        } else {
            reqPreviewWidth = surfaceWidth;
            reqPreviewHeight = surfaceHeight;
        }

        // Adjust surface size with the closest aspect-ratio
        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        // For a 1080x1920 portrait surface the target is 1920x1080, a ratio of about 1.778, so
        // 1280x720 (1.778) beats 640x480 (1.333); a listed 1920x1080 would be returned at once.
        for (Camera.Size size : previewSizes) {
            if (size.width == reqPreviewWidth && size.height == reqPreviewHeight) {
                return size;
            }
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);


            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        return retSize;
    }

    private void configureCamera(Camera camera) {
        if (camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();

        // Continuous picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Called with true and the portrait screen size, so the preview matches the screen's
        // shape.
        Camera.Size previewSize = findBestPreviewSize(true, screenWidth, screenHeight, parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 照片尺寸和预览尺寸保持一致: the supported picture size equal to the preview size, else the
        // one closest to its ratio.
        Camera.Size pictureSize = findBestPreviewSize(false, previewSize.width, previewSize.height, parameters.getSupportedPictureSizes());
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        camera.setParameters(parameters);

        // The landscape preview's width-over-height ratio is applied to the screen width: 1080 *
        // 1280 / 720 = 1920 for a 1280x720 preview. takePhoto scales pictures to this height.
        previewHeight = screenWidth * previewSize.width / previewSize.height;
    }

    /**
     * 停止预览并释放摄像头;
     */
    private void releaseCamera() {
        if (camera != null) {
            // Order is callback cleared, preview stopped, then release. The field is set to null
            // so onResume opens a new camera, and no shot is taken until a preview starts again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewReady = false;
        }
    }

    /**
     * 打开摄像头
     *
     * @param id 0为后置摄像头,1为前置摄像头
     * @return 打开失败时为null
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        try {
            // Camera.open throws when the id is missing or the camera is busy; the exception is
            // caught and null is returned, which startPreview then skips.
            camera = Camera.open(id);
        } catch (Exception e) {
        }
        return camera;
    }

    public void switchCamera() {
        releaseCamera();
        // The id wraps around the device's camera count, so with two cameras it goes 0, 1, 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        camera = openCamera(cameraId);
        if (surfaceHolder != null) {
            startPreview(camera, surfaceHolder);
        }

    }

}
