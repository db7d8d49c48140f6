/*
 * Collects a new password twice and posts it, together with the phone and SMS values from the
 * launching Intent, either to recover a merchant password or to sign up as a merchant. onCreate
 * binds the views, then initData copies the extras into fields and wires the click listeners.
 * onClick checks the two entries, hashes the password with MD5 and picks the endpoint from
 * flowType. On success it opens LoginActivity with the phone zone and number and finishes; on
 * failure it shows the server message and stays. Each eye icon keeps its shown/hidden state in its
 * view tag.
 */
package com.gartelio.merchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.MoneyUtil;
import com.gartelio.merchant.util.Md5Util;
import com.gartelio.merchant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PasswordSetActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.app_common_bar_left_iv) ImageView mLeftIv;
    @BindView(R.id.app_common_bar_right_tv) TextView mTvRight;
    @BindView(R.id.et_set_pd) EditText mPasswordSetEt;
    @BindView(R.id.et_confirm_pd) EditText mConfirmPasswordEt;
    @BindView(R.id.iv_password_eye1) ImageView mPasswordSetEyeIv;
    @BindView(R.id.iv_password_eye2) ImageView mConfirmPasswordEyeIv;

    /**
     * 手机区号
     */
    private String phoneZone;
    /**
     * 短信获取Id
     */
    private String smsId;
    /**
     * 短信Code
     */
    private String smsCode;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 1、找回密码  其他、注册商家
     */
    private int flowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set);
        // Binding must come before initData, because initData calls methods on the bound views at
        // once.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        // Without an Intent the fields keep their defaults: null strings, 0 for both coordinates
        // and flowType 0, which means the sign-up flow.
        if (intent != null) {

            phoneZone = intent.getStringExtra("phoneZone");
            smsId = intent.getStringExtra("smsId");
            smsCode = intent.getStringExtra("smsCode");
            phone = intent.getStringExtra("phone");
            longitude = intent.getDoubleExtra("longitude", 0);
            latitude = intent.getDoubleExtra("latitude", 0);
            // Only the value 1 selects password recovery; a missing "which" extra gives 0 and so
            // the sign-up flow.
            flowType = intent.getIntExtra("which", 0);
        }

        mLeftIv.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvRight.setText(R.string.s_next);
        mTvRight.setVisibility(View.VISIBLE);

        // The tag means "plain text is shown now". togglePasswordVisible unboxes it with a cast,
        // so it has to be set before the first click, or a null tag would throw.
        mPasswordSetEyeIv.setTag(false);
        mPasswordSetEyeIv.setOnClickListener(this);
        mConfirmPasswordEyeIv.setTag(false);
        mConfirmPasswordEyeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_password_eye1:

                togglePasswordVisible(v, mPasswordSetEt);
                break;

            case R.id.iv_password_eye2:

                togglePasswordVisible(v, mConfirmPasswordEt);
                break;

            case R.id.app_common_bar_left_iv:
                finish();
                break;

            case R.id.app_common_bar_right_tv:
                // Both entries are trimmed first, so surrounding spaces are neither counted nor
                // sent: " abc123 " is checked and hashed as "abc123".
                String passwordSet = mPasswordSetEt.getText().toString().trim();
                String passwordConfirm = mConfirmPasswordEt.getText().toString().trim();

                if (MoneyUtil.isEmpty(passwordSet)) {
                    ToastUtil.showToast(R.string.pwd_empty);
                    return;
                }
                // The minimum applies to the trimmed text: 5 characters fails, 6 passes, and there
                // is no upper limit.
                if (passwordSet.length() < 6) {
                    ToastUtil.showToast(R.string.pwd_limit);
                    return;
                }
                if (MoneyUtil.isEmpty(passwordConfirm)) {
                    ToastUtil.showToast(R.string.comfirm_pwd_empty);
                    return;
                }
                // The checks run in order and return at the first failure, so only one message is
                // shown per tap.
                if (!passwordSet.equals(passwordConfirm)) {
                    ToastUtil.showToast(R.string.pwd_different);
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("phoneZone", phoneZone);
                params.put("smsId", smsId);
                params.put("smsCode", smsCode);
                params.put("phone", phone);
                // Only the MD5 hex digest of the trimmed password goes into the request body.
                params.put("password", Md5Util.md5Hex(passwordSet));

                String path;
                // Both flows send the same phone, SMS and password fields; only sign-up adds the
                // coordinates, which are 0 when the extras were missing.
                if (flowType == 1) {
                    path = "user/retrieveMerchantPwd";
                } else {
                    path = "user/signUpAsMerchant";
                    params.put("longitude", longitude);
                    params.put("latitude", latitude);
                }
                ApiClient.getInstance().postJson(path, params, new ResponseHttpCallback() {
                    @Override
                    public void onNext(String json, String msg) {

                        // flowType is not changed after initData, so the success message always
                        // matches the path the request was sent to.
                        if (flowType == 1) {
                            ToastUtil.showToast(R.string.s_retrieve_pwd_success);
                        } else {
                            ToastUtil.showToast(R.string.s_register_success);
                        }

                        // LoginActivity gets only the phone zone and number, and finish() takes
                        // this screen off the back stack.
                        Intent intent = new Intent();
                        intent.putExtra("phoneZone",phoneZone);
                        intent.putExtra("phone",phone);
                        intent.setClass(PasswordSetActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int type, String errorMsg) {
                        // A failure only shows errorMsg, so both entries stay filled and another
                        // tap sends the request again.
                        ToastUtil.showToast(errorMsg);
                    }
                });
                break;
        }
    }

    /**
     * Switches one EditText between visible-password and password input types, based on the
     * Boolean tag of the clicked eye icon, then stores the flipped state back in that tag.
     */
    private void togglePasswordVisible(View view, EditText editText) {

        boolean isVisible = (boolean) view.getTag();

        if (!isVisible) {
            // 显示成明文
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable editable = editText.getText();
            // The cursor is put at the end of the text after the input type changes, so typing
            // carries on after the existing characters.
            Selection.setSelection(editable, editable.length());
        } else {
            // 隐藏成密文
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable editable = editText.getText();
            Selection.setSelection(editable, editable.length());
        }
        view.setTag(!isVisible);
    }
}
