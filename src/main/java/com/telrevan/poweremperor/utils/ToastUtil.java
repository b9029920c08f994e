/*
 * Shows short toasts, with either a given context or the application object from the utilcode
 * library's Utils.getApp.
 */
package com.telrevan.poweremperor.utils;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtil {
    /**
     * Shows the text with the application's context.
     */
    public static void showToast(String msg) {
        showToast(Utils.getApp(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
