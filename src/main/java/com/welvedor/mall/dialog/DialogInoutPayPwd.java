/*
 * Payment-password dialog that shows the amount to pay and the balance and opens the keyboard on a
 * password field. When the input view reports it is finished and the text has exactly six
 * characters, the password goes to the listener and the dialog closes. The forget link closes the
 * dialog and opens SettingPasswordActivity with "1". Amounts and listener come only from the
 * three-argument constructor; the no-argument one leaves both amounts 0 and the listener null.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.ui.mine.activity.SettingPasswordActivity;
import com.welvedor.mall.ui.widgets.PasswordInputView;
import com.welvedor.mall.utils.CodeUtils;

@SuppressLint("ValidFragment")
public class DialogInoutPayPwd extends BaseFragmentDialog implements View.OnClickListener, PasswordInputView.OnFinishListener {


    private TextView mTvPayAmount;
    private TextView mTvBalance;
    private ImageView mIvClose;
    private TextView mTvForget;
    private PasswordInputView mPasswordInputView;
    private double mPayAmount;
    /**
     * Shown formatted by CodeUtils.formatAmountUnit in setData; it has no other role in this
     * dialog.
     */
    private  double mBalance;

    private OnInputFinishListener mOnInputFinishListener;

    public DialogInoutPayPwd() {
    }

    public DialogInoutPayPwd(double payAmount, double balance, OnInputFinishListener inputFinishListener) {
        mPayAmount = payAmount;
        mBalance = balance;
        mOnInputFinishListener = inputFinishListener;
    }


    @Override
    public void initView(View view) {
        mTvPayAmount = view.findViewById(R.id.tv_dialog_inputPayPwd_payAmount);
        mTvBalance = view.findViewById(R.id.tv_dialog_inputPayPwd_balance);
        mIvClose = view.findViewById(R.id.iv_dialog_inputPayPwd_close);
        mTvForget = view.findViewById(R.id.tv_dialog_inputPayPwd_forget);
        mPasswordInputView = view.findViewById(R.id.piv_dialog_inputPayPwd_input);
        // Runs in initView, so getDialog must already return the created dialog when it is called.
        showSoftInputFromWindow(mPasswordInputView);
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mIvClose.setOnClickListener(this);
        mTvForget.setOnClickListener(this);
        mPasswordInputView.setOnFinishListener(this);
    }

    @Override
    public void setData() {
        super.setData();
        mTvBalance.setText(CodeUtils.formatAmountUnit(mBalance));
        mTvPayAmount.setText(CodeUtils.formatAmountUnit(mPayAmount));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_inputPayPwd_close:
                dismiss();
                break;
            case R.id.tv_dialog_inputPayPwd_forget:
                dismiss();
                // The dialog is dismissed before the password-setting screen starts, so it is not
                // left open behind it.
                SettingPasswordActivity.sart(getContext(), "1");
                break;
        }
    }

    @Override
    public void setOnPasswordFinished() {
        // Only exactly six characters trigger the listener and dismissal; any other length leaves
        // the dialog open for more input.
        if (!TextUtils.isEmpty(mPasswordInputView.getOriginText()) && mPasswordInputView.getOriginText().length() == 6) {
            if (mOnInputFinishListener != null) {
                mOnInputFinishListener.onFinish(mPasswordInputView.getOriginText());
            }
            dismiss();
        }

    }

    public void showSoftInputFromWindow(final EditText editText) {
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the keyboard it is
        // about to request.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request is deferred by 100 ms so it runs after the focus request; asking at
        // once may be ignored while the window is not ready.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }

    @Override
    public int bindView() {
        return R.layout.dialog_inout_pay_pwd;
    }

    /**
     * Called with the entered six-character password just before the dialog dismisses itself.
     */
    public interface OnInputFinishListener {
        void onFinish(String password);
    }
}
