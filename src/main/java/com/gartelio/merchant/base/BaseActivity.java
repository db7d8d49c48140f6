/*
 * Gives every plain Activity screen the same things: a fixed setup order, an entry in the app-wide
 * activity map, helpers for the shared title bar and one progress dialog made on first use.
 * Subclasses supply only the layout id and the init steps. Entries are keyed by simple class name,
 * so a second instance of the same screen overwrites the first one's entry, and onDestroy removes
 * the entry only if it is still its own.
 */
package com.gartelio.merchant.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;

/**
 * A screen: onCreate sets the layout of getMainContentViewId(), then calls initComponents(), initData(Bundle)
 * and initData(). Each screen is kept in MerchantApplication's map under its simple class name while it lives.
 * The title bar (app_common_bar_*) is the one in the screen's layout.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Both point at this screen from onCreate on and are null before it.
     */
    protected Activity mActivity;
    protected Context mContext;
    private ProgressDialog progressDialog;

    protected abstract int getMainContentViewId();

    protected abstract void initComponents();

    protected abstract void initData();

    /** Hook for screens that need the saved state, called after initComponents. */
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Registered before the layout and init steps run, so the map already holds the screen
        // while they execute.
        MerchantApplication.getOrCreateInstance().addActivity(getClass().getSimpleName(), this);
        // The layout must be set before initComponents, because view lookups there need the
        // content view.
        setContentView(getMainContentViewId());
        initComponents();
        initData(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so a dialog that is still showing is not left on
        // a destroyed screen.
        dismissProgressDialog();
        MerchantApplication app = MerchantApplication.getOrCreateInstance();
        // A newer instance of the same class may have overwritten the entry; in that case the
        // newer one keeps its registration.
        if (app.getActivities().get(getClass().getSimpleName()) == this) {
            app.removeActivity(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(int titleId) {
        TextView title = findViewById(R.id.app_common_bar_title_tv);
        // Layouts without the common bar fall back to the window's own title.
        if (title != null) {
            title.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    public void setRightTitle(int titleId) {
        TextView right = findViewById(R.id.app_common_bar_right_tv);
        // Requires the common bar's right text view in the layout; unlike setTitle, there is no
        // fallback.
        right.setText(titleId);
        right.setVisibility(View.VISIBLE);
    }

    public ImageView setRightIcon(int imageId) {
        ImageView right = findViewById(R.id.app_common_bar_right_iv);
        right.setImageResource(imageId);
        right.setVisibility(View.VISIBLE);
        // rl_right is optional and is made visible only when the layout has it.
        View box = findViewById(R.id.rl_right);
        if (box != null) {
            box.setVisibility(View.VISIBLE);
        }
        // Returned so the caller can set a click listener or other properties on the icon.
        return right;
    }

    /** Shows the title bar's left button, which closes the screen. */
    public void setReturnBtnEnable() {
        View back = findViewById(R.id.app_common_bar_left_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressLoading() {
        // Created once per screen and reused afterwards; touches outside it do not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls show the dialog only once, and a screen that is finishing never gets a
        // new dialog.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy can
        // always call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void getToActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
