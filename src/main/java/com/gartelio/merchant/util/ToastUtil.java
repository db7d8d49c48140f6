/*
 * Shows short toasts from text or a string resource through the application context, so no screen
 * is needed.
 */
package com.gartelio.merchant.util;

import android.widget.Toast;

import com.gartelio.merchant.application.MerchantApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MerchantApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(MerchantApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
