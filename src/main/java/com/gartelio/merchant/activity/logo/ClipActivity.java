/*
 * Shows the image at the "headPath" extra in a ClipImageView and, on the header save button,
 * returns the clipped area to the caller as JPEG bytes. initComponents binds the views before
 * initData loads the bitmap, so the view exists when the bitmap is set.
 */
package com.gartelio.merchant.activity.logo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.AvatarLoader;
import com.gartelio.merchant.view.ClipImageView;

import java.io.ByteArrayOutputStream;

public class ClipActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.clipiv_src_pic)
    ClipImageView clipImageView;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_clip;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);

        tvHeaderRight.setText(R.string.save_photo);
        // Save is dispatched through onClick below, separately from the ButterKnife-bound back
        // button.
        tvHeaderRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String headPath = getIntent().getStringExtra("headPath");
        Bitmap bitmap = AvatarLoader.decodeBitmap(headPath);
        clipImageView.setImageBitmap(bitmap);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_right) {
            Bitmap bm = clipImageView.clip();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100; the bytes go back under the "bitmap" extra with RESULT_OK, so callers
            // must decode them from a byte array.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            Intent intent = new Intent();
            intent.putExtra("bitmap", bytes);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @OnClick(R.id.iv_header_left)
    public void onViewClicked() {
        // Finishing without setResult hands the caller RESULT_CANCELED.
        finish();
    }
}
