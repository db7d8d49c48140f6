/*
 * Signs a merchant in with a country calling code, phone number and password. ButterKnife fills
 * the fields in initComponents, which also prefills the phone and code from the launching intent.
 * Tapping the place row or the code label opens CountryCodeActivity, and onActivityResult rewrites
 * the "+code" label from its reply. The login tap validates input, reads the code back from that
 * label and posts the hashed password. On code 0 it stores the user, starts CommunicationService,
 * opens ReceivablesActivity and closes this screen and MainActivity.
 */
package com.gartelio.merchant.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.CountryCodeActivity;
import com.gartelio.merchant.activity.CountryEntity;
import com.gartelio.merchant.activity.RegisterActivity;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.LoginModel;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.Md5Util;
import com.gartelio.merchant.util.MoneyUtil;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private String phone;
    private String password;
    public static final int REQUEST_CODE_COUNTRY = 1;

    /**
     * Initial code only: initComponents replaces it with the intent's "phoneZone" extra, which is
     * null when absent, and login reads the code from mPhoneZoneTv rather than from this field.
     */
    private String phoneZone = "86";

    @BindView(R.id.app_common_bar_left_iv)
    ImageView mLeftIv;
    @BindView(R.id.rly_place)
    RelativeLayout mRlyPlace;
    @BindView(R.id.et_phone)
    EditText mPhoneEt;
    @BindView(R.id.phone_zone)
    TextView mPhoneZoneTv;
    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.country_tv)
    TextView country_tv;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves these null; the checks below write to the views only when
            // they hold text, otherwise the layout text stays.
            phoneZone = intent.getStringExtra("phoneZone");
            phone = intent.getStringExtra("phone");
        }
        if (MoneyUtil.isNotEmpty(phone)) {
            mPhoneEt.setText(phone);
        }
        if (MoneyUtil.isNotEmpty(phoneZone)) {
            // The leading "+" added here is the character the login branch strips again with
            // substring(1).
            mPhoneZoneTv.setText("+" + phoneZone);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Updates phone and password from the inputs, removing every space, so "138 0013 8000" becomes
     * "13800138000". It checks empty phone, then empty password, then non-digit phone, and shows
     * one toast for the first failure. It returns true only when all three checks pass.
     */
    private boolean checkInput() {
        phone = mPhoneEt.getText().toString().trim().replaceAll(" ", "");
        password = mPasswordEt.getText().toString().trim().replaceAll(" ", "");

        if (MoneyUtil.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.input_phone));
        } else if (MoneyUtil.isEmpty(password)) {
            ToastUtil.showToast(getString(R.string.input_password));
        } else if (!phone.matches("[0-9]+")) { //正则验证输入的格式是否是纯数字
            ToastUtil.showToast(getString(R.string.phone_num_error));
        } else {
            return true;
        }

        return false;
    }

    /**
     * One handler serves five views; the place row and the code label share the country-picker
     * branch.
     */
    @OnClick({R.id.rly_place, R.id.phone_zone, R.id.iv_password_forget, R.id.iv_login, R.id.app_common_bar_left_iv})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.rly_place:
            case R.id.phone_zone:
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // The request code also travels as an extra, alongside the startActivityForResult
                // code.
                intent.putExtra("requestCode", REQUEST_CODE_COUNTRY);
                startActivityForResult(intent, REQUEST_CODE_COUNTRY);
                break;
            case R.id.iv_password_forget:
                Intent intentReg = new Intent(this, RegisterActivity.class);
                // Opened from the forgotten-password button with "which" set to 1 and the phone
                // text as typed, before any space stripping.
                intentReg.putExtra("which", 1);
                intentReg.putExtra("phone", mPhoneEt.getText().toString().trim());
                startActivity(intentReg);
                break;
            case R.id.iv_login:
                if (checkInput()) {
                    showProgressLoading();
                    Map<String, Object> maps = new HashMap<>();
                    // Drops the first character, the "+" written by initComponents or
                    // onActivityResult, so "+86" sends "86"; the label must keep that prefix or a
                    // digit would be lost.
                    phoneZone = mPhoneZoneTv.getText().toString().substring(1);
                    maps.put("uuid", AppUtils.getUuid(this));
                    maps.put("phoneZone", phoneZone);
                    maps.put("phone", phone);
                    // Only the hex MD5 digest of the trimmed password is sent, not the typed text.
                    maps.put("password", Md5Util.md5Hex(password));
                    ApiClient.getInstance().postWithResult("user/signInAsMerchant", maps, new ResponseResultCallBack<LoginModel>() {
                        @Override
                        public void onNext(Object tag, int code, String message, LoginModel loginData) {
                            handleLoginResult(tag, code, message, loginData);
                        }

                        public void handleLoginResult(Object tag, int code, String message, LoginModel loginData) {
                            // The spinner is dismissed first so it closes on success and on a
                            // non-zero code alike.
                            dismissProgressDialog();
                            // Code 0 is success; any other code only shows the server's message.
                            if (code == 0) {
                                UserInfoManager.setUserInfo(loginData.getUser());
                                SharedPrefs.getInstance().putObject("user_info", loginData.getUser());
                                Intent intent = new Intent();
                                intent.putExtra("sign", "login");
                                intent.putExtra("uid", loginData.getUser().getId());
                                // The service receives the "login" sign and the user's id as
                                // extras.
                                intent.setClass(LoginActivity.this, CommunicationService.class);
                                startService(intent);
                                getToActivity(ReceivablesActivity.class);
                                finish();
                                // Also closes any MainActivity the application tracks under its
                                // simple class name.
                                MerchantApplication.getOrCreateInstance().finishActivity(MainActivity.class.getSimpleName());
                                // finish() only schedules teardown, so this callback keeps running
                                // and still stores the token under "token".
                                SharedPrefs.getInstance().putString("token", loginData.getUser().token);
                            } else {
                                ToastUtil.showToast(message);
                            }
                        }

                        @Override
                        public void onError(Object tag, com.tamic.novate.Throwable e) {
                            // Both onError and onCancel clear the spinner shown before the
                            // request.
                            ToastUtil.showToast(e.getMessage());
                            dismissProgressDialog();
                        }

                        @Override
                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                            dismissProgressDialog();
                        }
                    });
                }
                break;
            case R.id.app_common_bar_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only CountryCodeActivity is started for a result here, so any returned data is read as
        // its CountryEntity under "result".
        if (data != null) {
            CountryEntity countryEntity = (CountryEntity) data.getExtras().get("result");
            // Rewrites the "+code" label that the login branch later parses.
            mPhoneZoneTv.setText("+" + countryEntity.getAreaCode());
            country_tv.setText(countryEntity.getAddressName());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels by the same path string passed to postWithResult before the activity is torn
        // down.
        RxApiManager.get().cancel("user/signInAsMerchant");
        super.onDestroy();
    }
}
