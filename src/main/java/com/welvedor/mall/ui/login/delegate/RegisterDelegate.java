/*
 * Backs the register screen, which showForgetPwd also reuses for a forgot-password flow by hiding
 * the invitation-code, login-link and bottom sections. Getters return trimmed field text, and
 * isRightPhone and isNext validate that text, toasting the first problem and returning false.
 */
package com.welvedor.mall.ui.login.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.ui.widgets.CountdownButton;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

public class RegisterDelegate extends BackToolbarDelegate {

	private EditText mEtPhone;
	private EditText mEdVcode;
	private CountdownButton btn_register_getVCode;

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setTitle("注册");
		mEtPhone = get(R.id.et_register_phone);
		mEdVcode = get(R.id.et_register_vcode);
		btn_register_getVCode=get(R.id.btn_register_getVCode);
	}

	/**
	 * Uses the field cached in initWidget, so it must not be called before initWidget; the
	 * invitation-code getter below instead looks its field up on each call.
	 */
	public String getPhone() {
		return mEtPhone.getText().toString().trim();
	}

	public String getVcode() {
		return mEdVcode.getText().toString().trim();
	}

	public String getInvitationCode() {
		return ((EditText) get(R.id.et_register_invitationCode)).getText().toString().trim();
	}

	public void showForgetPwd() {
		get(R.id.layout_register_invitationCode).setVisibility(View.GONE);
		get(R.id.tv_register_login).setVisibility(View.GONE);
		get(R.id.layout_register_bottom).setVisibility(View.GONE);
	}

	public boolean isRightPhone() {
		if (TextUtils.isEmpty(getPhone()) || !CodeUtils.judgePhoneNumber(getPhone())) {
			ToastUtils.showToast(UIUtils.getIdString(R.string.register_errorPhone));
			return false;
		}
		return true;
	}

	/**
	 * The phone is validated first through isRightPhone, so an empty verification code is only
	 * reported once the phone passes. The code itself is only checked for being empty, not for its
	 * format.
	 */
	public boolean isNext() {
		if (!isRightPhone()) {
			return false;
		}

		if (TextUtils.isEmpty(getVcode())) {
			ToastUtils.showToast(UIUtils.getIdString(R.string.register_errorVCode));
			return false;
		}

		return true;
	}
}
