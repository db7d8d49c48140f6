/*
 * Shows the about screen: a title, the app version taken from MerchantApplication, and a text line
 * formatted with the current year. initData reads the bound TextViews, so it depends on
 * initComponents having run ButterKnife.bind first. Taps on the privacy and agreement rows open
 * AgreementAndPolicyActivity, and the activity itself handles the clicks as their listener.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.setup.AgreementAndPolicyActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;

import java.util.Calendar;

/**
 * @Description:About us
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.tv_special)
    TextView mSpecialTt;
    @BindView(R.id.tv_private_moolink)
    TextView mPrivateTt;
    @BindView(R.id.tv_agreement)
    TextView mAgreementTt;
    @BindView(R.id.current_version)
    TextView mCurrentVersion;
    @BindView(R.id.moonlink_destail)
    TextView moonlink_destail;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        setReturnBtnEnable();
        setTitle(R.string.about_moolink);
        // current_version is a format resource; the version name from the application singleton
        // fills its placeholder.
        mCurrentVersion.setText(getString(R.string.current_version, MerchantApplication.getOrCreateInstance().getVersionName()));
        mSpecialTt.setOnClickListener(this);
        mPrivateTt.setOnClickListener(this);
        mAgreementTt.setOnClickListener(this);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year is read from the device clock on each initData call, so this text follows the
        // current year instead of holding a fixed value.
        moonlink_destail.setText(String.format(getString(R.string.s_setting_s), currentYear));
    }

    @Override
    public void onClick(View v) {
        // Both handled rows start the same AgreementAndPolicyActivity; only the boolean extra
        // "isPolicy" tells the two apart for the receiver: true for the privacy row, false for the
        // agreement row.
        switch (v.getId()) {
            case R.id.tv_private_moolink: // 隐私政策
                Intent agreementIntent = new Intent(mActivity, AgreementAndPolicyActivity.class);
                agreementIntent.putExtra("isPolicy", true);
                startActivity(agreementIntent);
                break;
            case R.id.tv_agreement: // 用户协议
                Intent intent = new Intent(mActivity, AgreementAndPolicyActivity.class);
                intent.putExtra("isPolicy", false);
                startActivity(intent);
                break;
        }
    }
}
