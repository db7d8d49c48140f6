/*
 * Edits one store field on a single screen: the name, the address or the phone number, depending
 * on the launch extras. isStoreName takes priority over isPlace, and when neither is set the
 * screen edits the phone. Confirm trims and validates the input, shows a progress dialog and calls
 * the matching UserProfilePresenter method. The presenter answers through showResult or showError.
 * showResult returns the submitted text to the caller under a key that depends on the mode, then
 * finishes.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.mvp.UserProfilePresenter;
import com.gartelio.merchant.mvp.UserProfileView;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.view.EditLine;
import com.tamic.novate.RxApiManager;

public class UpdateNmeActivity extends BaseActivity implements UserProfileView<Object> {


    @BindView(R.id.el_text_name)
    EditLine elTextName;
    @BindView(R.id.bt_comfirm)
    Button btComfirm;
    /**
     * isStoreName and isPlace choose the mode in initData, onViewClicked and showResult; all three
     * check them in the same order, so their results stay consistent.
     */
    private boolean isStoreName;
    private UserProfilePresenter presenter;

    /**
     * content holds the trimmed text last submitted, and showResult returns it.
     */
    private String storeName, storePhone, storePlace, content = "";
    private boolean isPlace;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_update_nme;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
        presenter = new UserProfilePresenter(this);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Each extra is read only when present, so fields whose extras are missing keep their
        // defaults: false for the flags and null for the strings.
        if (intent.hasExtra("isStoreName")) {
            isStoreName = intent.getBooleanExtra("isStoreName", false);
        }
        if (intent.hasExtra("isPlace")) {
            isPlace = intent.getBooleanExtra("isPlace", false);
        }
        if (intent.hasExtra("storePhone")) {
            storePhone = intent.getStringExtra("storePhone");
        }
        if (intent.hasExtra("storeName")) {
            storeName = intent.getStringExtra("storeName");
        }
        if (intent.hasExtra("storePlace")) {
            storePlace = intent.getStringExtra("storePlace");
        }

        if (isStoreName) {
            setTitle(R.string.seller_name);
            elTextName.setHintContent(R.string.write_store_name);
            elTextName.setInputType(InputType.TYPE_CLASS_TEXT);
            elTextName.setContent(storeName);
        } else if (isPlace) {
            setTitle(R.string.seller_place);
            elTextName.setHintContent(R.string.write_seller_place);
            elTextName.setInputType(InputType.TYPE_CLASS_TEXT);
            elTextName.setContent(storePlace);
        } else {
            setTitle(R.string.seller_phone);
            elTextName.setHintContent(R.string.write_seller_phone);
            elTextName.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The phone is prefilled only when it is non-empty and differs from the
            // R.string.nowrite text, so that placeholder never appears as editable content and the
            // hint shows instead.
            if (!TextUtils.isEmpty(storePhone) && !getString(R.string.nowrite).equals(storePhone)) {
                elTextName.setContent(storePhone);
            }

        }
    }

    @Override
    public void showResult(Object param) {
        dismissProgressDialog();
        Intent intent = new Intent();
        if (isStoreName) {
            // The result key differs by mode: storeName, address or storeTel, and the caller reads
            // the one it expects.
            intent.putExtra("storeName", content);
        } else if (isPlace) {
            intent.putExtra("address", content);
        } else {
            intent.putExtra("storeTel", content);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showError(com.tamic.novate.Throwable error) {
        dismissProgressDialog();
        ToastUtil.showToast(error.getMessage());
    }

    @OnClick({R.id.bt_comfirm, R.id.app_common_bar_left_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_comfirm:
                // content is overwritten on every confirm tap, before validation, so showResult
                // returns whatever was last typed and sent.
                content = elTextName.getContent().trim();
                if (content.isEmpty()) {
                    if (isStoreName) {
                        ToastUtil.showToast(R.string.write_store_name);
                    } else if (isPlace) {
                        ToastUtil.showToast(R.string.write_seller_place);
                    } else {
                        ToastUtil.showToast(R.string.write_seller_phone);
                    }
                    return;
                }
                // Phone mode only accepts text that is digits from start to end after trimming:
                // "0123" passes, while "+86 123" fails on both the plus sign and the inner space.
                if (!isStoreName && !isPlace && !content.matches("[0-9]+")) {
                    ToastUtil.showToast(R.string.phone_num_error);
                    return;
                }

                // The progress dialog stays up until showResult or showError dismisses it.
                showProgressLoading();

                if (isStoreName) {
                    presenter.updateName(content);
                } else if (isPlace) {
                    // Place mode sends the typed address with 0 and 0 as coordinates, since this
                    // screen has no map.
                    presenter.onLocationPicked(content, 0, 0);
                } else {
                    // The three presenter calls are the only requests sent; whichever one runs
                    // must reach showResult or showError for the progress dialog to close.
                    presenter.updateTelephone(content);
                }
                break;
            case R.id.app_common_bar_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under this tag, so leaving mid-request does not leave it
        // running for a closed screen.
        RxApiManager.get().cancel("user/updateUserInfo");
        super.onDestroy();
    }
}
