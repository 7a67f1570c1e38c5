/*
 * Runs the app-update flows under Robolectric against the stub server: on start, MainActivity
 * shows a version dialog, and confirming it goes through the unknown-sources permission step
 * before it binds the download service. The test supplies that binding itself by registering an
 * UpDateService instance's binder with the shadow application. The Settings path instead starts
 * the service, which the test then builds and runs with the recorded intent. Each download is
 * judged by comparing the installed file with a fresh fetch of the download url. The version
 * comparison rule and the forced dialog's back handling are checked separately.
 */
package com.welvedor.mall.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogVersion;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.VersionModel;
import com.welvedor.mall.ui.mine.activity.SettingActivity;
import com.welvedor.mall.utils.UpDateService;
import com.welvedor.mall.utils.VersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** App update on start (MainActivity) and on demand (Settings); the version rule and the forced dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The Robolectric application whose shadow records bound services and started activities and
     * whose package manager the tests adjust.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /**
     * The version dialog and the confirm dialog are both looked up under the tag "TAG".
     */
    private static DialogFragment dialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    private static View dialogView(FragmentActivity a, int id) {
        return dialog(a).getDialog().findViewById(id);
    }

    /** The apk the app downloaded and handed to the system installer is the one the server serves. */
    private void assertInstallsServedApk(Intent install) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Fetches the saved download url again and requires the installer's file to match it byte
        // for byte, so a partial or wrong download fails.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(SpUtils.keygetValue("download")).build())
                .execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void startOffersNewVersionAndInstallsItAfterUnknownSourcesStep() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitFor(() -> dialog(main) instanceof DialogVersion);
        assertEquals("发现新版本1.1.0", ((TextView) dialogView(main, R.id.dialog_version_title)).getText().toString());
        assertTrue(((TextView) dialogView(main, R.id.dialog_version_description)).getText().toString().startsWith("1. 新增按价格、浏览量排序\n2."));
        // The cancel button shows only when the update is not forced.
        assertEquals(View.VISIBLE, dialogView(main, R.id.dialog_version_calcen).getVisibility());
        NumberProgressBar bar = (NumberProgressBar) dialogView(main, R.id.number_progress_bar);

        // the host's part: the service that the system binds for MainActivity
        UpDateService service = Robolectric.buildService(UpDateService.class).create().get();
        // Robolectric does not start real services for bindService, so this makes the activity's
        // bind connect to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpDateService.class), service.new DownloadBinder());

        dialogView(main, R.id.dialog_version_ok).performClick();
        // Runs the looper so that the permission dialog opened by the confirm click is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", ((TextView) dialogView(main, R.id.tv_dialog_comment_hint)).getText().toString());
        dialogView(main, R.id.tv_dialog_comment_confirm).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.welvedor.mall", settings.getDataString());
        // the user allows it and comes back
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        shadowOf(Looper.getMainLooper()).idle();
        // onBind is called on the instance by hand, as the binder was handed over without the
        // service seeing a bind; the wait below then lasts until the installer is started.
        service.onBind(new Intent(app, UpDateService.class));
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(100, bar.getProgress());
        assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
        // After the download the activity unbinds its one connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertInstallsServedApk(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsVersionRowUpdatesOnDemandOrSaysNewest() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.settingversionupdat)).getText().toString());
        // Granting the permission up front skips the settings detour, so confirming leads straight
        // to starting the service.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        settings.findViewById(R.id.ly_setting_versionupdat).performClick();
        StubServer.waitFor(() -> dialog(settings) != null);
        assertEquals("发现新版本是否更新", ((TextView) dialogView(settings, R.id.tv_dialog_comment_hint)).getText().toString());
        dialogView(settings, R.id.tv_dialog_comment_confirm).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpDateService.class.getName(), start.getComponent().getClassName());
        // Started services are only recorded by Robolectric, so the recorded intent is used to
        // create the service and run one start command.
        Robolectric.buildService(UpDateService.class, start).create().startCommand(0, 1);
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallsServedApk(shadowOf(app).getNextStartedActivity());

        // installed the server's version already: nothing to update
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        settings.findViewById(R.id.ly_setting_versionupdat).performClick();
        StubServer.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void versionsCompareByNumberedParts() {
        // The result is true when the second version is newer. 1.9.0 against 1.10.0 shows that
        // parts compare as numbers, and 1.1 against 1.1.1 shows that a missing part counts as
        // lower.
        assertTrue(VersionUtils.CompareVersion("1.0.0", "1.1.0"));
        assertTrue(VersionUtils.CompareVersion("1.9.0", "1.10.0"));
        assertTrue(VersionUtils.CompareVersion("1.1", "1.1.1"));
        assertFalse(VersionUtils.CompareVersion("1.1.0", "1.1"));
        assertFalse(VersionUtils.CompareVersion("1.10.0", "1.9.9"));
        assertFalse(VersionUtils.CompareVersion("1.0.0", null));
    }

    /**
     * The server answers is_update 0 and offers no way to change it, so the forced branch is shown by the dialog
     * MainActivity builds, fed the server's own answer with is_update 1: no cancel, back held.
     */
    @Test
    public void forcedUpdateHasNoCancelAndHoldsBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitFor(() -> dialog(main) instanceof DialogVersion);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        DialogVersion optional = (DialogVersion) dialog(main);
        // The optional dialog does not consume back, so the key reaches the usual dismiss
        // handling.
        assertFalse(optional.onKey(optional.getDialog(), KeyEvent.KEYCODE_BACK, back));

        VersionModel v = ApiWrapper.getApiService().version().toBlocking().first().data;
        // The fourth argument 1 marks the update as forced; the last argument is an empty confirm
        // callback.
        DialogVersion forced = new DialogVersion(main, v.version, v.description, 1, () -> { });
        forced.showDilaog(main.getSupportFragmentManager(), "FORCED");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, forced.getDialog().findViewById(R.id.dialog_version_calcen).getVisibility());
        assertTrue(forced.onKey(forced.getDialog(), KeyEvent.KEYCODE_BACK, back));
        // A back press on the forced dialog must leave it showing.
        forced.getDialog().onBackPressed();
        assertTrue(forced.getDialog().isShowing());
    }
}
