/*
 * Runs the settings screen. It shows the version and a text formatted with the current year, and
 * offers rating, an about screen, an external web page, a store page for another app, a language
 * picker and logout. Logout is confirmed in a dialog and carried out by SignOutPresenter. It
 * completes in onSuccess, which clears the stored session, tells CommunicationService to log the
 * user out, closes other activities and opens MainActivity. Clicks arrive by two routes: onClick
 * for listeners set in initData, and the annotated onViewClicked for the rest.
 */
package com.gartelio.merchant.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.MainActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.callback.SimpleCallback;
import com.gartelio.merchant.dialog.ChangeLanguageDialog;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.mqtt.CommunicationService;
import com.gartelio.merchant.presenter.signout.SignOutCallback;
import com.gartelio.merchant.presenter.signout.SignOutPresenter;
import com.gartelio.merchant.util.DialogHelper;
import com.gartelio.merchant.util.LocaleUtils;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.util.ToastUtil;
import com.tamic.novate.RxApiManager;

import java.util.Calendar;

public class SetupActivity extends BaseActivity implements View.OnClickListener, SignOutCallback {

    @BindView(R.id.tv_recommend_point)
    TextView mRecommendTt;
    @BindView(R.id.tv_about_moolink)
    TextView mAboutTt;
    @BindView(R.id.tv_logout)
    TextView mLogoutTt;
    @BindView(R.id.app_common_bar_right_two_iv)
    ImageView mRightIv;
    @BindView(R.id.version_dec)
    TextView mVersionDec;
    @BindView(R.id.moonlink_destail)
    TextView moonlink_destail;
    @BindView(R.id.app_common_bar_right_tv)
    TextView mRightTv;
    @BindView(R.id.tv_zuce_moolink)
    TextView tvMerchantPortal;
    @BindView(R.id.tv_load_moolink)
    TextView tvLoadMoolink;

    /**
     * Created in initComponents with this activity as its callback, so sign-out results come back
     * through onSuccess and onError.
     */
    private SignOutPresenter logoutPresenter;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_setup;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);

        logoutPresenter = new SignOutPresenter(this);
    }

    @Override
    protected void initData() {
        setReturnBtnEnable();
        setTitle(R.string.moolink_setup);
        // The app's version name is inserted into the version format string.
        mVersionDec.setText(getString(R.string.version_dec, MerchantApplication.getOrCreateInstance().getVersionName()));

        mRightIv.setOnClickListener(this);
        mRightIv.setVisibility(View.VISIBLE);
        mRightTv.setText(R.string.moolink_lauge);
        mRightTv.setVisibility(View.VISIBLE);
        mRecommendTt.setOnClickListener(this);
        mAboutTt.setOnClickListener(this);
        mLogoutTt.setOnClickListener(this);
        // The year comes from the device clock each time the screen is set up.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        moonlink_destail.setText(String.format(getString(R.string.s_setting_s), currentYear));
    }

    @Override
    public void onSuccess(Object data) {
        // Part of the sign-out flow that began with showProgressLoading in the confirm button, so
        // the progress dialog is closed first.
        dismissProgressDialog();

        // The user id is read before the stored user info is cleared on the next line, since it is
        // needed for the service intent afterwards.
        String userId = UserInfoManager.getUserInfo().getId();

        UserInfoManager.setUserInfo(null);
        Intent it = new Intent();
        // The service is told which user is logging out through the "sign" and "uid" extras.
        it.putExtra("sign", "logout");
        it.putExtra("uid", userId);
        it.setClass(this, CommunicationService.class);
        startService(it);
        // Removes the saved token and user info, so no session data remains in preferences.
        SharedPrefs.getInstance().remove("token");
        SharedPrefs.getInstance().remove("user_info");
        // Every other tracked activity is finished before MainActivity opens, which leaves no
        // screen from the signed-in session behind.
        MerchantApplication.getOrCreateInstance().finishActivitiesExcept(SetupActivity.class.getSimpleName());
        getToActivity(MainActivity.class);
    }

    /**
     * On failure only the progress dialog closes and the message is shown; the local session is
     * left as it is.
     */
    @Override
    public void onError(com.tamic.novate.Throwable ex) {
        dismissProgressDialog();
        ToastUtil.showToast(ex.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recommend_point:
                rateApp();
                break;
            case R.id.tv_about_moolink:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_logout:
                // Cancel only closes the dialog. Confirm closes it, shows progress and starts
                // sign-out. The result arrives through onSuccess or onError.
                DialogHelper.createDialog(this, R.layout.dialog_logout, Gravity.CENTER, true, new DialogHelper.DialogCallback() {
                    @Override
                    public void onDialogReady(final Dialog dialog, View view) {
                        view.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.bt_comfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showProgressLoading();
                                logoutPresenter.signOut();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens this app's own store page through a market: URI. If no installed app handles it, a
     * toast explains that; any other exception is only logged.
     */
    private void rateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtil.showToast(R.string.s_no_found_market);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as rateApp, but for a fixed package id instead of this app's own.
     */
    private void openAppInMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=com.gartelio.app");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtil.showToast(R.string.s_no_found_market);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_load_moolink, R.id.tv_zuce_moolink, R.id.app_common_bar_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_load_moolink:
                openAppInMarket();
                break;
            case R.id.tv_zuce_moolink:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");    //action表示我们需要做的动作
                    // Any failure to open the web page, not only a missing browser, ends in the
                    // same toast.
                    intent.setData(Uri.parse("http://www.merchant-portal.example/admoreLogin"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getResources().getString(R.string.s_no_find));
                }
                break;
            case R.id.app_common_bar_right_tv:
                // After a language is chosen, the callback hands over to LocaleUtils to restart
                // into the receivables screen.
                ChangeLanguageDialog dialog = new ChangeLanguageDialog(this);
                dialog.setListener(new SimpleCallback() {
                    @Override
                    public void onCallback() {
                        LocaleUtils.startReceivablesActivity(SetupActivity.this);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the request registered under "user/signOut" with RxApiManager before teardown.
        RxApiManager.get().cancel("user/signOut");
        super.onDestroy();
    }
}
