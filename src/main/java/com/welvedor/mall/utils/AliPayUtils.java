/*
 * Runs one payment per aliPay call. A new thread makes the blocking PayTask call, reduces the
 * result map to success or failure, and posts exactly one of the two callbacks to the main looper.
 */
package com.welvedor.mall.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：PayTask 在子线程调起，结果回到主线程；resultStatus 为 "9000" 才算成功
 */
public class AliPayUtils {

    public interface AliPayInterface {
        void onSucessListener();

        void onFaliListener();
    }

    private Activity mActivity;
    private AliPayInterface mAliPayInterface;

    public AliPayUtils(Activity activity, AliPayInterface aliPayInterface) {
        mActivity = activity;
        mAliPayInterface = aliPayInterface;
    }

    public void aliPay(final String orderInfo) {
        // payV2 blocks until the payment UI finishes, so it has to run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                try {
                    result = new PayTask(mActivity).payV2(orderInfo, true);
                } catch (Exception e) {
                    // SDK 出错按未支付处理
                    e.printStackTrace();
                }
                // Any other status, a missing key, or an exception in the SDK counts as failure.
                final boolean success = result != null && "9000".equals(result.get("resultStatus"));
                // Callbacks run on the main thread so listeners can update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mAliPayInterface.onSucessListener();
                        } else {
                            mAliPayInterface.onFaliListener();
                        }
                    }
                });
            }
        }).start();
    }
}
