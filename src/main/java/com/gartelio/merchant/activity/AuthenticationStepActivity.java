/*
 * First step of certification. It shows four text fields, prefilled from a certificate bean when
 * one is passed in, and moves to the second step only once all four are non-empty. The title bar's
 * right text acts as the next button. Its handler trims each field, stops at the first empty one
 * with a toast, and forwards the four values to AuthenticationStepSecondActivity as string extras.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.view.TextEditLine;

public class AuthenticationStepActivity extends BaseActivity {


    @BindView(R.id.tel_name)
    TextEditLine telName;
    @BindView(R.id.tel_account)
    TextEditLine telAccount;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.app_common_bar_right_tv)
    TextView appCommonBarRightTv;
    @BindView(R.id.tel_corporation_id)
    TextEditLine telCorporationId;
    @BindView(R.id.tel_corporation_name)
    TextEditLine telCorporationName;


    /**
     * Null when the activity is started without the AuthenticationInfo extra; in that case all
     * four fields start empty.
     */
    private AuthenticationModel.CerInfoBean certInfo;


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_authentication_step;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        setTitle(R.string.authentication_title);
        setRightTitle(R.string.next_step);
        setReturnBtnEnable();

        Intent intent = getIntent();
        if (intent.hasExtra("AuthenticationInfo")) {
            certInfo = (AuthenticationModel.CerInfoBean) intent.getSerializableExtra("AuthenticationInfo");
        }

        if (certInfo != null) {
            // The mapping crosses the names: telName gets corporationName and telAccount gets
            // corporationIdentity, while telCorporationName and telCorporationId get name and
            // identity.
            telName.setEtContent(certInfo.corporationName);
            telAccount.setEtContent(certInfo.corporationIdentity);
            telCorporationName.setEtContent(certInfo.name);
            telCorporationId.setEtContent(certInfo.identity);
        }

    }


    @OnClick({R.id.app_common_bar_right_tv, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.app_common_bar_right_tv:
                // 此处做输入条件判断，通过后打开第二步界面
                String name = telName.getEtContent().trim();
                String account = telAccount.getEtContent().trim();
                String corporationName = telCorporationName.getEtContent().trim();
                String corporationId = telCorporationId.getEtContent().trim();
                // Checks run in screen order and return at the first failure, so only one toast
                // shows. A field holding only spaces counts as empty after trim.
                if (name.isEmpty()) {
                    ToastUtil.showToast(R.string.name_hint);
                    return;
                }
                if (account.isEmpty()) {
                    ToastUtil.showToast(R.string.authentication_toast_account);
                    return;
                }
                if (corporationName.isEmpty()) {
                    ToastUtil.showToast(R.string.company_name_hint);
                    return;
                }
                if (corporationId.isEmpty()) {
                    ToastUtil.showToast(R.string.corporation_id_hint);
                    return;
                }
                Intent intent = new Intent(AuthenticationStepActivity.this, AuthenticationStepSecondActivity.class);

                // Keys follow the screen fields, not the bean: "name" carries telName's text,
                // which was prefilled from corporationName.
                intent.putExtra("name", name);
                intent.putExtra("account", account);
                intent.putExtra("corporationName", corporationName);
                intent.putExtra("corporationId", corporationId);
                startActivity(intent);
                break;
        }
    }

}
