/*
 * Shows the user's invitation card and lets them share the invite link. bindEvenListener binds the
 * views and fetches the invitation data with the stored token. On success it draws a QR code of
 * the invite URL, fills in the avatar, nickname, role and invitor code, and keeps the URL in
 * invite_url. The share button acts only once invite_url is set, passing it to shareWeb, which
 * opens the share panel. onActivityResult forwards results to the share SDK, and shareLoginUmeng
 * and umengDeleteOauth wrap that SDK's calls for reading and removing platform authorization.
 */
package com.welvedor.mall.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.google.zxing.WriterException;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.InvitationCodeModel;
import com.welvedor.mall.ui.mine.delegate.InvitationCodeDelegate;
import com.welvedor.mall.utils.GlideUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.Map;

/**
 * 邀请码
 */
public class InvitationCodeActivity extends BaseActivityPresenter<InvitationCodeDelegate> implements View.OnClickListener {
    private ImageView iv_qr_code;
    private ImageView iv_head_portrait;
    private TextView tv_business_user_name;
    private TextView tv_bussiness_identity;
    private TextView tv_business_vertify_code;
    /**
     * Last generated QR bitmap; stays null if generation throws on the first load.
     */
    private Bitmap bitmap;
    /**
     * Invite URL from the server. It stays unset until the request succeeds, and until then the
     * share button does nothing.
     */
    private String invite_url;

    @Override
    protected Class<InvitationCodeDelegate> getDelegateClass() {
        return InvitationCodeDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        iv_qr_code = viewDelegate.get(R.id.iv_qr_code);
        viewDelegate.get(R.id.btn_invitation_code).setOnClickListener(this);
        iv_head_portrait = viewDelegate.get(R.id.iv_head_portrait);
        tv_business_user_name = viewDelegate.get(R.id.tv_business_user_name);
        tv_bussiness_identity = viewDelegate.get(R.id.tv_bussiness_identity);
        tv_business_vertify_code = viewDelegate.get(R.id.tv_business_vertify_code);


        ApiWrapper.getApiService().invitationCode(SpUtils.getToken())
                .compose(new DefaultTransformer<BaseMode<InvitationCodeModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<InvitationCodeModel>>(InvitationCodeActivity.this, true) {
                    @Override
                    public void onNext(BaseMode<InvitationCodeModel> invitationCodeModelBaseMode) {
                        // The base handling runs first for every response; the views are filled
                        // only when isSuccess reports success.
                        super.onNext(invitationCodeModelBaseMode);
                        if (invitationCodeModelBaseMode.isSuccess()) {
                            InvitationCodeModel invitationCodeModel = invitationCodeModelBaseMode.data;
                            try {
                                // The QR code is 300 dp square, converted to pixels. A
                                // WriterException is only printed, and the image view then keeps
                                // its previous content.
                                bitmap = CodeCreator.createQRCode(invitationCodeModel.getUrl(),
                                        ConvertUtils.dp2px(300), ConvertUtils.dp2px(300), null);

                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                iv_qr_code.setImageBitmap(bitmap);
                            }
                            invite_url = invitationCodeModel.getUrl();
                            GlideUtils.loadAvatar(InvitationCodeActivity.this, invitationCodeModel.getAvatar(), iv_head_portrait);
                            tv_business_user_name.setText(invitationCodeModel.getNickname());
                            tv_bussiness_identity.setText(invitationCodeModel.getRole());
                            // The invitor value is turned into text with String.valueOf before
                            // display.
                            tv_business_vertify_code.setText(String.valueOf(invitationCodeModel.getInvitor()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until invite_url holds a non-empty URL.
        if (v.getId() == R.id.btn_invitation_code && !TextUtils.isEmpty(invite_url)) {
            shareWeb(this, invite_url);
        }
    }


    /**
     * Static helper taking the activity as a parameter. The web card gets a fixed title and
     * description with the app logo as thumbnail, and the panel offers WeChat, WeChat Moments and
     * QQ.
     */
    public static void shareWeb(Activity activity, String url) {
        int logoResId = R.drawable.login_logo;
        UMImage image = new UMImage(activity, logoResId);
        UMWeb web = new UMWeb(url);
        web.setTitle("示例商城邀请码");
        web.setDescription("邀请您注册示例商城");
        web.setThumb(image);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.e(TAG, "onStart开始分享的平台: " + share_media);
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA share_media) {
                        // Each toast is posted through runOnUiThread so it shows on the UI thread,
                        // whichever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, " 分享成功 ", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "onStart分享成功的平台: " + String.valueOf(share_media));
                            }
                        });
                    }

                    @Override
                    public void onError(final SHARE_MEDIA share_media, Throwable throwable) {
                        if (throwable != null) {
                            Log.e(TAG, "throw:" + throwable.getMessage());
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, share_media + " 分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA share_media) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, " 分享取消 ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).open();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is handed the activity result so it can finish share or authorization
        // flows that returned from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode + "\n" + resultCode + "\n" + data);
    }

    /**
     * Fetches the user's profile from the given platform. On completion it reads uid, openid,
     * unionid, expires_in, name, gender and iconurl from the result map and only logs them; errors
     * and cancellation show a long toast.
     */
    public static void shareLoginUmeng(Activity activity, SHARE_MEDIA share_media) {
        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.e(TAG, "onStart授权开始: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                Log.e(TAG, "onStart授权完成: " + openid);
                Log.e(TAG, "onStart授权完成: " + unionid);
                Log.e(TAG, "onStart授权完成: " + expires_in);
                Log.e(TAG, "onStart授权完成: " + uid);
                Log.e(TAG, "onStart授权完成: " + name);
                Log.e(TAG, "onStart授权完成: " + gender);
                Log.e(TAG, "onStart授权完成: " + iconurl);

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
                Log.e(TAG, "onError: " + "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(activity, "授权取消", Toast.LENGTH_LONG).show();
                Log.e(TAG, "onError: " + "授权取消");
            }
        });
    }

    /**
     * Log tag used by the instance methods and by the static share and login helpers.
     */
    private static final String TAG = "InvitationCodeActivity";

    /**
     * Removes this app's authorization for the given platform; every callback only logs.
     */
    private void umengDeleteOauth(SHARE_MEDIA share_media) {
        UMShareAPI.get(InvitationCodeActivity.this).deleteOauth(InvitationCodeActivity.this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.e(TAG, "onStart: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.e(TAG, "onComplete: ");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.e(TAG, "onError: ");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.e(TAG, "onCancel: ");
            }
        });
    }
}
