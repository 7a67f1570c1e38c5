/*
 * Runs the "mine" tab: it shows the user's avatar, nickname and role name, and the invitation code
 * and business entry when the server allows them, and sends taps on its entries to other screens.
 * Each refreshData first sets the name to "登录" and the default avatar, then personal_information
 * fetches user info and overwrites them when the request succeeds. A refresh runs in onResume and
 * whenever the tab becomes visible after its delegate exists. Taps need a logged-in status,
 * otherwise login opens. The contact-us dialog calls back onDefineCall, which asks for CALL_PHONE
 * through MPermission; a grant opens the dialer with the stored number.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.WebActivity;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogContactUs;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.UserInfoModel;
import com.welvedor.mall.ui.login.activity.LoginActivity;
import com.welvedor.mall.ui.mine.activity.BrowseActivity;
import com.welvedor.mall.ui.mine.activity.CollectActivity;
import com.welvedor.mall.ui.mine.activity.InvitationCodeActivity;
import com.welvedor.mall.ui.mine.activity.MyBussinessActivity;
import com.welvedor.mall.ui.mine.activity.OrderActivity;
import com.welvedor.mall.ui.mine.activity.SettingActivity;
import com.welvedor.mall.ui.mine.activity.UserInfoActivity;
import com.welvedor.mall.ui.mine.activity.WalletActivity;
import com.welvedor.mall.ui.mine.delegate.MineDelegate;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.welvedor.mall.utils.permission.MPermission;
import com.welvedor.mall.utils.permission.OnMPermissionDenied;
import com.welvedor.mall.utils.permission.OnMPermissionGranted;
import com.welvedor.mall.utils.permission.OnMPermissionNeverAskAgain;

//我的界面
public class MineFragment extends BaseFragmentPresenter<MineDelegate> implements View.OnClickListener, DialogContactUs.OnDialogCallListener  {


	//获取组件
	private ImageView mine_icon;
	private TextView mine_name;
	private ImageView mine_level;
	private TextView mine_nextlevel;
	/**
	 * Shows the invite code and is bound to tv_invitation_code, not to a field of the same name.
	 */
	private TextView vertify_code;

	/**
	 * Holds the number from onDefineCall until the permission grant handler dials it.
	 */
	private String mPhone;
	private Context context;
	/**
	 * Links the request to the three MPermission handlers below, which all carry this code.
	 */
	private static final int REQUEST_CODE_PERMISSION = 102;

	private String[] mPermissions = new String[]{
			Manifest.permission.CALL_PHONE,
	};

	@Override
	protected Class<MineDelegate> getDelegateClass() {
		// Captures the host activity as context, which the requests, avatar loads and navigation
		// intents below use.
		context = getActivity();
		return MineDelegate.class;
	}

	@Override
	protected void bindEvenListener() {
		super.bindEvenListener();
		isLazyLoadEnabled = true;
		viewDelegate.get(R.id.mine_icon).setOnClickListener(this);
		viewDelegate.get(R.id.mine_name).setOnClickListener(this);
		viewDelegate.get(R.id.mine_setting).setOnClickListener(this);
		viewDelegate.get(R.id.mine_ordera).setOnClickListener(this);
		viewDelegate.get(R.id.mine_orderall).setOnClickListener(this);
		viewDelegate.get(R.id.mine_orderwaitpayment).setOnClickListener(this);
		viewDelegate.get(R.id.mine_orderwaitgoods).setOnClickListener(this);
		viewDelegate.get(R.id.mine_ordercompleted).setOnClickListener(this);
		viewDelegate.get(R.id.mine_wallet).setOnClickListener(this);
		viewDelegate.get(R.id.mine_footprint).setOnClickListener(this);
		viewDelegate.get(R.id.mine_collect).setOnClickListener(this);
		viewDelegate.get(R.id.mine_aboutus).setOnClickListener(this);
		viewDelegate.get(R.id.mine_contactus).setOnClickListener(this);
		viewDelegate.get(R.id.mine_bussiness).setOnClickListener(this);
		viewDelegate.get(R.id.mine_invitation_code).setOnClickListener(this);

		// The views are cached only here, so refreshData cannot run before bindEvenListener; this
		// is why setUserVisibleHint checks viewDelegate.
		mine_icon = (ImageView) viewDelegate.get(R.id.mine_icon);
		mine_name = (TextView) viewDelegate.get(R.id.mine_name);
		mine_level = (ImageView) viewDelegate.get(R.id.mine_level);
		mine_nextlevel = (TextView) viewDelegate.get(R.id.mine_nextlevel);
		vertify_code = (TextView) viewDelegate.get(R.id.tv_invitation_code);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the delegate exists, so the refresh waits until the
		// views are bound.
		if(isVisibleToUser&&viewDelegate!=null){
			refreshData();
		}
	}

	private void refreshData() {
		// The request finishes later, so the placeholder name and avatar set below show only until
		// onNext overwrites them.
		personal_information();
		mine_name.setText("登录");
		mine_icon.setImageResource(R.mipmap.morentouxiang);
    GlideUtils.loadAvatar(context, R.mipmap.morentouxiang, mine_icon);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	public void personal_information() {

		ApiWrapper.getApiService().personal_information(SpUtils.getToken())
				.compose(new DefaultTransformer<>())
				.subscribe(new LoadingSubscriber<BaseMode<UserInfoModel>>(context, true) {
					@Override
					public void onNext(BaseMode<UserInfoModel> baseMode) {
						if (baseMode.isSuccess()) {
							UserInfoModel model = baseMode.data;
							//有角色名时显示等级
							if (TextUtils.isEmpty(model.role_name)) {
								viewDelegate.get(R.id.ly_mine_level).setVisibility(View.GONE);
							} else {
								viewDelegate.get(R.id.ly_mine_level).setVisibility(View.VISIBLE);
							}
							mine_name.setText(model.nickname);
							// The role text is shown and set even when role_name is empty; only
							// the ly_mine_level row is hidden in that case.
							mine_nextlevel.setVisibility(View.VISIBLE);
							mine_nextlevel.setText(model.role_name);
							/**
							 * 邀请好友,我的业务显示
							 */
							if(model.show_invite_business.equals("Y")){
								// Only when show_invite_business is "Y" is the row shown and the
								// invite code and role_id saved to SpUtils; any other value hides
								// the row.
								viewDelegate.get(R.id.ll_bussiness_and_invitation_code).setVisibility(View.VISIBLE);
								vertify_code.setText(model.invite_code);
								SpUtils.putInvitationCode(model.invite_code);
								SpUtils.putIdentifyType(model.role_id);
							}else {
								viewDelegate.get(R.id.ll_bussiness_and_invitation_code).setVisibility(View.GONE);
							}

							GlideUtils.loadAvatar(context, model.avatar, mine_icon);
						} else {
							// On failure both optional rows are hidden and the name and avatar
							// keep the placeholders from refreshData.
							viewDelegate.get(R.id.ll_bussiness_and_invitation_code).setVisibility(View.GONE);
							viewDelegate.get(R.id.ly_mine_level).setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every entry, including unknown ids, is gated on login status; a logged-out tap opens
		// LoginActivity instead.
		if (SpUtils.getLoginStatus()) {//首先查看是否登录

			switch (v.getId()) {
				// Order tab codes passed to OrderActivity: wait-for-goods 3, wait-payment 2, both
				// mine_ordera and mine_orderall 1, completed 4.
				case R.id.mine_orderwaitgoods:
					OrderActivity.sart(context,3);
					break;
				case R.id.mine_orderwaitpayment:
					OrderActivity.sart(context,2);
					break;
				case R.id.mine_ordera:
					OrderActivity.sart(context,1);
					break;
				case R.id.mine_orderall:
					OrderActivity.sart(context,1);
					break;
				case R.id.mine_ordercompleted:
					OrderActivity.sart(context,4);
					break;
				case R.id.mine_wallet:
					getActivity().startActivity(new Intent(context, WalletActivity.class));
					break;
				case R.id.mine_icon:
					getActivity().startActivity(new Intent(context, UserInfoActivity.class));
					break;
				case R.id.mine_name:
					getActivity().startActivity(new Intent(context, UserInfoActivity.class));
					break;
				case R.id.mine_setting:
					getActivity().startActivity(new Intent(context, SettingActivity.class));
					break;
				case R.id.mine_collect:
					startActivity(new Intent(context, CollectActivity.class));
					break;
				case R.id.mine_footprint:
					startActivity(new Intent(context, BrowseActivity.class));
					break;
				case R.id.mine_aboutus:
					// Opens the web page selected by the "PROTOCOL_ABOUT_US" key.
					WebActivity.open(getContext(), "PROTOCOL_ABOUT_US");
					break;
				case R.id.mine_contactus:
					// The dialog receives this fragment as its OnDialogCallListener, so its call
					// action comes back through onDefineCall.
					DialogContactUs dialogContactUs = new DialogContactUs(this);
					dialogContactUs.showDilaog(getChildFragmentManager(), "TAG");
					break;
				case R.id.mine_bussiness:
					startActivity(new Intent(context,MyBussinessActivity.class));
					break;
				case R.id.mine_invitation_code:
					startActivity(new Intent(context,InvitationCodeActivity.class));
					break;
				default:

					break;
			}
		} else {
			LoginActivity.open(getActivity());
		}
	}

	@Override
	public void onDefineCall(String phone) {
		// The number is stored first because the grant handler runs later and reads mPhone.
		mPhone = phone;
		requestBasicPermission(mPermissions, REQUEST_CODE_PERMISSION);
	}

	public void requestBasicPermission(String[] permission, int requestCode) {
		MPermission.with(this)
				.addRequestCode(requestCode)
				.permissions(permission)
				.request();
	}

	/**
	 * MPermission calls this when request 102 is granted.
	 */
	@OnMPermissionGranted(REQUEST_CODE_PERMISSION)
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onBasicPermissionSuccess() {
		call(mPhone);
	}

	@OnMPermissionDenied(REQUEST_CODE_PERMISSION)
	public void onBasicPermissionFailed() {
		ToastUtils.showToast(UIUtils.getIdString(R.string.string_hintPermission));
	}


	@OnMPermissionNeverAskAgain(REQUEST_CODE_PERMISSION)
	public void onBasicPermissionNeverAskAgain() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the system result to MPermission, which calls the granted, denied or never-ask
		// handler annotated with the matching code; without this none of them run.
		MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	public void call(String phone){
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
