/*
 * Confirmation dialog that fetches a customer-service phone number and asks whether to call it.
 * initData starts the request with the stored token; a response with code 200 and a non-empty
 * phone stores the number and writes it into the hint text. Confirm passes the number to the
 * listener only once it has arrived, then dismisses, and cancel just dismisses.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.ResultModel;

/**
 *     联系我们
 */

public class DialogContactUs extends BaseFragmentDialog implements View.OnClickListener {

    private OnDialogCallListener mOnCallListener;
    /**
     * Null until the request succeeds; pressing confirm before that only closes the dialog.
     */
    private String mPhone;
    private TextView mTvShow;

    /**
     * The listener can also be replaced later through setOnCallListener.
     */
    @SuppressLint("ValidFragment")
    public DialogContactUs(OnDialogCallListener onDialogCallListener) {
        mOnCallListener = onDialogCallListener;
    }

    @Override
    protected int bindView() {
        // Reuses the dialog_comment layout, so the hint, confirm and cancel views are looked up by
        // that layout's ids.
        return R.layout.dialog_comment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvShow = view.findViewById(R.id.tv_dialog_comment_hint);
    }

    @Override
    protected void initData() {
        super.initData();
        getPhone();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        view.findViewById(R.id.tv_dialog_comment_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_comment_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_comment_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_comment_confirm:
                // Both a fetched number and a listener are required; otherwise confirm only
                // closes.
                if (!TextUtils.isEmpty(mPhone) && mOnCallListener != null) {
                    mOnCallListener.onDefineCall(mPhone);
                }
                dismiss();
                break;
        }
    }

    public void setOnCallListener(DialogContactUs.OnDialogCallListener onCallListener) {
        mOnCallListener = onCallListener;
    }

    /**
     * 联系客服
     */
    public void getPhone() {
        // Asynchronous request; the hint stays at the layout's default text until onNext stores a
        // phone number.
        ApiWrapper.getApiService()
                .contactUs(SpUtils.getToken())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<ResultModel>>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode<ResultModel> baseMode) {
                        // With code 200 the phone is read from baseMode.data, so that field must
                        // be present in a successful response.
                        if (baseMode.code == 200 && !TextUtils.isEmpty(baseMode.data.phone)) {
                            mPhone = baseMode.data.phone;
                            mTvShow.setText("是否要拨打" + mPhone + "?");
                        } else {
                            // Other codes or an empty phone are left to LoadingSubscriber's own
                            // onNext handling.
                            super.onNext(baseMode);
                        }
                    }
                });
    }


    public interface OnDialogCallListener {
        void onDefineCall(String phone);
    }
}
