/*
 * Builds the login screen view. initWidget caches the phone and password fields and sends clicks
 * from the password-visibility icon, register, forgot-password and the two agreement links to
 * onClick. onClick opens the matching activity or web page, or toggles how the password is shown.
 * A presenter reads input through getPhone and getPwd and calls isLogin before submitting; isLogin
 * shows a toast for the first failed check and returns false.
 */
package com.welvedor.mall.ui.login.delegate;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.WebActivity;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.ui.login.activity.ForgetLoginPwdActivity;
import com.welvedor.mall.ui.login.activity.RegisterActivity;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.LogUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

public class LoginDelegate extends BackToolbarDelegate implements View.OnClickListener{

	/**
	 * Both are assigned in initWidget; onClick reads mEtPwd, so clicks must only arrive after
	 * initWidget has run.
	 */
	private EditText mEtPhone, mEtPwd;

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setTitle("登录");
		mEtPhone = get(R.id.et_login_phone);
		mEtPwd = get(R.id.et_login_pwd);
		get(R.id.iv_login_pwdStatus).setOnClickListener(this);
		get(R.id.tv_login_register).setOnClickListener(this);
		get(R.id.tv_login_forgetPwd).setOnClickListener(this);
		get(R.id.tv_login_serviceProtocol).setOnClickListener(this);
		get(R.id.tv_login_privacyProtocol).setOnClickListener(this);
	}

	/**
	 * Looks the field up by id on each call instead of using mEtPhone. The text is trimmed, so
	 * input made only of spaces comes back as an empty string and fails the emptiness check in
	 * isLogin.
	 */
	public String getPhone() {
		return ((EditText) get(R.id.et_login_phone)).getText().toString().trim();
	}

	public String getPwd() {
		return ((EditText) get(R.id.et_login_pwd)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_register:
			getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.tv_login_forgetPwd:
			getActivity().startActivity(new Intent(getActivity(), ForgetLoginPwdActivity.class));
			break;
		case R.id.iv_login_pwdStatus:
			LogUtils.dNormal("输入方式", mEtPwd.getInputType());
			// The input type is compared as an exact bit combination. Only text class plus
			// password variation counts as hidden, so any other value, including the plain text
			// set by this branch, falls to the else and hides the password again. Each branch also
			// swaps the icon to match the new state.
			if (mEtPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				((ImageView)get(R.id.iv_login_pwdStatus)).setImageResource(R.drawable.pwd_show);
			}else {
				mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				((ImageView)get(R.id.iv_login_pwdStatus)).setImageResource(R.drawable.pwd_hide);
			}
			break;
		case R.id.tv_login_serviceProtocol:
			WebActivity.open(getActivity(),"WEB_TYPE_USERAGREEMENT");
			break;
		case R.id.tv_login_privacyProtocol:
			WebActivity.open(getActivity(),"PROTOCOL_PRIVACY");
			break;
		default:
			break;
		}
	}

	/**
	 * The phone is checked before the password, so with both wrong only the phone toast appears.
	 * An empty phone short-circuits before CodeUtils.judgePhoneNumber is called.
	 */
	public boolean isLogin() {
		if (TextUtils.isEmpty(getPhone()) || !CodeUtils.judgePhoneNumber(getPhone())) {
			ToastUtils.showToast(UIUtils.getIdString(R.string.login_errorPhone));
			return false;
		}

		if (TextUtils.isEmpty(getPwd())) {
			ToastUtils.showToast(UIUtils.getIdString(R.string.login_emptyPwd));
			return false;
		}

		return true;
	}

}
