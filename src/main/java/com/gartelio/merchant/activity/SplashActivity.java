/*
 * Shows a launch screen and, after a 3000 ms delay, routes the user based on the user info stored
 * under "user_info". With no stored user, or a user with an empty id, it opens MainActivity.
 * Otherwise it restores that user into UserInfoManager, starts CommunicationService with the
 * user's id, and opens ReceivablesActivity. Either way the splash then finishes. onDestroy drops
 * the pending runnable so nothing runs once the screen is gone.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.util.SharedPrefs;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private Handler handler;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        // The no-argument Handler posts to the looper of the thread creating it, so the delayed
        // runnable runs on that thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoManager.UserInfo userInfo = SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class);
                // A stored object without an id is treated the same as no stored user, so it goes
                // to MainActivity.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
                    getToActivity(MainActivity.class);
                } else {
                    // The in-memory user is set before the service starts and before
                    // ReceivablesActivity opens, so both can read it.
                    UserInfoManager.setUserInfo(userInfo);
                    Intent intent = new Intent();
                    //这里的sign也就相当于一个标识位，开启CommunicationService服务
                    intent.putExtra("sign", "login");
                    intent.putExtra("uid", userInfo.getId());
                    intent.setClass(mActivity, CommunicationService.class);
                    startService(intent);
                    getToActivity(ReceivablesActivity.class);
                }
                // Finishing in both branches removes the splash from the back stack, so Back never
                // returns to it.
                finish();
            }
        }, 3000);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
