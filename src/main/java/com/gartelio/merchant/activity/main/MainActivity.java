/*
 * Screen with a three-page pager of message fragments, a row of dot indicators, and login and join
 * buttons. initComponents builds the pager and replaces each tab's content with an ImageView dot,
 * and a page listener keeps exactly the selected dot highlighted. initData asks the application to
 * finish the setup screen after two seconds, then starts the runtime permission request through
 * PermissionHelper. The PermissionsDispatcher-annotated methods handle the outcomes: a rationale
 * dialog can proceed or cancel, and a denial shows a blocking dialog that either quits or asks
 * again.
 */
package com.gartelio.merchant.activity.main;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.RegisterActivity;
import com.gartelio.merchant.activity.SetupActivity;
import com.gartelio.merchant.activity.login.LoginActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseAppCompatActivity;
import com.gartelio.merchant.permission.PermissionHelper;
import com.gartelio.merchant.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.Observable;

@RuntimePermissions
public class MainActivity extends BaseAppCompatActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.join)
    TextView join;

    private TabPagerAdapter pagerAdapter;
    /**
     * Number of pages, tabs and dots; the adapter count, the offscreen limit and both dot loops
     * all read it, so changing it changes all of them together.
     */
    private int tabCount = 3;
    private final String TAG = "MainActivity";

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with 3 pages keeps every fragment alive, so swiping never recreates a page.
        viewPager.setOffscreenPageLimit(tabCount);
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) below
        // returns a tab for each i from 0 to tabCount - 1.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabCount; i++) {
            // Each tab's content becomes an ImageView dot; onPageSelected later casts
            // getCustomView back to ImageView and relies on this.
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlight the dot of the selected page
                for (int i = 0; i < tabCount; i++) {
                    ImageView imageView = (ImageView) tabLayout.getTabAt(i).getCustomView();

                    if (i == position) {
                        imageView.setImageResource(R.mipmap.dot3);
                    } else {
                        imageView.setImageResource(R.mipmap.dot2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initData() {
        // Close the setup screen after a short delay
        Observable.timer(2, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onDelayed((Long) o);
            }

            public void onDelayed(Long o) {
                MerchantApplication.getOrCreateInstance().finishActivity(SetupActivity.class.getSimpleName());
            }

        });

        // Runs right after scheduling the timer, without waiting for it to fire.
        PermissionHelper.requestPermissionsWithCheck(this);
    }


    @OnClick({R.id.login, R.id.join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.join:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }


    /**
     * Page 0 starts with the highlighted dot because the pager opens on page 0 before any
     * onPageSelected call.
     */
    private View createTabView(int position) {
        ImageView view = new ImageView(this);

        if (position == 0) {
            view.setImageResource(R.mipmap.dot3);
        } else {
            view.setImageResource(R.mipmap.dot2);
        }
        return view;
    }


    /**
     * Serves tabCount pages from the support fragment manager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every position yields a MainFragment whose "position" argument selects its message; the
         * three branches differ only in that value.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    fragment = new MainFragment();

                    args.putInt("position", position);
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new MainFragment();

                    args.putInt("position", position);
                    fragment.setArguments(args);
                    break;
                default:
                    fragment = new MainFragment();

                    args.putInt("position", position);
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }


    /**
     * Empty body: PermissionsDispatcher calls this once all four permissions are granted, so
     * nothing further happens on success.
     */
    @NeedsPermission({"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void requestPhonePermissions() {

    }

    /**
     * Called when a rationale is due before asking again; proceed() lets the library issue the
     * system request, while cancel() makes it invoke onPermissionDenied.
     */
    @OnShowRationale({"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void showPermissionRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.s_need_version_pemission))
                .setPositiveButton(getString(R.string.s_version_commit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.s_version_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied({"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onPermissionDenied() {
        showPermissionDialog();
    }


    /**
     * Used instead of the denial path when the user has blocked further prompts, so only a toast
     * is shown and the screen stays open.
     */
    @OnNeverAskAgain({"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onPermissionNeverAskAgain() {
        ToastUtil.showToast(getString(R.string.s_no_version));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the request code and grant results to PermissionHelper before the framework's
        // default handling.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showPermissionDialog() {
        // Not cancelable, so the user must choose: the negative button finishes this activity, the
        // positive one restarts the permission check, which can lead back here if permission is
        // denied again.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.s_pession_sm))
                .setCancelable(false)
                .setMessage(getString(R.string.s_need_pession_sm))
                .setNegativeButton(getString(R.string.s_pession_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setPositiveButton(getString(R.string.s_pession_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestPermissionsWithCheck(MainActivity.this);
                    }
                })
                .create()
                .show();
    }
}
