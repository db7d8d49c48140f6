/*
 * Final certification screen with two modes, picked by the boolean isAuthening extra, which
 * defaults to false when absent. True shows the submission notice with its tv_toast button and no
 * back button. False, as sent by AuthenticationActivity for a completed certification, shows the
 * certified name and enables the back button. Tapping tv_toast finishes the open form steps, posts
 * the completion string on the default EventBus and closes this screen.
 */
package com.gartelio.merchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.model.AuthenticationModel;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthenticationStepCompletActivity extends BaseActivity {

    @BindView(R.id.tv_toast)
    TextView tv_toast;
    @BindView(R.id.tv_corporatiion)
    TextView tv_corporatiion;
    @BindView(R.id.rl_complet_toast)
    RelativeLayout rlCompletToast;
    @BindView(R.id.rl_complet)
    RelativeLayout rlComplet;
    @BindView(R.id.il)
    View divider;

    private boolean isAuthening;
    private AuthenticationModel.CerInfoBean certInfo;


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_authentication_step_complet;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("isAuthening")) {
            isAuthening = intent.getBooleanExtra("isAuthening", false);
        }
        if (intent.hasExtra("AuthenticationInfo")) {
            certInfo = (AuthenticationModel.CerInfoBean) intent.getSerializableExtra("AuthenticationInfo");
        }

        if (isAuthening) {
            rlCompletToast.setVisibility(View.VISIBLE);
            rlComplet.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            rlCompletToast.setVisibility(View.GONE);
            rlComplet.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if(certInfo!=null){
                // Shows certInfo.name, the value the first form step placed in its
                // corporation-name line.
                tv_corporatiion.setText(certInfo.name);
            }
            setReturnBtnEnable();
        }


    }


    @OnClick({R.id.tv_toast})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_toast:
                //1、根据唯一标识到map中去获取对应的activity
                Iterator iterator = MerchantApplication.getOrCreateInstance().getActivities().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Activity> entry = (Map.Entry) iterator.next();
                    // The two checks are separate because the string
                    // AuthenticationStepSecondActivity does not contain
                    // AuthenticationStepActivity. Neither string occurs in
                    // AuthenticationStepCompletActivity, so this screen calls finish on itself
                    // below.
                    if (entry.getKey().contains("AuthenticationStepActivity") ||
                            entry.getKey().contains("AuthenticationStepSecondActivity")) {//2、若找到唯一标识对应的activity，则执行finish方法
                        entry.getValue().finish();
                    }
                }
                // AuthenticationActivity's Object subscriber receives this string and calls
                // loadUserDetail again.
                EventBus.getDefault().post(getString(R.string.s_complete));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
