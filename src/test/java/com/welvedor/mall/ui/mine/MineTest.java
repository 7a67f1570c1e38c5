/*
 * Checks the Mine tab and the screens it opens against the stub server. Each test either registers
 * a fresh user through the shared ApiService (newUser stores its token, user id and login flag in
 * SpUtils) or logs in an account on the stub server. Screens are built with Robolectric. The text
 * helpers collect visible text under a decor view, find and click walk the view tree depth-first,
 * and next and nextName pop the intent the screen started last. Server state is read back through
 * the same API client to confirm what a screen saved, and waitFor polls wherever a screen loads
 * asynchronously.
 */
package com.welvedor.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiService;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.LoginModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.mine.activity.*;
import com.welvedor.mall.ui.mine.fragment.AddressManageFragment;
import com.welvedor.mall.ui.mine.fragment.WalletdateManageFragment;
import com.welvedor.mall.utils.CodeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** The Mine tab and the screens it opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * JUnit makes a new instance for each test, so each test gets this field afresh from
     * ApiWrapper; it serves both newUser and the read-backs.
     */
    private final ApiService api = ApiWrapper.getApiService();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Registers a new user through the app's API client and keeps its session; returns the phone. */
    private String newUser() throws Exception {
        // %08d pads to eight digits, so the phone always has 11 digits; for example, a draw of 5
        // gives 13900000005.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        api.sendVCode(phone, 1).toBlocking().first();
        api.checkVCode(StubServer.lastCode(phone, 1)).toBlocking().first();
        // The registration reply's token and user id are written where the app reads its session,
        // so screens built after this act as the new user.
        LoginModel m = api.register(phone, "a123456", "android", "").toBlocking().first().data;
        SpUtils.putToken(m.token);
        SpUtils.putUserID(m.user_id);
        // Without the login flag, the Mine tab entries open LoginActivity, as the first test shows
        // before it calls newUser.
        SpUtils.putLoginStatus(true);
        return phone;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Toasts are posted to the main looper, so pending work is run before the latest toast is
        // read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static List<String> texts(Activity a) {
        return StubServer.texts(root(a));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        tap(root(a), id);
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static void see(Activity a, String... texts) throws Exception {
        StubServer.waitFor(() -> texts(a).containsAll(Arrays.asList(texts)));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Builds the screen the activity opened last, as the host would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    private static String nextName(Activity from) {
        // Keeps only the text after the last dot; for example, .ui.mine.activity.WalletActivity
        // gives WalletActivity.
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static View dialogView(FragmentActivity a, String tag) {
        idle();
        // Fragment transactions commit on the main looper, so idling first makes the dialog
        // fragment findable by its tag; a tag that was never added ends in a NullPointerException.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Clicks the visible text (or its nearest clickable parent) in a view tree. */
    private static void click(View root, String text) {
        View v = find(root, text);
        // The error lists every visible text, so a failing test shows what was on screen.
        if (v == null) throw new AssertionError("no " + text + " in " + StubServer.texts(root));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Invisible and gone subtrees are skipped, so hidden text never matches; the search is
        // depth-first and returns the first match in child order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void mineTabShowsServerOverviewAndOpensEachEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.tv_main_mine);
        idle();
        // With no session, the Mine tab shows the login prompt, and both the name and wallet
        // entries open LoginActivity.
        assertTrue(texts(main).contains("登录"));
        for (int id : new int[]{R.id.mine_name, R.id.mine_wallet}) {
            tap(main, id);
            assertEquals("LoginActivity", nextName(main));
        }

        String phone = newUser();
        // Switching to the home tab and back makes the Mine tab load again with the new session.
        tap(main, R.id.tv_main_home);
        tap(main, R.id.tv_main_mine);
        // The default name is a fixed prefix followed by the last four digits of the 11-digit
        // phone (substring from index 7).
        see(main, "用户" + phone.substring(7), "普通用户");
        assertEquals(View.GONE, main.findViewById(R.id.ll_bussiness_and_invitation_code).getVisibility());
        // Each order entry passes a STATUS extra; the first two both pass 1, and a read of 0 would
        // mean the extra is missing.
        int[][] orders = {{R.id.mine_orderall, 1}, {R.id.mine_ordera, 1}, {R.id.mine_orderwaitpayment, 2},
                {R.id.mine_orderwaitgoods, 3}, {R.id.mine_ordercompleted, 4}};
        for (int[] o : orders) {
            tap(main, o[0]);
            assertEquals(o[1], shadowOf(main).getNextStartedActivity().getIntExtra("STATUS", 0));
        }
        Object[][] entries = {{R.id.mine_wallet, "WalletActivity"}, {R.id.mine_footprint, "BrowseActivity"},
                {R.id.mine_collect, "CollectActivity"}, {R.id.mine_setting, "SettingActivity"}, {R.id.mine_icon, "UserInfoActivity"},
                {R.id.mine_name, "UserInfoActivity"}, {R.id.mine_aboutus, "WebActivity"}};
        for (Object[] e : entries) {
            tap(main, (Integer) e[0]);
            assertEquals(e[1], nextName(main));
        }
        // The contact entry starts no activity; it shows a dialog that asks whether to dial the
        // service number.
        tap(main, R.id.mine_contactus);
        StubServer.waitFor(() -> StubServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否要拨打400-800-1234?"));

        // a salesman's overview has the business entries
        StubServer.logIn("13800000003", "a123456");
        tap(main, R.id.tv_main_home);
        tap(main, R.id.tv_main_mine);
        see(main, "SALE03");
        tap(main, R.id.mine_bussiness);
        assertEquals("MyBussinessActivity", nextName(main));
        tap(main, R.id.mine_invitation_code);
        assertEquals("InvitationCodeActivity", nextName(main));
    }

    /** The Glide request the image view holds names the picture it shows. */
    private static Object glideModel(ImageView v) throws Exception {
        // Reads the private model field of the object Glide stored in the view's tag; a tag whose
        // class declares no such field throws NoSuchFieldException.
        java.lang.reflect.Field f = v.getTag().getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(v.getTag());
    }

    /** Picks camera or album in DialogCamera and answers the permission request. */
    private static void chooseAvatarSource(UserInfoActivity info, String source, boolean grant) {
        tap(info, R.id.ly_userinfo_icon);
        // The camera dialog fragment is looked up by the tag UserInfoActivity, then the source is
        // chosen by its visible text.
        click(dialogView(info, "UserInfoActivity"), source);
        PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // Pops one pending start, so the caller's next read sees what follows the permission
        // answer.
        shadowOf(info).getNextStartedActivity();
        if (grant) shadowOf(info).grantPermissions(asked.requestedPermissions);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. The array always has three entries,
        // and only the first follows grant.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant ? 0 : -1, 0, 0});
    }

    @Test
    public void profileAvatarFromAlbumUploadedAndNicknameSaved() throws Exception {
        String phone = newUser();
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = screen.get();
        see(info, "用户" + phone.substring(7), phone.substring(0, 3) + "****" + phone.substring(7));

        // the gallery app answers with a picture, the crop app writes its output file
        chooseAvatarSource(info, "从相册选择", true);
        // The album pick is answered with a file URI to a 94 by 94 PNG written to the cache
        // directory.
        Intent pick = shadowOf(info).getNextStartedActivity();
        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(94, 94, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), crop.getData());
        // Stands in for the crop app by copying the picture to the path the crop intent named in
        // EXTRA_OUTPUT.
        Files.copy(picture.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView icon = info.findViewById(R.id.userinfo_icon);
        // After the crop result the avatar is uploaded, and the view is polled until it loads an
        // avatar image URL, which must equal the avatar the profile now returns.
        StubServer.waitFor(() -> String.valueOf(glideModel(icon)).contains("/images/avatar_"));
        assertEquals(api.personal_information(SpUtils.getToken()).toBlocking().first().data.avatar, glideModel(icon));

        tap(info, R.id.ly_userinfo_name);
        Activity name = next(info, UpdateNameActivity.class);
        type(name, R.id.updatename_name, "新 画家!");
        // Spaces and the exclamation mark are dropped by the field as the text is set, leaving
        // three characters.
        assertEquals("新画家", text(name, R.id.updatename_name));
        tap(name, R.id.updatename_complete);
        StubServer.waitFor(name::isFinishing);
        assertEquals(str(R.string.nickName_complete), toast());
        // Pausing and resuming the profile screen makes it load again and show the new nickname.
        screen.pause().resume();
        see(info, "新画家");
    }

    @Test
    public void nicknameMustBeTwoToSixteenCharactersAndCameraNeedsPermissions() throws Exception {
        newUser();
        Activity name = Robolectric.buildActivity(UpdateNameActivity.class).setup().get();
        // An empty name, one character padded with spaces, and symbols only all give the same
        // error toast. reset clears the previous toast, so each check reads its own.
        for (String bad : new String[]{"", " 画 ", "@#"}) {
            ShadowToast.reset();
            type(name, R.id.updatename_name, bad);
            tap(name, R.id.updatename_complete);
            assertEquals(str(R.string.nickName_errorName), toast());
        }
        // the field takes 16 characters at most
        type(name, R.id.updatename_name, "一二三四五六七八九十一二三四五六七");
        assertEquals(16, text(name, R.id.updatename_name).length());
        tap(name, R.id.updatename_complete);
        StubServer.waitFor(name::isFinishing);

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Denying the camera permission shows the hint toast and starts nothing.
        chooseAvatarSource(info, "拍照", false);
        assertEquals(str(R.string.string_hintPermission), toast());
        assertNull(shadowOf(info).getNextStartedActivity());
        // granted: the camera app's picture goes to the crop app
        chooseAvatarSource(info, "拍照", true);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, and the crop intent gets the URI the capture intent named as
        // its output.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(info).getNextStartedActivity().getData());
    }

    /** Receives what the address list posts in pick mode. */
    public static class Picked {
        /**
         * EventBus delivers by parameter type, so only posted AddressModel objects are collected
         * here.
         */
        final List<AddressModel> got = new ArrayList<>();

        @Subscribe
        public void on(AddressModel m) {
            got.add(m);
        }
    }

    private List<AddressModel> addresses() {
        // First page of up to ten, read through the API rather than the UI, to check what the
        // server stored.
        return api.address_list(SpUtils.getToken(), "1", "10").toBlocking().first().data.content;
    }

    @Test
    public void addressesAddEditDefaultDeleteAndPick() throws Exception {
        newUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.ly_setting_addressmanage);
        ActivityController<AddressManageActivity> manage =
                Robolectric.buildActivity(AddressManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        AddressManageActivity list = manage.get();
        // A new user has no addresses, so the empty view shows once the first load completes.
        StubServer.waitFor(() -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        tap(list, R.id.address_addnew);
        Activity add = next(list, NewaddSiteActivity.class);
        type(add, R.id.newasssite_name, "王小明");
        type(add, R.id.newasssite_phone, "13912345678");
        tap(add, R.id.ly_newaddsite_city);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The region dialog offers province, city and district in turn; each level is idled so its
        // list redraws before the next click, and the dialog closes after the third.
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            idle();
            click(picker.getWindow().getDecorView(), place);
        }
        assertFalse(picker.isShowing());
        assertEquals("浙江省-杭州市-西湖区", text(add, R.id.newaddsite_city));
        type(add, R.id.newasssite_address, "文一路1号");
        tap(add, R.id.newaddsite_save);
        StubServer.waitFor(add::isFinishing);
        // A second address is added directly through the API, so the list has two rows after the
        // reload.
        api.address_add(SpUtils.getToken(), "漕溪北路8号", "上海市-上海市-徐汇区", "李小红", "13987654321", "0").toBlocking().first();

        // Pause and resume make the list load again and pick up the address added through the API.
        manage.pause().resume();
        see(list, "李小红");

        // edit the second: the form shows it as saved, it becomes the default
        click(root(list), "李小红");
        Activity edit = next(list, NewaddSiteActivity.class);
        see(edit, "李小红");
        assertEquals("上海市-上海市-徐汇区", text(edit, R.id.newaddsite_city));
        assertEquals("漕溪北路8号", text(edit, R.id.newasssite_address));
        assertFalse(((CheckBox) edit.findViewById(R.id.newaddsite_switch)).isChecked());
        type(edit, R.id.newasssite_address, "漕溪北路9号");
        ((CheckBox) edit.findViewById(R.id.newaddsite_switch)).setChecked(true);
        tap(edit, R.id.newaddsite_save);
        StubServer.waitFor(edit::isFinishing);
        // The edited address comes back first from the list, with the new street and is_default 1.
        AddressModel first = addresses().get(0);
        assertEquals("上海市-上海市-徐汇区 漕溪北路9号 1", first.region + " " + first.address + " " + first.is_default);

        // delete the other one, after confirming
        manage.pause().resume();
        see(list, "上海市-上海市-徐汇区漕溪北路9号");
        RecyclerView rv = list.findViewById(R.id.dataView);
        // The row at position 1 is the other address; its edit icon opens the same form, where the
        // delete button is.
        tap(rv.findViewHolderForAdapterPosition(1).itemView, R.id.iv_itemAddress_edit);
        FragmentActivity delete = next(list, NewaddSiteActivity.class);
        see(delete, "王小明");
        click(root(delete), "删除");
        // Delete asks for confirmation in a dialog fragment tagged ATG; the form finishes only
        // after the confirm.
        click(dialogView(delete, "ATG"), "确定");
        StubServer.waitFor(delete::isFinishing);
        assertEquals(1, addresses().size());
        // Recreating the manage screen must leave exactly one AddressManageFragment, not one more
        // for each recreation.
        turnKeepsOneList(manage, AddressManageFragment.class);

        // pick mode (the fill-order screen): a tap hands the address over and closes
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        // With TYPE_FILLORDER, a tap posts the chosen address on the default EventBus and finishes
        // the screen instead of opening the form.
        AddressManageActivity pick = Robolectric.buildActivity(AddressManageActivity.class,
                new Intent().putExtra("TYPE", "TYPE_FILLORDER")).setup().get();
        see(pick, "李小红");
        click(root(pick), "李小红");
        // Unregistered before the asserts, so a failing assert does not leave the subscriber on
        // the default bus.
        EventBus.getDefault().unregister(picked);
        assertTrue(pick.isFinishing());
        assertEquals(first.id, picked.got.get(0).id);
    }

    @Test
    public void addressSaveChecksFieldsInOrderBeforeAnyRequest() throws Exception {
        newUser();
        Activity add = Robolectric.buildActivity(NewaddSiteActivity.class, new Intent().putExtra("type", "1").putExtra("id", "")).setup().get();
        // Each step fills one more field, then saves, and expects the toast for the first field
        // still wrong: name, phone (missing, then 10 digits, then 11), address, then city.
        Object[][] steps = {{0, "", R.string.address_emptyName}, {R.id.newasssite_name, "王小明", R.string.address_errorPhone},
                {R.id.newasssite_phone, "1391234567", R.string.address_errorPhone}, {R.id.newasssite_phone, "13912345678", R.string.address_emptyAddress},
                {R.id.newasssite_address, "文一路1号", R.string.address_emptyCity}};
        for (Object[] step : steps) {
            if ((Integer) step[0] != 0) type(add, (Integer) step[0], (String) step[1]);
            tap(add, R.id.newaddsite_save);
            assertEquals(str((Integer) step[2]), toast());
        }
        assertFalse(add.isFinishing());
        // No step reached the server, so the user still has no addresses.
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void walletShowsServerBalanceAndOpensTopUpAndDetails() throws Exception {
        StubServer.logIn("13800000001", "a123456");
        // The expected text is the server balance passed through the same CodeUtils conversions,
        // so the screen must show it formatted the same way.
        String money = CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(api.walletuser(SpUtils.getToken()).toBlocking().first().data.money));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        see(wallet, money);
        tap(wallet, R.id.wallet_inmoney);
        // The top-up entry opens InMoneyActivity with the type extra "1".
        assertEquals("1", next(wallet, InMoneyActivity.class).getIntent().getStringExtra("type"));
        tap(wallet, R.id.walletdate);
        assertEquals("WalletDateActivity", nextName(wallet));
        tap(wallet, R.id.wallet_back);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void topUpByAlipayOrWeChatLeavesTheBalanceUnpaid() throws Exception {
        newUser();
        InMoneyActivity topUp = Robolectric.buildActivity(InMoneyActivity.class, new Intent().putExtra("type", "1")).setup().get();
        see(topUp, "充值满500元赠送20元，还差");
        type(topUp, R.id.ed_inmoney, "300");
        tap(topUp, R.id.tv_recharge_wechart);
        // With the tv_recharge_wechart option chosen and the amount set, confirm shows the
        // WXPay_unInstalled toast.
        tap(topUp, R.id.tv_recharge_confirm);
        assertEquals(str(R.string.WXPay_unInstalled), toast());

        tap(topUp, R.id.tv_recharge_alipay);
        tap(topUp, R.id.tv_recharge_confirm);
        // The Alipay path ends with the unpaid-order toast; the screen stays open and the balance
        // stays 0.00.
        StubServer.waitFor(() -> "充值订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(topUp.isFinishing());
        assertEquals("0.00", api.walletuser(SpUtils.getToken()).toBlocking().first().data.money);
    }

    @Test
    public void topUpHintFollowsTheTypedAmountAndConfirmNeedsAmountAndMethod() throws Exception {
        newUser();
        InMoneyActivity topUp = Robolectric.buildActivity(InMoneyActivity.class).setup().get();
        see(topUp, "充值满500元赠送20元，还差");
        // Each case holds the typed amount, the hint title, and the shortfall text, or null where
        // the shortfall view is gone. For example, 300 is 200 short of 500; 500 is at the first
        // tier and 1500 short of 2000; 2500 is past 2000, so the percent hint shows with no
        // shortfall.
        String[][] cases = {{"300", "充值满500元赠送20元，还差 ", "200"}, {"500", "充值满2000元赠送100元，还差 ", "1500"},
                {"2500", "充值2000元及以上赠送5%", null}, {"0", "充值满500元赠送20元，还差 ", "500"}};
        for (String[] c : cases) {
            type(topUp, R.id.ed_inmoney, c[0]);
            assertEquals(c[0], c[1], text(topUp, R.id.tv_inmoney_explaintitle));
            View shortBy = topUp.findViewById(R.id.tv_inmoney_explainyue);
            assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, shortBy.getVisibility());
            if (c[2] != null) assertEquals(c[0], c[2], text(topUp, R.id.tv_inmoney_explainyue));
        }
        // After "0" was typed the field reads empty, so a lone zero does not stay in the input.
        assertEquals("", text(topUp, R.id.ed_inmoney));

        tap(topUp, R.id.inmoney_explain);
        View explain = dialogView(topUp, "TAG");
        assertTrue(StubServer.texts(explain).containsAll(Arrays.asList("充值满500元赠送20元", "充值满2000元赠送100元")));
        tap(explain, R.id.dialog_explain_close);
        idle();
        // The close button removes the explain dialog fragment tagged TAG after the looper runs.
        assertNull(topUp.getSupportFragmentManager().findFragmentByTag("TAG"));

        tap(topUp, R.id.tv_recharge_alipay);
        tap(topUp, R.id.tv_recharge_confirm);
        // Confirm with a method but no amount asks for an amount. After the method is cleared and
        // 100 is typed, it asks for a method instead.
        assertEquals(str(R.string.inmoneyInputAmount), toast());
        ((RadioGroup) topUp.findViewById(R.id.rg_recharge)).clearCheck();
        type(topUp, R.id.ed_inmoney, "100");
        tap(topUp, R.id.tv_recharge_confirm);
        assertEquals(str(R.string.inmoneyChoosePayPwy), toast());
    }

    /**
     * Reads the amount of each row currently attached as a child, so rows outside the laid-out
     * area are not counted.
     */
    private static List<String> amounts(RecyclerView rows) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.wallerdateitemmoney)).getText().toString());
        }
        return out;
    }

    @Test
    public void walletHistoryFiltersSpendingAndTopUps() throws Exception {
        StubServer.logIn("13800000001", "a123456");
        WalletDateActivity history = Robolectric.buildActivity(WalletDateActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.dataView);
        see(history, "支付宝充值");
        List<String> all = amounts(rows);
        // The unfiltered history holds both top-ups, shown with a leading plus, and spending,
        // shown with a minus.
        assertTrue(all.stream().anyMatch(a -> a.startsWith("+")));
        assertTrue(all.stream().anyMatch(a -> a.startsWith("-")));

        String filter = str(R.string.walideFilter);
        click(root(history), filter);
        // The filter opens the panel and a dim layer; choosing consumption hides the layer and
        // reloads with spending only.
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_dialog).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.view_hide).getVisibility());
        tap(history, R.id.tv_consumption);
        assertEquals(View.GONE, history.findViewById(R.id.view_hide).getVisibility());
        StubServer.waitFor(() -> !texts(history).contains("支付宝充值"));
        List<String> spending = amounts(rows);
        assertTrue(!spending.isEmpty() && spending.stream().allMatch(a -> a.startsWith("-")));

        click(root(history), filter);
        tap(history, R.id.tv_recharge);
        see(history, "支付宝充值");
        assertTrue(amounts(rows).stream().allMatch(a -> a.startsWith("+")));
        // The top-up rows and the spending rows together match the count of the unfiltered list.
        assertEquals(all.size(), amounts(rows).size() + spending.size());

        // the panel closes again from the toolbar without leaving the dim layer over the list
        click(root(history), filter);
        click(root(history), filter);
        assertEquals(View.GONE, history.findViewById(R.id.view_hide).getVisibility());

        // 25 top-ups (seeded for this): a page of 20, a pull-up appends the other 5, the next asks nothing more
        StubServer.logIn("13800000010", "a123456");
        ActivityController<WalletDateActivity> turned = Robolectric.buildActivity(WalletDateActivity.class).setup();
        WalletDateActivity paged = turned.get();
        RecyclerView.Adapter<?> list = ((RecyclerView) paged.findViewById(R.id.dataView)).getAdapter();
        SmartRefreshLayout pull = paged.findViewById(R.id.smartRefreshLayout);
        StubServer.waitFor(() -> list.getItemCount() == 20);
        pull.autoLoadMore();
        StubServer.waitFor(() -> list.getItemCount() == 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pull.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(texts(paged).contains("No More Data"));
        assertEquals(25, list.getItemCount());
        turnKeepsOneList(turned, WalletdateManageFragment.class);
    }

    /** Turned (made again with its saved state), the screen holds a single list. */
    private static void turnKeepsOneList(ActivityController<? extends FragmentActivity> screen, Class<?> list) {
        // recreate rebuilds the activity from its saved state; fragments restored from that state
        // plus a newly added one would make the count 2.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(list::isInstance).count());
    }

    /** Drags the row's swipe layout to the left, as a finger would, then taps the delete button it shows. */
    private static void swipeAndDelete(Activity a, String name) {
        View v = find(root(a), name);
        while (v.getId() != R.id.swipeMenuLayout) v = (View) v.getParent();
        // A gesture from x 400 to 100 in 50 px steps, all at the same timestamp on the row's
        // vertical middle: DOWN at 400, MOVEs from 350 to 150, UP at 100.
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        for (int x = 400; x >= 100; x -= 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 400 ? MotionEvent.ACTION_DOWN : x == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A positive scrollX means the layout slid left and uncovered its delete button.
        assertTrue(v.getScrollX() > 0);
        tap(v, R.id.tv_collect_del);
    }

    @Test
    public void favouritesListOpenAndSwipeToDelete() throws Exception {
        newUser();
        // Two items are favourited through the API before the screen is built, so its first load
        // shows both.
        api.commodityCollect(SpUtils.getToken(), "1", 1).toBlocking().first();
        api.commodityCollect(SpUtils.getToken(), "2", 1).toBlocking().first();
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        see(favourites, "我的收藏", "西湖晨雾", "秋日麦田");
        click(root(favourites), "秋日麦田");
        // A row tap opens the item's detail with its id as the COMMODITY_ID string extra.
        assertEquals("2", shadowOf(favourites).getNextStartedActivity().getStringExtra("COMMODITY_ID"));

        swipeAndDelete(favourites, "西湖晨雾");
        StubServer.waitFor(() -> !texts(favourites).contains("西湖晨雾"));
        assertTrue(texts(favourites).contains("秋日麦田"));
        // The server now holds one favourite on the first page.
        assertEquals(1, api.userCollect(SpUtils.getToken(), 1).toBlocking().first().data.content.size());
    }

    @Test
    public void footprintsByDayOpenAndSwipeToDelete() throws Exception {
        newUser();
        api.commodityInfo(SpUtils.getToken(), "3", "", 1).toBlocking().first();
        api.commodityInfo(SpUtils.getToken(), "4", "", 1).toBlocking().first();
        BrowseActivity footprints = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        see(footprints, "我的足迹", "窗前少女", "青瓶与柠檬");
        // Footprints are grouped by day, and the group header starts with today's month and day in
        // this format.
        String day = new java.text.SimpleDateFormat("MM月dd日").format(new Date());
        assertTrue(texts(footprints).stream().anyMatch(t -> t.startsWith(day)));
        click(root(footprints), "窗前少女");
        assertEquals("3", shadowOf(footprints).getNextStartedActivity().getStringExtra("COMMODITY_ID"));

        swipeAndDelete(footprints, "青瓶与柠檬");
        StubServer.waitFor(() -> !texts(footprints).contains("青瓶与柠檬"));
        assertEquals(str(R.string.browse_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(footprints).contains("窗前少女"));
        // The day's group on the server still holds one item.
        assertEquals(1, api.userBrowse(SpUtils.getToken(), 1).toBlocking().first().data.content.get(0).items.size());
        // the day's last one: the day goes with it, and the empty view shows
        swipeAndDelete(footprints, "窗前少女");
        StubServer.waitFor(() -> !texts(footprints).contains("窗前少女"));
        assertTrue(texts(footprints).stream().noneMatch(t -> t.startsWith(day)));
        assertEquals(View.VISIBLE, footprints.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void settingsRowsCacheAndVersion() throws Exception {
        newUser();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        // A 4096-byte file in the cache directory keeps the shown cache size above 0B before
        // clearing.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Object[][] rows = {{R.id.ly_setting_userinfo, "UserInfoActivity", null}, {R.id.ly_setting_addressmanage, "AddressManageActivity", null},
                {R.id.ly_setting_paypassword, "SettingPasswordActivity", "1"}, {R.id.ly_setting_longinpassword, "SettingPasswordActivity", "2"},
                {R.id.ly_setting_feedback, "FeedbackActivity", null}};
        for (Object[] r : rows) {
            tap(settings, (Integer) r[0]);
            Intent i = shadowOf(settings).getNextStartedActivity();
            // Class name and type extra are compared as one string, with "null" where no type was
            // passed, so a mismatch shows both.
            assertEquals(r[1] + " " + r[2], i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("type"));
        }
        assertFalse("0B".equals(text(settings, R.id.setting_clearcache)));
        // Clearing deletes the cache file, and the size text drops to 0B.
        tap(settings, R.id.ly_setting_clearcache);
        assertEquals("0B", text(settings, R.id.setting_clearcache));
        assertFalse(cached.exists());

        assertEquals("1.0.0", text(settings, R.id.settingversionupdat));
        tap(settings, R.id.ly_setting_versionupdat);
        // The version check is asynchronous, so the test polls until the dialog fragment tagged
        // TAG is added, then reads its text.
        StubServer.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        assertTrue(StubServer.texts(dialogView(settings, "TAG")).contains("发现新版本是否更新"));
    }

    @Test
    public void feedbackSubmitsOnlyTextThenShowsServerMessageAndCloses() throws Exception {
        newUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.feedback_submit);
        // Submit stays disabled while the text is empty or only spaces, and becomes enabled once
        // there is content.
        assertFalse(submit.isEnabled());
        type(feedback, R.id.feedback, "   ");
        assertFalse(submit.isEnabled());
        type(feedback, R.id.feedback, " 希望增加雕塑作品 ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        StubServer.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", toast());
    }
}
