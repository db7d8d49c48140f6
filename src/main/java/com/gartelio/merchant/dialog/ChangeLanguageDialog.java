/*
 * Lets the user pick a display language from radio buttons. init sizes the window the same way
 * BaseDialog does and preselects the button that matches the stored "language" preference. confirm
 * maps the checked button's label to a Locale, applies it through LocaleUtils, closes the dialog
 * and then notifies the optional listener.
 */
package com.gartelio.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartelio.merchant.R;
import com.gartelio.merchant.callback.SimpleCallback;
import com.gartelio.merchant.util.DisplayUtil;
import com.gartelio.merchant.util.LocaleUtils;
import com.gartelio.merchant.util.SharedPrefs;

import java.util.Locale;

public class ChangeLanguageDialog extends Dialog {

    @BindView(R.id.tv_language_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_language_confirm)
    TextView mTvConfirm;
    @BindView(R.id.radioGroup_language)
    RadioGroup mRadioGroup;

    /**
     * Optional; confirm calls it after dismissing and skips it when null.
     */
    private SimpleCallback listener;

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    public ChangeLanguageDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.layout_change_language_dialog);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        int padding = DisplayUtil.dpToPx(getContext(), 40);
        params.width = DisplayUtil.getScreenWidth(getContext()) - padding;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // A missing or unrecognised stored value falls through to the follow-system button, so one
        // button is always checked before confirm runs.
        String language = SharedPrefs.getInstance().getString("language");
        if ("简体中文".equals(language)) {
            mRadioGroup.check(R.id.radioButton_zh);
        } else if ("English".equals(language)) {
            mRadioGroup.check(R.id.radioButton_english);
        } else {
            mRadioGroup.check(R.id.radioButton_system);
        }
    }

    @OnClick(R.id.iv_language_close)
    public void close(View view) {
        dismiss();
    }

    @OnClick(R.id.tv_language_cancel)
    public void cancel(View view) {
        dismiss();
    }

    @OnClick(R.id.tv_language_confirm)
    public void confirm(View view) {
        // Relies on init having checked a button; with none checked the id would be -1 and the
        // lookup would find no view.
        RadioButton checked = findViewById(mRadioGroup.getCheckedRadioButtonId());
        String text = checked.getText().toString();
        if ("简体中文".equals(text)) {
            // The first argument uses the same literal labels that init compares against.
            LocaleUtils.setLocale("简体中文", Locale.SIMPLIFIED_CHINESE);
        } else if ("English".equals(text)) {
            LocaleUtils.setLocale("English", Locale.ENGLISH);
        } else {
            // The follow-system label is localized, so it is matched against the string resource
            // while a fixed label is passed on; a label that matches none of the three leaves the
            // locale unchanged but still closes and notifies.
            if (getContext().getString(R.string.s_follow_system).equals(text)) {
                LocaleUtils.setLocale("跟随系统", Locale.getDefault());
            }
        }
        dismiss();
        // Runs only after dismiss, so the callback sees the dialog already closed.
        if (listener != null) {
            listener.onCallback();
        }
    }
}
