/*
 * Collects a new promotion activity (title, prize, prize count, like requirement, start and end
 * time, linked merchant and photos), validates it and hands it to the upload presenter.
 * initComponents binds the views and attaches the presenter, and initData then builds the shared
 * time picker and the photo grid on those bound views, so it needs initComponents to have run
 * first. The merchant choice and new photos both come back through onActivityResult, which updates
 * merchantId and imageItems. The submit branch of onClick later reads both. The presenter answers
 * through showUploadSuccess or onFailure, and onDestroy unbinds the views and detaches it.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.TimePickerView;
import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.PhotoGridAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.dialog.ChoosePicDialog;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.help.ItemClickListener;
import com.gartelio.merchant.help.RequestCodes;
import com.gartelio.merchant.model.PromotionMerchantModel;
import com.gartelio.merchant.mvp.MerchantUploadContract;
import com.gartelio.merchant.mvp.MerchantUploadPresenterImpl;
import com.gartelio.merchant.util.SpacingItemDecoration;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UIViewUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新增活动
 */
public class AddActivityActivity extends BaseActivity implements MerchantUploadContract.MerchantUploadView,
        ItemClickListener<ImageItem> {
    public static final int MAX_PHOTO_COUNT = 10;
    @BindView(R.id.et_activity_title)
    EditText mEtTitle;
    @BindView(R.id.et_activity_prize)
    EditText mEtPrize;
    @BindView(R.id.et_activity_prize_count)
    EditText mEtPrizeCount;
    @BindView(R.id.et_activity_like_requirement)
    EditText mEtLikeRequire;
    @BindView(R.id.tv_activity_start_time_day)
    TextView mTvStartTimeDay;
    @BindView(R.id.tv_activity_start_time_hour)
    TextView mTvStartTimeHour;
    @BindView(R.id.tv_activity_end_time_day)
    TextView mTvEndTimeDay;
    @BindView(R.id.tv_activity_end_time_hour)
    TextView mTvEndTimeHour;
    @BindView(R.id.recyclerView_product_photo)
    RecyclerView mRvPhoto;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_activity_merchant)
    TextView mTvType;
    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    @BindView(R.id.layout_add)
    LinearLayout mLayoutAdd;
    /**
     * Single picker shared by the start and end rows; startTimeSelected decides which pair of text
     * views a chosen time fills.
     */
    private TimePickerView timePicker;
    /**
     * Grid data: picked photos first, then one trailing null entry whose click opens the photo
     * chooser, so a size of 1 means no photo has been picked.
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Refilled from imageItems just before publishing, so the upload matches what the grid still
     * shows.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * -1 means no merchant chosen yet; it is set from the result of request 206 and checked at
     * submit.
     */
    private int merchantId = -1;
    /**
     * True while the picker was opened from the start-time row, false for the end-time row.
     */
    private boolean startTimeSelected = false;

    private PhotoGridAdapter photoAdapter;
    private MerchantUploadPresenterImpl presenter;
    private Unbinder unbinder;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_add_activity;
    }

    @Override
    protected void initComponents() {
        // Binding must come before anything touches the view fields; the returned Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // The grid does not start its own nested scroll inside the page.
        mRvPhoto.setNestedScrollingEnabled(false);
        presenter = new MerchantUploadPresenterImpl();
        // Pairs with detachView in onDestroy, so presenter callbacks have a view for this screen's
        // lifetime.
        presenter.attachView(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.s_add_activity);
        initTimePicker();
        // Numeric keyboard for both counts; the watchers below also cap each at 8 characters.
        mEtPrizeCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtLikeRequire.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtPrizeCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString();
                // Cuts anything past 8 characters, e.g. a pasted 1234567890 becomes 12345678.
                // setText fires this watcher again, but the new length is 8, so it stops there.
                if (!TextUtils.isEmpty(s) && s.length() > 8) {
                    s = s.substring(0, 8);
                    mEtPrizeCount.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtLikeRequire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString();
                // Same 8-character cap as the prize count.
                if (!TextUtils.isEmpty(s) && s.length() > 8) {
                    s = s.substring(0, 8);
                    mEtLikeRequire.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The null entry goes in before the adapter is built; photos are later inserted at index
        // 0, so it always stays last.
        imageItems.add(null);
        // Three photos per row.
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhoto.addItemDecoration(new SpacingItemDecoration(0, 0, 0, 0,
                com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(this, 20.0F), 0));
        photoAdapter = new PhotoGridAdapter(this, imageItems);
        mRvPhoto.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this);
    }

    private void initTimePicker() {
        // The picker opens on the current time and only allows times from now up to one year
        // ahead.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // One callback serves both rows; the flag set in onClick picks the target views.
                if (startTimeSelected) {
                    updateDateViews(date, mTvStartTimeDay, mTvStartTimeHour);
                } else {
                    updateDateViews(date, mTvEndTimeDay, mTvEndTimeHour);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    private void updateDateViews(Date date, TextView tvTimeDay, TextView tvTimeHour) {
        // Day and time go into separate views; submit joins them back as "yyyy-MM-dd HH:mm" for
        // parsing.
        tvTimeDay.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        tvTimeHour.setText(new SimpleDateFormat("HH:mm").format(date));
    }

    @OnClick({R.id.tv_submit, R.id.tv_cancel, R.id.tv_activity_merchant, R.id.layout_start_time,
            R.id.layout_end_time, R.id.iv_add, R.id.rl_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_start_time:
                // The row is recorded before showing the picker because onTimeSelect reads the
                // flag only after the user confirms.
                startTimeSelected = true;
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.layout_end_time:
                startTimeSelected = false;
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.tv_activity_merchant:
                Intent intent = new Intent(AddActivityActivity.this, ActivityTypeActivity.class);
                // 206 is matched in onActivityResult to read the chosen merchant.
                startActivityForResult(intent, 206);
                break;
            //拍照选择
            case R.id.iv_add:
                // Same path as tapping the grid's null entry.
                onItemClick(null);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_submit:
                // Checks run in this order and stop at the first failure, each with its own toast:
                // title, prize, prize count, like count, start day, end day, time order, merchant,
                // photos.
                String title = mEtTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(R.string.s_input_activity_title);
                    return;
                }

                String prize = mEtPrize.getText().toString().trim();
                if (TextUtils.isEmpty(prize)) {
                    ToastUtil.showToast(R.string.s_input_activity_gift);
                    return;
                }

                String prizeCount = mEtPrizeCount.getText().toString().trim();
                if (TextUtils.isEmpty(prizeCount)) {
                    ToastUtil.showToast(R.string.s_input_activity_gift_count);
                    return;
                }

                String likeCount = mEtLikeRequire.getText().toString().trim();
                if (TextUtils.isEmpty(likeCount)) {
                    ToastUtil.showToast(R.string.s_input_activity_like_count);
                    return;
                }

                String startDay = mTvStartTimeDay.getText().toString().trim();
                if (TextUtils.isEmpty(startDay)) {
                    ToastUtil.showToast(R.string.s_input_activity_start_time);
                    return;
                }

                String endDay = mTvEndTimeDay.getText().toString().trim();
                if (TextUtils.isEmpty(endDay)) {
                    ToastUtil.showToast(R.string.s_input_activity_end_time);
                    return;
                }

                String startTime = mTvStartTimeHour.getText().toString().trim();
                String endTime = mTvEndTimeHour.getText().toString().trim();
                //时间判断
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // A start later than the end is rejected and equal times pass, e.g. start
                    // 10:30 and end 09:00 on the same day shows the time toast. If parsing throws,
                    // the stack trace is printed and the remaining checks still run.
                    Date startDate = sdf.parse(startDay + " " + startTime);
                    Date endDate = sdf.parse(endDay + " " + endTime);

                    if (startDate.getTime() > endDate.getTime()) {
                        ToastUtil.showToast(R.string.s_time_judge);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The merchant is checked after the times, so a missing merchant is reported only
                // once the time fields pass.
                if (merchantId == -1) {
                    ToastUtil.showToast(getString(R.string.s_activity_relative_merchant));
                    return;
                }

                // Size 1 means only the null entry is left, so no photo was picked.
                if (imageItems.size() == 1) {
                    ToastUtil.showToast(R.string.s_choose_photo);
                    return;
                }
                // The loading dialog is dismissed in showUploadSuccess or onFailure.
                showProgressLoading();
                // The grid's delete removes from imageItems only: send the photos it still holds.
                imageFiles.clear();
                for (ImageItem item : imageItems) {
                    if (item != null) {
                        imageFiles.add(new File(item.imagePath));
                    }
                }
                // Both times get ":00" appended, so the presenter receives "yyyy-MM-dd HH:mm:ss"
                // strings, e.g. "09:00" is sent as "09:00:00" after its day.
                presenter.publishActivity(title, String.valueOf
                        (merchantId), 1, likeCount, prize, prizeCount, startDay + " " + startTime + ":00", endDay + " " + endTime + ":00", imageFiles);
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Pairs with attachView in initComponents.
        presenter.detachView();
    }

    @Override
    public void onItemClick(ImageItem item) {
        if (item == null) {
            // The count passed to the chooser is 5 minus the photos already picked. imageItems
            // includes the null entry, so with 2 photos the size is 3 and 5 - 3 + 1 = 3. A click
            // on an existing photo does nothing here.
            showPhotoChooser(5 - imageItems.size() + 1, true, RequestCodes.REQUEST_CAMERA, RequestCodes.REQUEST_PHOTO);
        }
    }

    private void showPhotoChooser(final int count, final boolean multiMode, final int cameraRequestCode, final int photoRequestCode) {
        // The dialog only routes. Camera and gallery each start their own activity with the
        // caller's request code, and the result comes back in onActivityResult.
        final ChoosePicDialog dialog = new ChoosePicDialog(this);
        dialog.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(AddActivityActivity.this, CameraActivity.class);
                startActivityForResult(intent, cameraRequestCode);
            }
        });
        dialog.setPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(AddActivityActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("count", count);
                intent.putExtra("multiMode", multiMode);
                startActivityForResult(intent, photoRequestCode);
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_PHOTO && resultCode == RESULT_OK) {
            //相册选择
            if (data != null) {
                // Picked images go to the front, so the null entry stays last.
                ArrayList<ImageItem> imgs = (ArrayList<ImageItem>) data.getSerializableExtra("selectList");
                imageItems.addAll(0, imgs);
                for (ImageItem imageItem : imgs) {
                    imageFiles.add(new File(imageItem.imagePath));
                }
                // Anything beyond the null entry means photos exist, so the grid is shown and the
                // empty add layout hidden. Otherwise it is the reverse, e.g. an empty selection
                // leaves size 1 and keeps the add layout.
                if (imageItems.size() > 1) {
                    UIViewUtil.showViews(mRvPhoto);
                    UIViewUtil.hideViews(mLayoutAdd);
                } else {
                    UIViewUtil.hideViews(mRvPhoto);
                    UIViewUtil.showViews(mLayoutAdd);
                }
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == RequestCodes.REQUEST_CAMERA && resultCode == RESULT_OK) {
            //拍照
            if (data != null) {
                // CameraActivity returns one path under IMG_PATH; it is wrapped in an ImageItem
                // and inserted at the front like gallery picks.
                String imgPath = data.getStringExtra("IMG_PATH");
                ImageItem item = new ImageItem();
                item.imagePath = imgPath;
                imageItems.add(0, item);
                imageFiles.add(new File(imgPath));
                if (imageItems.size() > 1) {
                    UIViewUtil.showViews(mRvPhoto);
                    UIViewUtil.hideViews(mLayoutAdd);
                } else {
                    UIViewUtil.hideViews(mRvPhoto);
                    UIViewUtil.showViews(mLayoutAdd);
                }
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 206 && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen entry supplies both the label shown and the id that clears the
                // merchantId == -1 check at submit.
                PromotionMerchantModel.ListBean typeModel = (PromotionMerchantModel.ListBean)
                        data.getSerializableExtra("promotionItem");
                mTvType.setText(typeModel.getName());
                merchantId = typeModel.getId();
            }
        }
    }

    @Override
    public void showUploadSuccess() {
        // Hides the loading shown at submit, then reports RESULT_OK to the starting screen and
        // closes.
        dismissProgressDialog();
        ToastUtil.showToast(R.string.s_activity_submit_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(String code, String error) {
        // Shows the presenter's error text; nothing is cleared, so the form stays filled for
        // another try.
        dismissProgressDialog();
        ToastUtil.showToast(error);
    }

    @Override
    public void onComplete() {

    }
}
