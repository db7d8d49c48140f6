/*
 * Maps the language choice saved under the language key in SharedPrefs to a Locale and writes it
 * into the application's Resources configuration. setLocale applies a choice and saves it,
 * applyCurrentLocale reapplies the saved choice through getAppLocale, and isCurrentLocale reports
 * whether the two agree. One escaped choice value takes the system locale from a LocaleList held
 * in a static field, but only on API 24 and up. ApiClient also reads getAppLocale for its language
 * parameter.
 */
package com.gartelio.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.application.MerchantApplication;

import java.util.Locale;

/**
 * 本地化工具类
 */
public class LocaleUtils {

    /**
     * Null below API 24. It is set once when the class loads and can be replaced through
     * setLocaleList.
     */
    private static LocaleList localeList;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeList = LocaleList.getDefault();
        }
    }


    /**
     * 根据语言Locale更改
     */
    public static void setLocale(String language, Locale locale) {
        MerchantApplication app = MerchantApplication.getOrCreateInstance();
        Resources appResources = app.getResources();
        DisplayMetrics dm = appResources.getDisplayMetrics();
        Configuration config = appResources.getConfiguration();

        Locale targetLocale=null;

        // 应用用户选择语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && "\u8ddf\u968f\u7cfb\u7edf".equals(language)) {
            // On API 24 and up, the escaped value takes the cached list's first locale; below that
            // level it falls through to the caller's locale.
            targetLocale = localeList.get(0);
        }else {
            targetLocale=locale;
        }

        config.locale = targetLocale;
        appResources.updateConfiguration(config, dm);
        // Saved after applying. getAppLocale recognizes only its three known values, so any other
        // stored string makes it return Locale.getDefault() rather than the locale passed here.
        SharedPrefs.getInstance().putString("language", language);
    }


    public static void applyCurrentLocale(){
        MerchantApplication app = MerchantApplication.getOrCreateInstance();
        Resources appResources = app.getResources();
        DisplayMetrics dm = appResources.getDisplayMetrics();
        Configuration config = appResources.getConfiguration();

        Locale targetLocale= getAppLocale();
        config.locale = targetLocale;

        appResources.updateConfiguration(config, dm);

    }

    /**
     * Starts ReceivablesActivity as the root of a fresh task, finishing every activity in the
     * existing task.
     */
    public static void startReceivablesActivity(Context context) {

        Intent intent = new Intent(context, ReceivablesActivity.class);

        // 设置启动标志：新任务并清空原任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static  boolean isCurrentLocale(){
        MerchantApplication app = MerchantApplication.getOrCreateInstance();
        Resources appResources = app.getResources();

        Configuration config = appResources.getConfiguration();

        Locale locale= config.locale;

        // Locale.equals needs language, country and variant to match, so zh_CN and zh compare
        // unequal.
        return locale.equals(getAppLocale());
    }


    public static Locale getAppLocale() {
        // Used for a missing or unrecognized stored value, and for the escaped system value below
        // API 24.
        Locale locale = Locale.getDefault();
        String language = SharedPrefs.getInstance().getString("language");
        if ("\u7b80\u4f53\u4e2d\u6587".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("English".equals(language)) {
            locale = Locale.ENGLISH;
        }else if ("\u8ddf\u968f\u7cfb\u7edf".equals(language) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = localeList.get(0);
        }

        return locale;
    }


    public static void setLocaleList(LocaleList localeList) {
        LocaleUtils.localeList = localeList;
    }
}
