/*
 * Shows the images of the first folder that ImageManager loads in a grid and returns the user's
 * pick to the caller as an activity result. initData reads the "count" and "multiMode" extras and
 * loads the folders, then builds a SelectableImageAdapter over the imageItems list. showFolder
 * refills that same list in place and notifies the adapter, so the grid redraws without a new
 * adapter. Confirming returns the adapter's current selection. The separate selectedItems list,
 * fed by updateSelection, is only used in onDestroy to clear selection flags.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.SelectableImageAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.help.ImageFolder;
import com.gartelio.merchant.help.ImageItem;
import com.gartelio.merchant.help.ImageManager;
import com.gartelio.merchant.util.EventBusManager;
import com.gartelio.merchant.util.ToastUtil;

import java.util.ArrayList;

/**
 * 多图选择
 */
public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener{

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 1;

    /**
     * This list instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    private ArrayList<ImageFolder> imageFolders;
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private String folderName;
    /**
     * Defaults to 0 when the "count" extra is absent; it is passed to the adapter unchanged.
     */
    private int maxCount;
    private boolean multiMode = false;

    private SelectableImageAdapter adapter;

    private Unbinder unbinder;

    @BindView(R.id.gridView_take_pic)
    GridView mGridView;
    @BindView(R.id.tv_bottom)
    TextView mTvUpload;
    @BindView(R.id.tv_header_mid)
    TextView tv_header_mid;
    @BindView(R.id.iv_header_left)
    ImageView mIvClose;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_take_picture;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        readIntentExtras();
        setupViews();


    }

    public void readIntentExtras() {
        maxCount = getIntent().getIntExtra("count", 0);
        multiMode = getIntent().getBooleanExtra("multiMode", false);
        // The manager is initialised with the application context before loadFolders is called on
        // it.
        ImageManager.getInstance().init(getApplicationContext());
        imageFolders = ImageManager.getInstance().loadFolders(true);
        // Needs the header view bound, which initComponents does before initData runs.
        tv_header_mid.setText(R.string.s_choose_pic);
    }

    public void setupViews() {
        mTvUpload.setText(getString(R.string.s_confirm));
        mIvClose.setOnClickListener(this);
        mTvUpload.setOnClickListener(this);
        mGridView = findViewById(R.id.gridView_take_pic);
        adapter = new SelectableImageAdapter(ChoosePhotoActivity.this,imageItems,maxCount,multiMode);
        mGridView.setAdapter(adapter);
        // Only the first folder is shown. With no folders the grid stays empty and a toast is
        // shown.
        if (imageFolders.size() > 0) showFolder(imageFolders.get(0));
        else ToastUtil.showToast(R.string.s_no_found_photo);
    }

    /**
     * A null folder is ignored. The list is refilled even when adapter is still null; in that case
     * the grid is neither reset nor notified.
     */
    public void showFolder(ImageFolder folder) {
        if (folder != null) {
            folder.selected = true;
            folderName = folder.name;
            if (imageItems != null) {
                imageItems.clear();
                imageItems.addAll(folder.images);
            }
            if (adapter != null){
                mGridView.setSelection(0);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);//注销订阅者
        // Every item recorded through updateSelection gets isSelected set to false before the
        // views are unbound.
        for (ImageItem item : selectedItems) {
            item.isSelected = false;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Expects the caller to have already toggled item.isSelected. Adding the same selected item
     * twice stores it twice, and remove drops only one copy.
     */
    public void updateSelection(ImageItem item) {
        if (item.isSelected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.iv_header_left:
                 finish();
                 break;
             case R.id.tv_bottom:
                 if(adapter != null){
                     // With nothing selected a toast is shown and the screen stays open with no
                     // result set.
                     if(adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
                         ToastUtil.showToast(R.string.s_please_choose_photo);
                         return;
                     }
                     Intent intent = new Intent();
                     // Multi mode returns the whole selection as "selectList". Single mode returns
                     // only the first selected item as "imageItem".
                     if (multiMode){
                         intent.putExtra("selectList", adapter.getSelectedItems());
                     }else{
                         intent.putExtra("imageItem", adapter.getSelectedItems().get(0));
                     }
                     // The result is delivered only on this path; closing via the header button
                     // finishes without setResult.
                     setResult(RESULT_OK, intent);
                     finish();
                 }
                 break;
         }

    }
}
