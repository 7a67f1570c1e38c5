/*
 * Shows a confirm dialog before an SMS code is sent and runs the caller's callback only when the
 * positive button is pressed.
 */
package com.welvedor.mall.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 发送短信验证码前的确认框
 */
public class DialogHelper {

    public interface CallBack {
        void onSuccess();
    }

    public static void showMassageDialog(Activity activity, final CallBack callBack) {
        // The cancel button passes a null listener, so it only closes the dialog and never calls
        // back.
        new AlertDialog.Builder(activity)
                .setMessage("确定向该手机号发送短信验证码吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .show();
    }
}
