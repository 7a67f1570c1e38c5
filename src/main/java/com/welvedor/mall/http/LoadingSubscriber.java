/*
 * Subscriber for the RxJava requests. onStart may open a progress dialog, onNext only reports
 * server-side failures, and onError or onCompleted closes the dialog.
 */
package com.welvedor.mall.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.welvedor.mall.MallApplication;
import com.welvedor.mall.R;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.utils.ToastUtils;

import rx.Subscriber;

/**
 * Shows a loading dialog while the request runs (when asked and the context is an Activity),
 * toasts the message of a BaseMode whose code is not 200, and toasts a network error.
 */
public class LoadingSubscriber<T> extends Subscriber<T> {

    private Context mContext;
    private boolean mShowLoading;
    private ProgressDialog mDialog;

    public LoadingSubscriber(Context context, boolean showLoading) {
        mContext = context;
        mShowLoading = showLoading;
    }

    @Override
    public void onStart() {
        // A dialog needs a live window, hence the check for an Activity that is not finishing.
        // onStart runs on the subscribing thread, so the ProgressDialog is created there.
        if (mShowLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.found_loading));
        }
    }

    @Override
    public void onNext(T t) {
        // Only BaseMode responses are inspected. Code 200 counts as success and shows nothing; any
        // other code toasts the server's message.
        if (t instanceof BaseMode && ((BaseMode) t).code != 200) {
            ToastUtils.showToast(((BaseMode) t).message);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog closes on either terminal event, since RxJava sends exactly one of onError or
        // onCompleted.
        hideLoading();
        Log.e("LoadingSubscriber", "request failed", e);
        ToastUtils.showToast(MallApplication.getInstance().getString(R.string.found_network_error));
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    private void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
