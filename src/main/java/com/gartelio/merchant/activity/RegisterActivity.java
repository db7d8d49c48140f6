/*
 * Runs the first step of phone sign-up or password recovery. The user enters a phone number,
 * requests an SMS code and types it in, and the code is checked with the server before
 * PasswordSetActivity opens. The "which" extra picks the mode, which sets both the SMS endpoint
 * and the value passed onward. Fields carry data between steps: smsId comes from the send-code
 * response and is required by the verify step, the area-code label set by the country picker feeds
 * both requests, and coordinates from a single location request are forwarded as they are. A
 * Handler-driven countdown blocks repeat code requests for about sixty seconds.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.setup.AgreementAndPolicyActivity;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.callback.LocationCallback;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.LocationHelper;
import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the back icon, Next label, code button and country row. The agreement
 * row and the two text links go through the annotated onViewClicked instead. It also receives
 * location results as the LocationCallback.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, LocationCallback {
    @BindView(R.id.app_common_bar_left_iv)
    ImageView mLeftIv;
    @BindView(R.id.app_common_bar_right_tv)
    TextView mTvRight;
    @BindView(R.id.et_phone)
    EditText mPhoneEt;
    @BindView(R.id.et_number)
    EditText mDentifyNumberEt;
    @BindView(R.id.bt_dentify)
    Button mDentifybt;
    @BindView(R.id.layout_choose_country)
    View mLayoutChooseCountry;
    @BindView(R.id.tv_register_areacode)
    TextView mTvAreaCode;
    @BindView(R.id.iv_register_flag)
    ImageView mIvFlag;
    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_fw)
    TextView tvAgreement;
    @BindView(R.id.tv_ys)
    TextView tvPolicy;
    @BindView(R.id.ll_xy)
    LinearLayout llAgreementCheck;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_register;
    }

    /**
     * -1 means no countdown is running. sendSmsCode sets it to 60, and each tick of
     * countdownRunnable lowers it by one until it is back at -1.
     */
    private int countdownSeconds = -1;
    /**
     * Guard checked first in sendSmsCode, so taps during the countdown send no request. It is
     * cleared only when the countdown reaches -1.
     */
    private boolean counting = false;
    /**
     * Created while the activity is built, so the countdown ticks run on the UI thread and may
     * update the button directly.
     */
    private Handler handler = new Handler();
    /**
     * Id returned by the send-code call. It stays null until a successful response is parsed, and
     * the Next action refuses to continue while it is null.
     */
    private String smsId;
    private String phone;
    /**
     * 0 unless the launching intent says otherwise. 1 selects the password-recovery SMS endpoint,
     * and the value is always forwarded to PasswordSetActivity.
     */
    private int registerType = 0;

    /**
     * Both stay 0.0 until onLocationChanged delivers a fix. Whatever is held when verification
     * succeeds is what gets passed on.
     */
    private double longitude;
    private double latitude;
    private String presetPhone;

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        registerType = getIntent().getIntExtra("which", 0);
        if (getIntent().hasExtra("phone")) {
            // Read before setupViews runs, because setupViews copies it into the phone field.
            presetPhone = getIntent().getStringExtra("phone");
        }
        setupViews();
        // Asks for one fix. The result arrives later through onLocationChanged, so the coordinates
        // may still be zero when the user taps Next.
        startLocating();
    }

    @Override
    protected void initData() {
        // Next starts gray and turns white only when updateSubmitState sees both fields filled and
        // the agreement checked.
        mTvRight.setTextColor(getResources().getColor(R.color.c_gray));
        addPhoneTextWatchers();
    }

    private void setupViews()
    {
        mLeftIv.setOnClickListener(this);
        mTvRight.setText(R.string.s_next);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);
        mDentifybt.setOnClickListener(this);
        mLayoutChooseCountry.setOnClickListener(this);

        if (presetPhone != null) {
            mPhoneEt.setText(presetPhone);
        }
    }

    private void startLocating() {
        LocationHelper helper = new LocationHelper();
        helper.startSingleLocation(this, this);
    }

    /**
     * Starts checked. onViewClicked flips it, and updateSubmitState disables Next while it is
     * false.
     */
    private boolean agreementChecked = true;

    /**
     * The countdown starts before the request is sent, so the button stays locked while the call
     * is in flight and after it returns.
     */
    private void sendSmsCode()
    {
        if (counting) {
            return;
        }
        phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.s_input_phone);
            return;
        }
        counting = true;
        countdownSeconds = 60;
        // Removing any queued tick before posting keeps a single chain of ticks running, so the
        // label never drops by two per second.
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);

        final String areaCode = mTvAreaCode.getText().toString().trim();

        Map<String, Object> datas = new HashMap<>();
        // Drops the first character of the area-code label, which onActivityResult writes as '+'
        // followed by the code. For example, "+44" is sent as "44".
        datas.put("areaCode", areaCode.substring(1, areaCode.length()));
        datas.put("mobile", phone);

        // Mode 1 asks for a password-recovery code; every other mode asks for a merchant sign-up
        // code.
        String apiPath = registerType == 1 ? "sms/retrievePwdSmsCode" : "sms/signUpAsMerchantSmsCode";
        ApiClient.getInstance().postJson(apiPath, datas, new ResponseHttpCallback() {
            @Override
            public void onNext(String tag, String json) {
                if (json != null) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object != null) {
                            // A response without an "smsId" key throws JSONException, which is
                            // caught here, so smsId keeps its previous value.
                            smsId = object.getString("smsId");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Only the server message is shown; smsId is not touched.
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Both fields re-run updateSubmitState on every edit, so the Next label follows the current
     * contents.
     */
    private void addPhoneTextWatchers() {
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        mDentifyNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }

    /**
     * One tick per second. With 60 it shows "60" plus the unit suffix, lowers the count to 59 and
     * posts again after 1000 ms. The tick that shows 0 lowers the count to -1 and at once restores
     * the default label. Visible values therefore run from 60 to 1 over about sixty seconds.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // A stray run while the count is -1 does nothing, so the label is left alone when no
            // countdown is active.
            if (countdownSeconds >= 0) {
                mDentifybt.setText(countdownSeconds + RegisterActivity.this.getResources().getString(R.string.m));
                countdownSeconds --;
                if (countdownSeconds == -1) {
                    counting = false;
                    mDentifybt.setText(R.string.get_dentify);
                    handler.removeCallbacks(countdownRunnable);
                } else {
                    handler.postDelayed(countdownRunnable, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and anything else queued on the handler, so nothing
        // touches the views after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_common_bar_left_iv:
                finish();
                break;
            case R.id.bt_dentify:
                sendSmsCode();
                break;

            case R.id.app_common_bar_right_tv:
                {
                    // The phone is re-read and trimmed here, so the value sent for verification is
                    // what is typed now, not what was used to request the code.
                    phone = mPhoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast(R.string.s_input_phone);
                        break;
                    }
                    // Only ASCII digits are accepted, so internal spaces, dashes or a leading '+'
                    // (for example "12 34") are rejected.
                    if (!phone.matches("[0-9]+")) {

                        ToastUtil.showToast(R.string.phone_num_error);
                        break;
                    }
                    final String smsCode = mDentifyNumberEt.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.showToast(R.string.s_input_verifycode);
                        break;
                    }
                    // A null smsId means no send-code response has been parsed yet, so there is
                    // nothing to verify against.
                    if (smsId == null) {
                        ToastUtil.showToast(R.string.s_get_verifycode);
                        break;
                    }

                    final String areaCode = mTvAreaCode.getText().toString().trim();

                    Map<String, Object> datas = new HashMap<>();
                    datas.put("smsId", smsId);
                    // The verify call uses the keys phoneZone and phone, while the send-code call
                    // uses areaCode and mobile for the same values.
                    datas.put("phoneZone", areaCode.substring(1, areaCode.length()));

                    datas.put("smsCode", smsCode);
                    datas.put("phone", phone);

                    ApiClient.getInstance().postJson("sms/validateSms", datas, new ResponseHttpCallback() {
                        @Override
                        public void onNext(String tag, String json) {
                            // Only reached on success. All values needed by the next step are
                            // copied into the intent, and this screen stays on the back stack.
                            Intent intent = new Intent();

                            intent.putExtra("phoneZone", areaCode.substring(1, areaCode.length()));
                            intent.putExtra("smsId", smsId);
                            intent.putExtra("smsCode", smsCode);
                            intent.putExtra("phone", phone);

                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("which",registerType);
                            intent.setClass(RegisterActivity.this, PasswordSetActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            ToastUtil.showToast(message);
                        }
                    });
                }
                break;
            case R.id.layout_choose_country:
            {
                Intent intent = new Intent(this, CountryCodeActivity.class);
                intent.putExtra("requestCode", 2);
                // Request code 2 is sent both as an extra and as the result request code.
                // onActivityResult does not check it, because this is the only result-returning
                // launch here.
                startActivityForResult(intent, 2);
            }
            break;
            default:
                break;
        }
    }

    /**
     * It checks the raw text without trimming, so a field holding only spaces counts as filled and
     * enables Next. The click handler then trims the text and rejects it.
     */
    public void updateSubmitState() {
        if(mPhoneEt.getText().toString().isEmpty() || mDentifyNumberEt.getText().toString().isEmpty() || agreementChecked==false){
            mTvRight.setTextColor(getResources().getColor(R.color.c_gray));
            mTvRight.setEnabled(false);

        }else {
            mTvRight.setTextColor(getResources().getColor(R.color.white));
            mTvRight.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves the current area code and flag unchanged.
        if (data != null) {
            CountryEntity entity = (CountryEntity) data.getSerializableExtra("result");
            // Stores the code with a leading '+', which both request builders strip off with
            // substring(1).
            mTvAreaCode.setText("+" + entity.getAreaCode());
            // The short code "noflag" clears the flag image instead of looking one up.
            if ("noflag".equals(entity.getCodeShort())) {
                mIvFlag.setImageDrawable(null);
            } else {
                // The resource name is built from the short code in lower case, so "GB" looks for
                // "icon_country_gb". If no drawable is found, the previous flag stays.
                Drawable drawable = AppUtils.getDrawableByName(this, "icon_country_" + entity.getCodeShort().toLowerCase());
                if (drawable != null) {
                    mIvFlag.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Only stores the coordinates, which are read later when verification succeeds and the next
     * screen is launched.
     */
    @Override
    public void onLocationChanged(double latitude, double longitude) {

        LogUtils.logWithTag("tag", "longitude:" + longitude);
        LogUtils.logWithTag("tag", "latitude:" + latitude);

        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void onAddressSelected(String address) {

    }

    @OnClick({R.id.ll_xy, R.id.tv_ys, R.id.tv_fw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_xy:
                // The image is switched to the state the flag is about to take, and then the flag
                // is flipped. A checked box shows the false image and becomes unchecked.
                if (agreementChecked) {
                    ivSelect.setBackgroundResource(R.drawable.check_box_false);
                } else {
                    ivSelect.setBackgroundResource(R.drawable.check_box_true);
                }
                agreementChecked = !agreementChecked;
                updateSubmitState();
                break;
            case R.id.tv_fw:
                Intent agreementIntent = new Intent(mActivity, AgreementAndPolicyActivity.class);
                // The same screen shows either text, chosen by isPolicy: false shows the
                // agreement, true shows the policy.
                agreementIntent.putExtra("isPolicy", false);
                startActivity(agreementIntent);
                break;
            case R.id.tv_ys:
                Intent policyIntent = new Intent(mActivity, AgreementAndPolicyActivity.class);
                policyIntent.putExtra("isPolicy", true);
                startActivity(policyIntent);
                break;
        }
    }
}
