/*
 * Settings screen. onCreate wires seven rows to onClick and shows the installed versionName. The
 * rows open the profile, address, password and feedback screens, log out after a confirm dialog,
 * or check for an update. For an update, getServiceVersionInfo stores the download link and posts
 * message 10 to SettingHandler, which asks the user to confirm and then calls installProcess. On
 * Android O and later, installProcess first needs the unknown-sources install permission: it sends
 * the user to system settings and runs again from onActivityResult when that screen returns
 * RESULT_OK.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.VersionModel;
import com.welvedor.mall.ui.mine.delegate.SettingDelegate;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UpDateService;
import com.welvedor.mall.utils.VersionUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivityPresenter<SettingDelegate> implements View.OnClickListener {
    private Context mContext;
    private TextView settingversionupdat;
    /**
     * Created when the field is initialised, so it is bound to the main looper the activity is
     * built on. It holds the activity only through a WeakReference.
     */
    private SettingHandler messageHandler = new SettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        viewDelegate.get(R.id.ly_setting_userinfo).setOnClickListener(this);
        viewDelegate.get(R.id.ly_setting_addressmanage).setOnClickListener(this);
        viewDelegate.get(R.id.ly_setting_paypassword).setOnClickListener(this);
        viewDelegate.get(R.id.ly_setting_longinpassword).setOnClickListener(this);
        viewDelegate.get(R.id.ly_setting_feedback).setOnClickListener(this);
        viewDelegate.get(R.id.ly_setting_versionupdat).setOnClickListener(this);
        viewDelegate.get(R.id.userinfo_exitod).setOnClickListener(this);

        // If getPackageInfo throws NameNotFoundException, the exception is only logged and the
        // label keeps the text it has in the layout.
        settingversionupdat=(TextView)viewDelegate.get(R.id.settingversionupdat);
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            settingversionupdat.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_setting_userinfo:
                //个人信息设置
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.ly_setting_addressmanage:
                //收货地址管理
                startActivity(new Intent(mContext, AddressManageActivity.class));
                break;
            case R.id.ly_setting_paypassword:
                //修改支付密码
                SettingPasswordActivity.sart(mContext,"1");
                break;
            case R.id.ly_setting_longinpassword:
                //修改登陆密码
                SettingPasswordActivity.sart(mContext,"2");
                break;
            case R.id.ly_setting_feedback:
                //意见反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.ly_setting_versionupdat:
                //版本升级
                getServiceVersionInfo();
                break;
            case R.id.userinfo_exitod:
                // 退出当前账户
                new DialogComment("确定退出登录", new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        logout();
                    }
                }).showDilaog(getSupportFragmentManager(), "TAG");
                break;
        }

    }

    /**
     * 获取系统版本更新信息
     */
    public void getServiceVersionInfo() {
        ApiWrapper.getApiService()
                .version()
                .compose(new DefaultTransformer<BaseMode<VersionModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<VersionModel>>(this,false) {
                    @Override
                    public void onNext(BaseMode<VersionModel> response) {
                        // Any code other than 200 goes to super.onNext, so the base subscriber
                        // handles server errors in one place.
                        if (response.code == 200) {
                            try {
                                String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                                // CompareVersion gets the installed version first and the server's
                                // second. A true result takes the update branch, and false shows
                                // the up-to-date toast.
                                if (VersionUtils.CompareVersion(versionName,response.data.version)) {
                                    //重新获取下载链接 安装包下载地址  安卓下载地址
                                    SpUtils.keyputValue("download",response.data.android_apk);
                                    // The dialog is not shown here. It is shown from
                                    // SettingHandler.handleMessage on the main looper, and what =
                                    // 10 is the only code that handler acts on.
                                    Message message=new Message();
                                    message.what=10;
                                    messageHandler.sendMessage(message);
                                }else{
                                    ToastUtils.showToast("已经是最新版本");
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            super.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 退出登录
     */
    public void logout() {
        ApiWrapper.getApiService()
                .logout(SpUtils.getToken())
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode response) {
                        // Only a 200 reply clears the local session through next(); on any other
                        // reply the user stays logged in.
                        if (response.code == 200) {
                            next();
                        } else {
                            super.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 退出登录
     */
    public void next() {
        // Closes the settings screen first, then calls SpUtils.exist to act on the stored user
        // data.
        this.finish();
        SpUtils.exist();
    }



    /**
     * If the WeakReference has been cleared, the message is dropped, so the dialog is never shown
     * for an activity that no longer exists.
     */
    private class SettingHandler extends Handler {
        private final WeakReference<SettingActivity> mActivityReference;

        public SettingHandler(SettingActivity instance) {
            mActivityReference = new WeakReference<SettingActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // [核心代码]可避免内存溢出
            SettingActivity instance = mActivityReference.get();
            if (instance == null) {
                return;
            } else {
                if(msg.what==10){
                    new DialogComment("发现新版本是否更新", new DialogComment.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            installProcess();
                        }
                    }).showDilaog(getSupportFragmentManager(), "TAG");
                }
            }
        }
    }



    /**
     * Returns file.exists(), and false if that check throws.
     */
    public boolean fileIsExists(File file) {
        try {
            boolean success= file.exists() ? true : false;
            if(!success){
                return false;
            }else{
                return true;
            }
        }
        catch (Exception e) {
            return false;
        }
    }
    //安卓 8.0安装更新
    private void installProcess() {
        try {
            // Removes any earlier download in the app's external Downloads folder before a new
            // download starts. A failure here is only logged and does not stop the install path.
            File file=new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"tybmall.apk");
            if(fileIsExists(file)){
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // canRequestPackageInstalls exists from API 26, so older versions skip the permission
        // check and start the service at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                //有安装权限
                startService(new Intent(mContext, UpDateService.class));
            } else {
                //弹框告知是否进入设置页面开启权限
                new DialogComment("安装应用需要打开未知来源权限，请去设置中开启权限", new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // This is reached only when the outer branch has already checked for
                            // O, and it keeps the @RequiresApi method behind an SDK check.
                            startInstallPermissionSettingActivity();
                        }
                    }
                }).showDilaog(getSupportFragmentManager(), "TAG");
            }
        } else {
            startService(new Intent(mContext, UpDateService.class));
        }
    }

    //去开启安装权限
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI opens the unknown-sources toggle for this app only. Request code
        // 10086 is the one onActivityResult checks for.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // installProcess is retried only when the result is RESULT_OK and the request code is
        // 10086. Any other result does nothing, and the user has to tap the update row again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                installProcess();
            }
        }
    }
}
