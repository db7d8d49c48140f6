/*
 * Centers a dialog: the constructor inflates the subclass's layout, binds its views, sizes the
 * window and then calls initViews, so a subclass supplies only a layout id and its view setup.
 */
package com.gartelio.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.util.DisplayUtil;

public abstract class BaseDialog extends Dialog{
    public BaseDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ResourceType
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Leaves 40dp in total; a 1080px screen at density 3 gives 1080 - 120 = 960px.
        params.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(getContext(), 40);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Runs inside the super constructor, before a subclass's own field initializers and
        // constructor body.
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
