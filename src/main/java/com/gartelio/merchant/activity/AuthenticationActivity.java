/*
 * Shows the merchant's store profile rows (name, phone, address, logo) and certification status,
 * and sends each tap to the matching editor or certification screen. On start it shows a progress
 * dialog and asks the presenter for user detail. Results come back through the UserDetailView
 * callbacks, which fill the rows and the shared fields userInfo, certInfo, certLoaded and
 * servicePhone that the click handlers read later. Each editor is started with a request code, and
 * onActivityResult uses the returned extras to update the matching row; for name and logo it also
 * updates the cached user info in shared preferences. While alive, the screen reloads user detail
 * on any event posted on the default EventBus.
 */
package com.gartelio.merchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.logo.UpdateLogoActivity;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.mvp.UserDetailPresenterImpl;
import com.gartelio.merchant.mvp.UserDetailView;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.model.ServiceModel;
import com.gartelio.merchant.model.UserInfoModel;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.DialogHelper;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.view.TextEditArrorLine;
import com.tamic.novate.RxApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements UserDetailView so the presenter created in initData can hand user, certification and
 * service data back here; each callback replaces a field that onViewClicked reads afterwards.
 */
public class AuthenticationActivity extends BaseActivity implements UserDetailView<UserInfoModel> {


    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.teal_store_name)
    TextEditArrorLine tealStoreName;
    @BindView(R.id.teal_authen)
    TextEditArrorLine tealAuthen;
    @BindView(R.id.teal_place)
    TextEditArrorLine tealPlace;
    @BindView(R.id.teal_phone)
    TextEditArrorLine tealPhone;
    @BindView(R.id.rl_logo)
    RelativeLayout rlLogo;

    private UserDetailPresenterImpl userInfoPresenter;
    /**
     * These hold the last values returned by the editor screens and persist across results, so a
     * later result without one of these extras leaves the earlier value in place.
     */
    String storeName = "";
    String storeAddress = "";
    String storeTel = "";
    String imageUrl = "";
    private boolean certLoaded;//用于判断认证状态是否加载完毕

    /**
     * Starts as an empty bean so a tap on the certification row before data arrives still has an
     * object to query; showAuthentication replaces it only with a non-null cerInfo.
     */
    private AuthenticationModel.CerInfoBean certInfo = new AuthenticationModel.CerInfoBean();
    private UserInfoModel userInfo = new UserInfoModel();

    /**
     * Dialed by the contact button in the refusal dialog; stays empty until showService stores the
     * platform's number.
     */
    String servicePhone = "";

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; while registered, every event posted on the
        // default bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setReturnBtnEnable();
        //获取用户信息
        userInfoPresenter = new UserDetailPresenterImpl(this);
        // Within this class the dialog is dismissed only in showAuthentication and showError, not
        // in showUserInfo.
        showProgressLoading();
        userInfoPresenter.loadUserDetail();
    }


    @Override
    public void showUserInfo(UserInfoModel userInfo) {
        // Stored even when info is null, because the logo, place and result handlers read
        // userInfo's info for the avatar and coordinates.
        this.userInfo = userInfo;
        if (userInfo.info != null) {
            LogUtils.debug(userInfo.info.name);
            // Empty values are skipped, so a row keeps its previous text instead of being blanked.
            if (!TextUtils.isEmpty(userInfo.info.name)) {
                tealStoreName.setTvContent(userInfo.info.name);
            }

            if (!TextUtils.isEmpty(userInfo.info.telephone)) {
                tealPhone.setTvContent(userInfo.info.telephone);
            }
            if (!TextUtils.isEmpty(userInfo.info.address)) {
                tealPlace.setTvContent(userInfo.info.address);
            }

            // Unlike the text rows, the avatar is passed to the loader without an emptiness check.
            ImageLoader.loadCircleWithPlaceholder(this, userInfo.info.avatar, logo);
        }

    }

    @Override
    public void showAuthentication(AuthenticationModel authenticationModel) {
        dismissProgressDialog();
        if (authenticationModel != null) {
            // certLoaded becomes true whenever a model arrives, even if its cerInfo is null; a null
            // cerInfo keeps the bean held before.
            certLoaded = true;
            if (authenticationModel.cerInfo != null) {
                certInfo = authenticationModel.cerInfo;
                tealAuthen.setTvContent(authenticationModel.cerInfo.getStatusName());

                // Only unfinished certifications get a color. A denied one that can be retried
                // shows the deny color, and every other unfinished state shows gray. A completed
                // one keeps the row's existing color.
                if (!authenticationModel.cerInfo.isCertifyCompleted()) {
                    if (authenticationModel.cerInfo.isCanCertify()) {
                        if (authenticationModel.cerInfo.isDenied) {
                            tealAuthen.setTvColor(R.color.authencation_deny);
                        } else {
                            tealAuthen.setTvColor(R.color.c_gray);
                        }
                    } else {
                        tealAuthen.setTvColor(R.color.c_gray);
                    }
                }

            }
        }

    }

    @Override
    public void showService(ServiceModel serviceModel) {
        servicePhone = serviceModel.getPlatformSetup().getServicePhone();
    }


    @Override
    public void showError(com.tamic.novate.Throwable error) {
        // Any request error shows its message in a toast and also clears the progress dialog
        // opened in initData.
        ToastUtil.showToast(error.getMessage());
        dismissProgressDialog();
    }


    @OnClick({R.id.teal_store_name, R.id.teal_place, R.id.teal_authen, R.id.teal_phone, R.id.rl_logo})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Each editor gets its own request code: 107 for logo, 100 for name, 102 for place,
            // 101 for phone. onActivityResult uses that code to pick which row to update.
            case R.id.rl_logo:
                intent = new Intent(AuthenticationActivity.this, UpdateLogoActivity.class);
                intent.putExtra("isLogo", true);
                if (userInfo != null && userInfo.info != null) {
                    intent.putExtra("headUrl", userInfo.info.avatar);
                }
                startActivityForResult(intent, 107);
                break;
            case R.id.teal_store_name:
                // The same editor serves both name and phone; the isStoreName flag and the extra
                // key (storeName or storePhone) tell it which value to edit.
                intent = new Intent(AuthenticationActivity.this, UpdateNmeActivity.class);
                intent.putExtra("isStoreName", true);
                intent.putExtra("storeName", tealStoreName.getTvContent());
                startActivityForResult(intent, 100);
                break;
            case R.id.teal_place:
                intent = new Intent(AuthenticationActivity.this, UpdatePlaceActivity.class);
                intent.putExtra("isPlace", true);
                intent.putExtra("storePlace", tealPlace.getTvContent());
                // The current coordinates go along so the place editor starts from the stored
                // point; without loaded info it starts from the device location.
                if (userInfo.getInfo() != null) {
                    intent.putExtra("longitude", userInfo.getInfo().getLongitude());
                    intent.putExtra("latitude", userInfo.getInfo().getLatitude());
                }
                startActivityForResult(intent, 102);
                break;
            case R.id.teal_phone:
                intent = new Intent(AuthenticationActivity.this, UpdateNmeActivity.class);
                intent.putExtra("isStoreName", false);
                intent.putExtra("storePhone", tealPhone.getTvContent());
                startActivityForResult(intent, 101);
                break;
            // Picks the next step from certInfo. A completed certification opens the result
            // screen. An unfinished one that can still be certified either shows the refusal
            // dialog, when denied, or opens the first form step prefilled. One that cannot be
            // certified only shows the pending toast.
            case R.id.teal_authen:
                //判断是否有认证过
                if (!certInfo.isCertifyCompleted()) {
                    //判断是否可以认证
                    if (certInfo.isCanCertify()) {
                        //判断是否被拒绝
                        if (certInfo.isDenied) {
                            //显示弹框
                            DialogHelper.createDialog(this, R.layout.dialog_logout, Gravity.CENTER, true, new DialogHelper.DialogCallback() {
                                @Override
                                public void onDialogReady(final Dialog dialog, View view) {
                                    ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.authentication_refuse_liyou);
                                    ((TextView) view.findViewById(R.id.tv_content)).setText(certInfo.message);

                                    // The logout dialog layout is reused: its cancel button
                                    // becomes the contact button and its confirm button becomes
                                    // certify-again. certInfo.message fills the content as the
                                    // refusal reason.
                                    Button btContact = view.findViewById(R.id.bt_cancle);
                                    btContact.setText(R.string.authentication_contact);
                                    Button btCertifyAgain = view.findViewById(R.id.bt_comfirm);
                                    btCertifyAgain.setText(R.string.authentication_again);
                                    btContact.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            // Dials whatever servicePhone holds at tap time, which
                                            // is still empty if showService has not run.
                                            AppUtils.callPhone(AuthenticationActivity.this, servicePhone);
                                        }
                                    });

                                    btCertifyAgain.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(AuthenticationActivity.this, AuthenticationStepActivity.class);
                                            // The bean is passed as a Serializable extra so the
                                            // form step can prefill its four fields from it.
                                            intent.putExtra("AuthenticationInfo", certInfo);
                                            startActivity(intent);
                                        }
                                    });

                                }
                            });
                        } else {
                            intent = new Intent(AuthenticationActivity.this, AuthenticationStepActivity.class);
                            intent.putExtra("AuthenticationInfo", certInfo);
                            startActivity(intent);
                        }
                    } else {
                        if (certInfo != null&&certLoaded) {//必须是数据加载完毕的状态，才弹击
                            ToastUtil.showToast(R.string.authentication_pending_toast);
                        }
                    }

                } else {
                    intent = new Intent(AuthenticationActivity.this, AuthenticationStepCompletActivity.class);
                    // false selects the completed layout of that screen, which shows the certified
                    // name and enables the back button.
                    intent.putExtra("isAuthening", false);
                    intent.putExtra("AuthenticationInfo", certInfo);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (storeName == null) {
            storeName = "";

        }
        // Extras are read from any returned intent before the request and result codes are
        // checked; only the branches below decide which row changes.
        if (data != null) {
            if (data.hasExtra("storeName")) {
                storeName = data.getStringExtra("storeName");
            }
            if (data.hasExtra("storeTel")) {
                storeTel = data.getStringExtra("storeTel");
            }
            if (data.hasExtra("address")) {
                storeAddress = data.getStringExtra("address");
            }
            // Coordinates are written into userInfo even when the result is not RESULT_OK, and the
            // next tap on the place row sends these values back to the editor.
            if (data.hasExtra("longitude") && userInfo.getInfo() != null) {
                userInfo.getInfo().setLongitude(data.getDoubleExtra("longitude", 0.0));
            }
            if (data.hasExtra("latitude") && userInfo.getInfo() != null) {
                userInfo.getInfo().setLatitude(data.getDoubleExtra("latitude", 0.0));
            }
            if (data.hasExtra("hasImg")) {
                imageUrl = data.getStringExtra("hasImg");
            }
        }

        // Example: the name editor returns RESULT_OK with storeName "Shop A". Request 100 matches,
        // so the row shows "Shop A", and the cached user info is renamed and saved under
        // "user_info". Phone and address results only update their rows.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (!storeName.isEmpty()) {
                tealStoreName.setTvContent(storeName);
                UserInfoManager.getUserInfo().setName(storeName);
                SharedPrefs.getInstance().putObject("user_info", UserInfoManager.getUserInfo());
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (!storeTel.isEmpty()) {
                tealPhone.setTvContent(storeTel);
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (!storeAddress.isEmpty()) {
                tealPlace.setTvContent(storeAddress);
            }
        } else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            // For a new logo, Event type 3 carries the image URL to subscribers, then the cached
            // avatar is updated and saved. The row image is reloaded without cache even when no
            // cached user info exists.
            if (!imageUrl.isEmpty()) {
                if (null != UserInfoManager.getUserInfo()) {

                    Event evt = new Event(3);
                    evt.setImage(imageUrl);
                    // This activity also receives its own post through onEventMainThread, which
                    // starts another user-detail load.
                    EventBus.getDefault().post(evt);
                    UserInfoManager.getUserInfo().setAvatar(imageUrl);
                    SharedPrefs.getInstance().putObject("user_info", UserInfoManager.getUserInfo());
                }
                ImageLoader.loadCircleNoCache(this, imageUrl, logo);
            }

        }
    }

    /**
     * The Object parameter makes this receive every event on the default bus, such as the
     * completion string from the final certification screen and the logo Event above; each one
     * reloads user detail. With no thread mode set, it runs on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(Object object) {
        userInfoPresenter.loadUserDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initComponents; the three cancels stop any requests still
        // pending under those tags once the screen is gone.
        EventBus.getDefault().unregister(this);
        RxApiManager.get().cancel("user/myDetailInfo");
        RxApiManager.get().cancel("certRecords/getMyCerInfo");
        RxApiManager.get().cancel("platformSet/platformSetupInfo");
    }
}
