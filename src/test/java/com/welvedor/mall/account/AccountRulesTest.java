/*
 * Drives the login, register, forgotten-password, new-password and settings-password screens under
 * Robolectric against the stub server, and checks how each refuses bad input. Some refusals are
 * local checks that toast a string resource at once without any request; others come back from the
 * server and are awaited with waitToast, which polls the main looper. Helpers imported from
 * AccountTest supply fresh phone numbers, typing into fields and the confirmed get-code step.
 * wrongCode reads the server log through StubServer.lastCode to pick a code that cannot match the
 * one the server sent.
 */
package com.welvedor.mall.account;

import static com.welvedor.mall.account.AccountTest.getCode;
import static com.welvedor.mall.account.AccountTest.newPhone;
import static com.welvedor.mall.account.AccountTest.newUser;
import static com.welvedor.mall.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.ui.login.activity.ForgetLoginPwdActivity;
import com.welvedor.mall.ui.login.activity.LoginActivity;
import com.welvedor.mall.ui.login.activity.RegisterActivity;
import com.welvedor.mall.ui.mine.activity.NewPasswordActivity;
import com.welvedor.mall.ui.mine.activity.SettingPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The input checks and error paths the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Each test calls this first; StubServer.start launches the server process only on its first
     * call in the JVM and returns at once after that.
     */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /**
     * Resolves the resource through the Robolectric application, so the assertions compare against
     * the exact text the activities toast.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Picks a six-digit code that differs from the last one logged for this phone: the type-2 code
     * is tried first, then the type-1 code. Only a logged code of exactly 000000 gives 111111; a
     * logged 482913, or no code at all (null), gives 000000.
     */
    private static String wrongCode(String phone) throws Exception {
        String sent = StubServer.lastCode(phone, 2);
        return "000000".equals(sent != null ? sent : StubServer.lastCode(phone, 1)) ? "111111" : "000000";
    }

    /**
     * Polls until the latest toast equals the text, idling the main looper on each round so the
     * network answer can post its toast; it fails after ten seconds.
     */
    private static void waitToast(String text) throws Exception {
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks run phone first, then password: an empty form and a number that fails the phone rule
     * both give the phone error, and a valid number with a blank password gives the empty-password
     * error.
     */
    @Test
    public void loginChecksPhoneThenPasswordTogglesEyeAndShowsWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(str(R.string.login_errorPhone), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next assertion can only pass on a toast raised by the
        // next click, not on the one left from this click.
        ShadowToast.reset();
        type(login, R.id.et_login_phone, "12800000001");
        type(login, R.id.et_login_pwd, "a123456");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(str(R.string.login_errorPhone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, "13800000003");
        // A password of only spaces must be treated as empty.
        type(login, R.id.et_login_pwd, "  ");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(str(R.string.login_emptyPwd), ShadowToast.getTextOfLatestToast());

        EditText pwd = login.findViewById(R.id.et_login_pwd);
        // Each tap on the eye icon flips the input type, first to plain text and then back to text
        // with the password variation.
        login.findViewById(R.id.iv_login_pwdStatus).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        login.findViewById(R.id.iv_login_pwdStatus).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        // This password passes the local checks, so the request reaches the server, which refuses
        // it; the screen stays open and no login status is stored.
        type(login, R.id.et_login_pwd, "wrong99");
        login.findViewById(R.id.login_submit).performClick();
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.getLoginStatus());
    }

    @Test
    public void registerChecksPhoneAndCodeAndShowsWrongCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = register.findViewById(R.id.btn_register_getVCode);
        // A seven-digit number fails the phone check before any SMS confirmation dialog can be
        // shown.
        type(register, R.id.et_register_phone, "1390000");
        getCode.performClick();
        assertEquals(str(R.string.register_errorPhone), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        String phone = newPhone();
        type(register, R.id.et_register_phone, phone);
        getCode.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling the SMS dialog with its negative button must not start the countdown, so the
        // button stays enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(getCode.isEnabled());
        // This call confirms the dialog and waits until the 60-second countdown has started.
        getCode(register, R.id.btn_register_getVCode);
        // With no code typed the local check refuses the submit.
        register.findViewById(R.id.register_submit).performClick();
        assertEquals(str(R.string.register_errorVCode), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_register_vcode, wrongCode(phone));
        register.findViewById(R.id.register_submit).performClick();
        waitToast("验证码错误");
        // No activity is started after the server refuses the code.
        assertNull(shadowOf(register).getNextStartedActivity());

        // Advancing the looper clock 61 seconds runs the 60-second countdown out, after which the
        // button is enabled again and shows its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        register.findViewById(R.id.tv_register_login).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordOfUnknownPhoneStartsNoCountdown() throws Exception {
        ForgetLoginPwdActivity forget = Robolectric.buildActivity(ForgetLoginPwdActivity.class).setup().get();
        // newPhone draws a random number, so it is almost surely not registered yet.
        type(forget, R.id.et_register_phone, newPhone());
        forget.findViewById(R.id.btn_register_getVCode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("该手机号尚未注册");
        // The server's refusal must leave the get-code button enabled, so no countdown has begun.
        assertTrue(forget.findViewById(R.id.btn_register_getVCode).isEnabled());
    }

    @Test
    public void newPasswordRejectsBadLoginAndPayPasswords() {
        // The type extra selects the form: "3", with phone and invitation code, shows the
        // login-password field, and "1" shows the six-digit pay-password input.
        Intent intent = new Intent().putExtra("type", "3").putExtra("phone", newPhone()).putExtra("invitationCode", "");
        NewPasswordActivity login = Robolectric.buildActivity(NewPasswordActivity.class, intent).setup().get();
        // A password containing an underscore is refused locally and the screen stays open.
        type(login, R.id.newpassword_login, "ab_12345");
        login.findViewById(R.id.newpassword_complete).performClick();
        assertEquals(str(R.string.setPed_errorPwd), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        NewPasswordActivity pay = Robolectric.buildActivity(NewPasswordActivity.class, new Intent().putExtra("type", "1")).setup().get();
        // Five digits leave the complete button disabled; performClick still runs its listener on
        // a disabled view, so the click also reaches the activity's own check and raises the
        // error.
        type(pay, R.id.piv_setPayPwd2_input, "12345");
        assertFalse(pay.findViewById(R.id.newpassword_complete).isEnabled());
        pay.findViewById(R.id.newpassword_complete).performClick();
        assertEquals(str(R.string.setPed_errorPwd), ShadowToast.getTextOfLatestToast());
        // The sixth digit enables the button.
        type(pay, R.id.piv_setPayPwd2_input, "123456");
        assertTrue(pay.findViewById(R.id.newpassword_complete).isEnabled());
    }

    @Test
    public void settingPasswordWrongCodeOpensNothing() throws Exception {
        String phone = newPhone();
        // The user is made and logged in through the API, so the screen opens with a stored token.
        newUser(phone, "abc12345");
        StubServer.logIn(phone, "abc12345");
        SettingPasswordActivity step = Robolectric.buildActivity(SettingPasswordActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        assertEquals("设置支付密码", ((TextView) step.findViewById(R.id.toolbar_title)).getText().toString());
        // The masked phone arrives from the server, and the code is requested only after it shows.
        StubServer.waitFor(() -> ((TextView) step.findViewById(R.id.settingpassword_phone)).length() > 0);
        getCode(step, R.id.setpassword_countdown);
        EditText code = step.findViewById(R.id.settingpassword_verificationcode);
        // Appending one character at a time makes the field's text change once per digit, as
        // typing would.
        for (char c : wrongCode(phone).toCharArray()) code.append(String.valueOf(c));
        waitToast("验证码错误");
        // A wrong code opens no next step.
        assertNull(shadowOf(step).getNextStartedActivity());
    }
}
