/*
 * Shows the privacy policy or the user agreement as a local HTML page from the app's assets in a
 * transparent WebView, chosen by an Intent flag. initComponents binds the view, reads the flag,
 * sets the title and then picks the English or Chinese page from the app locale.
 */
package com.gartelio.merchant.activity.setup;

import android.content.Intent;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.util.LocaleUtils;

import java.util.Locale;

/**
 * 功能 用户协议和策略
 *
 */
public class AgreementAndPolicyActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Stays false unless the launching Intent carries a true isPolicy extra; false means the
     * agreement is shown.
     */
    private boolean isPolicy; // 用户策略


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_agreement_and_policy;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();

        Intent intent = getIntent();
        // Without the extra the field keeps its default false, so a plain launch shows the
        // agreement.
        if (intent.hasExtra("isPolicy")) {
            isPolicy = intent.getBooleanExtra("isPolicy", false);
        }
        // Color 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        Locale locale = LocaleUtils.getAppLocale();

        if (isPolicy) {
            setTitle(R.string.ms_policy_title);
            // Locale.ENGLISH is plain en with no country, so an en_US locale does not match here
            // and falls through to the later checks.
            if(Locale.ENGLISH.equals(locale)){
                webView.loadUrl("file:///android_asset/moolink_privacy_en.html");
            } else if (Locale.SIMPLIFIED_CHINESE.equals(locale)){
                webView.loadUrl("file:///android_asset/moolink_privacy.html");
            } else if (locale.equals(Locale.getDefault())) {
                if("en_US".equals(locale.toString())){
                    webView.loadUrl("file:///android_asset/moolink_privacy_en.html");
                } else if ("zh_CN".equals(locale.toString())){
                    webView.loadUrl("file:///android_asset/moolink_privacy.html");
                } else {
                    webView.loadUrl("file:///android_asset/moolink_privacy.html");
                }

            } else {
                webView.loadUrl("file:///android_asset/moolink_privacy.html");
            }
        } else {
            setTitle(R.string.ms_agreement_title);
            if(Locale.ENGLISH.equals(LocaleUtils.getAppLocale())){
                webView.loadUrl("file:///android_asset/moolink_service_en.html");
            } else {
                webView.loadUrl("file:///android_asset/moolink_service.html");
            }
            if(Locale.ENGLISH.equals(locale)){
                webView.loadUrl("file:///android_asset/moolink_service_en.html");
            } else if (Locale.SIMPLIFIED_CHINESE.equals(locale)){
                webView.loadUrl("file:///android_asset/moolink_service.html");
            } else if (locale.equals(Locale.getDefault())) {
                if("en_US".equals(locale.toString())){
                    webView.loadUrl("file:///android_asset/moolink_service_en.html");
                } else if ("zh_CN".equals(locale.toString())){
                    webView.loadUrl("file:///android_asset/moolink_service.html");
                } else {
                    webView.loadUrl("file:///android_asset/moolink_service.html");
                }
            } else {
                webView.loadUrl("file:///android_asset/moolink_service.html");
            }
        }
        /**
         * 代码示例如下: file:///android_asset/index.html
         *  file：// ：文件
         　　android_asset：文件夹
         　　index.html：子文件（页面）
         */
    }


}
