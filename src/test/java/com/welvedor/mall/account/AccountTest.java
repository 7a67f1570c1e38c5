/*
 * Walks the account flows end to end on real activities built by Robolectric, with every request
 * going to the stub server through the app's own API client. Screens hand off through started
 * intents: next reads the intent the current activity started, checks its target class and builds
 * that activity from it, so each test follows the chain a user would. Verification codes come from
 * the server log via StubServer.lastCode, fresh accounts from newUser, and asynchronous answers
 * are awaited by polling the main looper. The static helpers are also imported by
 * AccountRulesTest.
 */
package com.welvedor.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.baseui.activity.WebActivity;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.login.activity.ForgetLoginPwdActivity;
import com.welvedor.mall.ui.login.activity.LoginActivity;
import com.welvedor.mall.ui.login.activity.RegisterActivity;
import com.welvedor.mall.ui.mine.activity.NewPasswordActivity;
import com.welvedor.mall.ui.mine.activity.SettingActivity;
import com.welvedor.mall.ui.mine.activity.SettingPasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Log in, register, reset a forgotten password, change the passwords, read the agreement pages and log out, each through its real screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Starting is a no-op after the first time in the JVM, so every test can call it safely in any
     * order.
     */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /**
     * Builds 139 followed by eight random digits, zero-padded: a draw of 4217 gives 13900004217.
     * Each call uses a new Random, so a clash with an existing account is unlikely but not ruled
     * out.
     */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** A new user made through the server's own register steps (send code, check it, register). */
    static void newUser(String phone, String pwd) throws Exception {
        // Each call blocks until its answer arrives, so the type-1 code is already in the log when
        // lastCode reads it.
        ApiWrapper.getApiService().sendVCode(phone, 1).toBlocking().first();
        ApiWrapper.getApiService().checkVCode(StubServer.lastCode(phone, 1)).toBlocking().first();
        // Only the register answer is asserted; the results of the two earlier calls are not
        // checked.
        assertEquals(200, ApiWrapper.getApiService().register(phone, pwd, "1", "").toBlocking().first().code);
    }

    /**
     * Returns the answer's code without storing any session, so tests can probe which password the
     * server accepts (200) or refuses (400 in these tests).
     */
    static int loginCode(String phone, String pwd) {
        return ApiWrapper.getApiService().login(phone, pwd, null, null, null).toBlocking().first().code;
    }

    /**
     * The unchecked cast holds because buildActivity with cls builds an instance of cls.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the one
        // started after it; when nothing was started it returns null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and listeners
        // are ready.
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * setText replaces the whole content of the field at once.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Taps "get code", confirms the SMS dialog and waits until the countdown runs. */
    static void getCode(Activity a, int buttonId) throws Exception {
        // The button is looked up once and the same view is read by the wait below.
        View button = a.findViewById(buttonId);
        button.performClick();
        // The SMS dialog is confirmed only when the latest dialog is an AlertDialog that is
        // showing; otherwise the click alone must start the countdown.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button turns disabled once sending succeeds and the countdown runs; its first label
        // is 60s.
        StubServer.waitFor(() -> !button.isEnabled());
        assertEquals("60s", ((TextView) button).getText().toString());
    }

    /**
     * A path that does not start with http is appended to the api_base_url resource, while a full
     * URL is fetched as given; the whole body is read and decoded as UTF-8.
     */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(path.startsWith("http") ? path
                : RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The WebActivity a link opened: its title, and the server page its WebView loads. */
    static void assertWebPage(Activity from, String title, String pageTitle) throws Exception {
        // The link must have started a WebActivity, which is then built from that intent.
        WebActivity web = next(from, WebActivity.class);
        assertEquals(title, title(web));
        // The URL the WebView last loaded is read from its shadow and fetched directly, and the
        // page must contain the title as an h3 heading.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, get(url).contains("<h3>" + pageTitle + "</h3>"));
    }

    @Test
    public void logInStoresSessionAndLinksOpenTheirScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register and forget-password links each start their screen; the intents are consumed
        // here and not opened.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_login_forgetPwd).performClick();
        assertEquals(ForgetLoginPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_pwd, "a123456");
        login.findViewById(R.id.login_submit).performClick();
        // A successful login finishes the login screen.
        StubServer.waitFor(login::isFinishing);
        assertTrue(SpUtils.getLoginStatus());
        // The stub server answers this account with user id 2.
        assertEquals("2", SpUtils.getUserID());
        // The stored token must be accepted by an authenticated call.
        assertEquals(200, ApiWrapper.getApiService().personal_information(SpUtils.getToken()).toBlocking().first().code);
    }

    @Test
    public void registerWithInvitationLogsInAndClosesAuthScreens() throws Exception {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register link's intent is opened as the real register screen.
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("注册", title(register));

        type(register, R.id.et_register_phone, phone);
        getCode(register, R.id.btn_register_getVCode);
        type(register, R.id.et_register_vcode, StubServer.lastCode(phone, 1));
        // The invitation code is checked at the end through the salesman's client list.
        type(register, R.id.et_register_invitationCode, "SALE03");
        register.findViewById(R.id.register_submit).performClick();
        // peekNextStartedActivity leaves the intent in place, so next can still consume it on the
        // following line.
        StubServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        NewPasswordActivity pwd = next(register, NewPasswordActivity.class);
        assertEquals("设置密码", title(pwd));

        type(pwd, R.id.newpassword_login, "abc12345");
        pwd.findViewById(R.id.newpassword_complete).performClick();
        StubServer.waitFor(pwd::isFinishing);
        // Finishing the password step closes the whole chain of register and login screens.
        assertTrue(register.isFinishing() && login.isFinishing());
        assertTrue(SpUtils.getLoginStatus());
        assertEquals(200, ApiWrapper.getApiService().personal_information(SpUtils.getToken()).toBlocking().first().code);
        // the salesman whose code was given now lists the new customer
        StubServer.logIn("13800000003", "a123456");
        // logIn has replaced the stored session with the salesman's, so this request uses the
        // salesman's token.
        assertTrue(get("api1.php/user/client_list?tab=client_list&token=" + SpUtils.getToken()).contains(phone));
    }

    @Test
    public void forgottenPasswordResetsItForTheNextLogin() throws Exception {
        String phone = newPhone();
        newUser(phone, "old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forgetPwd).performClick();
        ForgetLoginPwdActivity forget = next(login, ForgetLoginPwdActivity.class);
        assertEquals("忘记登录密码", title(forget));
        // The forgotten-password screen reuses the register layout's ids and hides the
        // invitation-code row.
        assertEquals(View.GONE, forget.findViewById(R.id.layout_register_invitationCode).getVisibility());

        type(forget, R.id.et_register_phone, phone);
        getCode(forget, R.id.btn_register_getVCode);
        // Type 2 is the code sent for a password reset.
        type(forget, R.id.et_register_vcode, StubServer.lastCode(phone, 2));
        forget.findViewById(R.id.register_submit).performClick();
        StubServer.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        NewPasswordActivity pwd = next(forget, NewPasswordActivity.class);
        assertEquals("重置密码", title(pwd));
        type(pwd, R.id.newpassword_login, "new12345");
        pwd.findViewById(R.id.newpassword_complete).performClick();
        StubServer.waitFor(pwd::isFinishing);
        assertTrue(forget.isFinishing() && login.isFinishing() && SpUtils.getLoginStatus());
        // The new password must be accepted and the old one refused.
        assertEquals(200, loginCode(phone, "new12345"));
        assertEquals(400, loginCode(phone, "old12345"));

        // left with back, the screen no longer listens for events
        ActivityController<NewPasswordActivity> left = Robolectric.buildActivity(NewPasswordActivity.class, new Intent().putExtra("type", "4")).setup();
        // Back is pressed before the lifecycle is driven to destroy.
        left.get().onBackPressed();
        // After destroy the activity must no longer be registered with the default EventBus.
        left.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(left.get()));
    }

    /** Settings row → SettingPasswordActivity(type): code to the account's phone, 6th digit checks it. */
    private SettingPasswordActivity step;

    /**
     * Opens a settings row, keeps the step screen in the field for later checks, waits for the
     * masked phone, requests a code, types the type-2 code and returns the NewPasswordActivity the
     * step opens.
     */
    private NewPasswordActivity passwordStep(SettingActivity settings, int row, String phone) throws Exception {
        settings.findViewById(row).performClick();
        // Both a local and the field hold the screen, because the lambda below needs an
        // effectively final local.
        SettingPasswordActivity step = this.step = next(settings, SettingPasswordActivity.class);
        TextView shown = step.findViewById(R.id.settingpassword_phone);
        StubServer.waitFor(() -> shown.length() > 0);
        // The mask keeps the first three and the last four digits: 13912345678 shows as
        // 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), shown.getText().toString());
        getCode(step, R.id.setpassword_countdown);
        EditText code = step.findViewById(R.id.settingpassword_verificationcode);
        // Digits are appended one by one so the field changes once per digit, as typing would.
        for (char c : StubServer.lastCode(phone, 2).toCharArray()) code.append(String.valueOf(c));
        StubServer.waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
        return next(step, NewPasswordActivity.class);
    }

    @Test
    public void changeLoginPasswordAndSetPayPassword() throws Exception {
        String phone = newPhone();
        newUser(phone, "old12345");
        StubServer.logIn(phone, "old12345");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // First pass: the login-password row.
        NewPasswordActivity login = passwordStep(settings, R.id.ly_setting_longinpassword, phone);
        assertEquals("重置密码", title(login));
        type(login, R.id.newpassword_login, "new12345");
        login.findViewById(R.id.newpassword_complete).performClick();
        StubServer.waitFor(login::isFinishing);
        // Completing the new password also finishes the code step behind it.
        assertTrue(step.isFinishing());
        assertEquals(200, loginCode(phone, "new12345"));
        assertEquals(400, loginCode(phone, "old12345"));

        // Second pass on the same settings screen; this overwrites the step field with the
        // pay-password step.
        NewPasswordActivity pay = passwordStep(settings, R.id.ly_setting_paypassword, phone);
        assertEquals("输入支付密码", title(pay));
        // The pay-password variant shows the six-digit pay input block.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ly_newpassword_pay).getVisibility());
        type(pay, R.id.piv_setPayPwd2_input, "246810");
        pay.findViewById(R.id.newpassword_complete).performClick();
        StubServer.waitFor(pay::isFinishing);
        assertTrue(step.isFinishing());
        // A pay_pwd of 1 from checkPayPwd confirms the pay password is now set on the server.
        assertEquals(1, ApiWrapper.getApiService().checkPayPwd(SpUtils.getToken()).toBlocking().first().data.pay_pwd);
    }

    @Test
    public void agreementPrivacyAboutUsAndBannerPagesLoadFromServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_serviceProtocol).performClick();
        assertWebPage(login, "用户协议", "用户服务协议");
        login.findViewById(R.id.tv_login_privacyProtocol).performClick();
        assertWebPage(login, "隐私政策", "隐私政策");

        StubServer.logIn("13800000001", "a123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner view wraps its ViewPager somewhere in its tree, which findPager finds.
        ViewPager banner = findPager(main.findViewById(R.id.home_banner));
        // The adapter must first hold the three banners from the server, and the pager must then
        // have laid out at least one page view.
        StubServer.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        StubServer.waitFor(() -> banner.getChildCount() > 0);
        // Switching without animation makes the page change take effect before the click.
        banner.setCurrentItem(0, false);
        banner.getChildAt(0).performClick();
        assertWebPage(main, "春季新作展", "春季新作展");

        // The mine tab holds the about-us entry.
        main.findViewById(R.id.tv_main_mine).performClick();
        main.findViewById(R.id.mine_aboutus).performClick();
        assertWebPage(main, "关于我们", "关于我们");
    }

    /**
     * Depth-first search in pre-order: returns the view itself when it is a ViewPager, else the
     * first one found among its children, else null.
     */
    static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void logOutEndsTokenAndMineShowsLoggedOut() throws Exception {
        StubServer.logIn("13800000001", "a123456");
        // The token is kept to show afterwards that the server has ended it.
        String token = SpUtils.getToken();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_main_mine).performClick();
        TextView name = main.findViewById(R.id.mine_name);
        // The mine tab has loaded the profile once the name from the server shows.
        StubServer.waitFor(() -> "张小画".equals(name.getText().toString()));
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.userinfo_exitod).performClick();
        // Idling lets the fragment transaction that shows the exit dialog commit before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is a DialogFragment added under the tag TAG.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG");
        assertEquals("确定退出登录", ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_comment_hint)).getText().toString());
        dialog.getDialog().findViewById(R.id.tv_dialog_comment_confirm).performClick();
        StubServer.waitFor(settings::isFinishing);
        assertFalse(SpUtils.getLoginStatus());
        assertEquals("", SpUtils.getToken());
        // The old token now gets 401, so the server ended the session and not just the app.
        assertEquals(401, ApiWrapper.getApiService().personal_information(token).toBlocking().first().code);

        // Pausing and resuming main makes the mine tab reload and show the logged-out label.
        controller.pause().resume();
        StubServer.waitFor(() -> "登录".equals(name.getText().toString()));
        main.findViewById(R.id.mine_wallet).performClick();
        // Logged out, the wallet entry leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
