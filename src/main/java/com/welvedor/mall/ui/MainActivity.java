/*
 * Hosts the four main tabs and runs the in-app update flow. bindEvenListener registers with
 * EventBus so page events can switch the shown tab, builds the tab fragments and asks the server
 * for version info. When VersionUtils.CompareVersion reports true, the APK link is saved, version
 * and description go into fields, and a message to MainHandler shows the update dialog. Confirming
 * that dialog runs installProcess, which either asks for the unknown-sources permission (coming
 * back through onActivityResult) or binds UpDateService and feeds its progress into the same
 * dialog. onDestroy unregisters from EventBus and unbinds the service if a binding is still held.
 */
package com.welvedor.mall.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.dialog.DialogVersion;
import com.welvedor.mall.event.EventMainPage;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.VersionModel;
import com.welvedor.mall.ui.cart.fragment.CartFragment;
import com.welvedor.mall.ui.category.fragment.CategoryFragment;
import com.welvedor.mall.ui.home.fragment.HomeFragment;
import com.welvedor.mall.ui.mine.fragment.MineFragment;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.LogUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UpDateService;
import com.welvedor.mall.utils.VersionUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivityPresenter<MainDelegate> {
    /**
     * Time of the last back press that showed the quit hint; it starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long mExitTime;
    /**
     * Created by MainHandler; installProcess and the download progress listener both call
     * setProgress on it, so they rely on the handler having built it first.
     */
    private DialogVersion dialogVersion;
    /**
     * version and description are written in getServiceVersionInfo just before the message is
     * posted, and read by MainHandler when it builds the dialog.
     */
    private String version;
    private String description;
    /**
     * Built in a field initializer while the activity is constructed, so it handles messages on
     * the thread that created the activity.
     */
    private MainHandler mainHandler = new MainHandler(this);
    private boolean isShow = false; //是否显示弹框

    private class MainHandler extends Handler {
        private final WeakReference<MainActivity> mActivityReference;

        public MainHandler(MainActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            // The cast unboxes, so obj must hold an Integer; getServiceVersionInfo puts the
            // server's is_update value there.
            int is_update = (int) msg.obj;
            // The what value 10 must match the one set in getServiceVersionInfo; isShow also gates
            // whether the dialog may be shown.
            if (msg.what == 10 && !isShow) {
                dialogVersion = new DialogVersion(MainActivity.this, version, description, is_update, new DialogVersion.VersionFinishListener() {
                    @Override
                    public void versionok() {
                        installProcess();
                    }
                });
                dialogVersion.showDilaog(getSupportFragmentManager(), "TAG");
            }
        }
    }

    /**
     * 设置当前fragment管理器
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate gets the fragment manager before super.onCreate runs, so the base setup
        // already finds it in place.
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }


    @Override
    protected Class<MainDelegate> getDelegateClass() {
        return MainDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registration here pairs with the unregister in onDestroy; without it onCurrentPage never
        // receives page events.
        EventBus.getDefault().register(this);
        initFragment();
        getServiceVersionInfo();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // List order fixes each tab's position: 0 home, 1 category, 2 cart, 3 mine.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(CategoryFragment.getInstance("TYPE_TAB"));
        fragmentList.add(CartFragment.getInstance("TYPE_TAB"));
        fragmentList.add(new MineFragment());
        viewDelegate.addFragment(fragmentList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (isBindService) {
            unbindService(conn);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentPage(EventMainPage page) {
        if (page != null) {
            viewDelegate.setCurrentPage(page.currentPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit: a press 1500 ms after the hint exits, while one
            // 2500 ms after shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast(CodeUtils.getIdString(R.string.main_isQuit));
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Back is consumed in both branches, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //获取app版本
    public void getServiceVersionInfo() {
        ApiWrapper.getApiService().version().
                compose(new DefaultTransformer<BaseMode<VersionModel>>()).
                subscribe(new LoadingSubscriber<BaseMode<VersionModel>>(this, false) {
                    @Override
                    public void onNext(BaseMode<VersionModel> model) {
                        // Only code 200 is examined here; any other code is passed to
                        // LoadingSubscriber's own onNext.
                        if (model.code == 200) {
                            try {
                                //版本是否要过是否需要更新
                                if (VersionUtils.CompareVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName, model.data.version)) {
                                    // The APK link is stored under the "download" key before the
                                    // dialog appears.
                                    SpUtils.keyputValue("download", model.data.android_apk);
                                    Message message = new Message();
                                    message.what = 10;
                                    message.obj = model.data.is_update;
                                    version = model.data.version;
                                    description = model.data.description;
                                    // The fields are assigned before sending, so the handler sees
                                    // the new values when it builds the dialog.
                                    mainHandler.sendMessage(message);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // If the app's own package info can't be read, the trace is
                                // printed and no dialog is shown.
                                e.printStackTrace();
                            }
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(File file) {
        // Any exception from the existence check is reported as false, the same as a missing file.
        try {
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e){
            return false;
        }

        return true;
    }

    private void installProcess() {
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tybmall.apk");
            if(fileIsExists(file)) {
                // Any earlier tybmall.apk in the app's downloads directory is removed before a new
                // download starts.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //先判断是否有安装未知来源应用的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            DialogComment dialogComment = new DialogComment("安装应用需要打开未知来源权限，请去设置中开启权限", new DialogComment.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                    // This repeats the version check so the call to the O-only settings method
                    // stays guarded inside the listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                    }
                }
            });
            dialogComment.showDilaog(getSupportFragmentManager(), "TAG");
        } else {
            ToastUtils.showToast("正在更新...");
            // The dialog's progress is reset to 0 before the service is bound.
            dialogVersion.setProgress(0);
            Intent intent = new Intent(MainActivity.this, UpDateService.class);
            // The result of bindService is kept so onDestroy and the progress listener unbind only
            // while a binding is held; unbinding a connection that isn't bound throws
            // IllegalArgumentException.
            isBindService = bindService(intent, conn, BIND_AUTO_CREATE);
        }
    }

    private boolean isBindService;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the bound service returns its DownloadBinder from the same
            // process.
            UpDateService.DownloadBinder binder = (UpDateService.DownloadBinder) service;
            UpDateService downloadService = binder.getService();
            downloadService.setOnProgressListener(new UpDateService.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    LogUtils.dNormal("下载进度：" + progress);
                    // progress is a fraction scaled to a percentage and truncated: 0.5 shows 50, 0.999
                    // shows 99.
                    dialogVersion.setProgress((int) (100 * progress));
                    // Unbinds once the reported progress equals 2 and a binding is held, then
                    // clears the flag so onDestroy does not unbind a second time.
                    if (progress==2 && isBindService) {
                        unbindService(conn);
                        isBindService = false;
                        ToastUtils.showToast("下载完成！");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        // The request code 10086 is matched in onActivityResult to resume the install.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK installProcess runs again and re-checks the permission before starting the
        // download.
        if (resultCode == RESULT_OK && requestCode==10086) {
            installProcess();
        }
    }
}
