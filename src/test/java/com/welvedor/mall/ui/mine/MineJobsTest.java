package com.welvedor.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.ApiService;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.LoginModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.mine.activity.AddressManageActivity;
import com.welvedor.mall.ui.mine.activity.BrowseActivity;
import com.welvedor.mall.ui.mine.activity.CollectActivity;
import com.welvedor.mall.ui.mine.activity.FeedbackActivity;
import com.welvedor.mall.ui.mine.activity.InMoneyActivity;
import com.welvedor.mall.ui.mine.activity.SettingActivity;
import com.welvedor.mall.ui.mine.activity.UserInfoActivity;
import com.welvedor.mall.ui.mine.activity.WalletActivity;
import com.welvedor.mall.ui.mine.activity.WalletDateActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Jobs 21, 22, 25 to 32: the Mine tab and the screens it opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private final ApiService api = ApiWrapper.getApiService();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Registers a new user through the app's API client and keeps its session; returns the phone. */
    private String newUser() throws Exception {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        api.sendVCode(phone, 1).toBlocking().first();
        api.checkVCode(StubServer.lastCode(phone, 1)).toBlocking().first();
        LoginModel m = api.register(phone, "a123456", "android", "").toBlocking().first().data;
        SpUtils.putToken(m.token);
        SpUtils.putUserID(m.user_id);
        SpUtils.putLoginStatus(true);
        return phone;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static List<String> texts(Activity a) {
        return StubServer.texts(a.getWindow().getDecorView());
    }

    /** Builds the screen the activity opened last, as the host would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    private static String nextName(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static View dialogView(FragmentActivity a, String tag) {
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Clicks the visible text (or its nearest clickable parent) in a view tree. */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + StubServer.texts(root));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- job 21

    @Test
    public void mineTabShowsServerOverviewAndOpensEachEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_mine).performClick();
        idle();
        assertTrue(texts(main).contains("登录"));
        for (int id : new int[]{R.id.mine_name, R.id.mine_wallet, R.id.mine_setting, R.id.mine_aboutus}) {
            main.findViewById(id).performClick();
            assertEquals("LoginActivity", nextName(main));
        }

        String phone = newUser();
        main.findViewById(R.id.tv_main_home).performClick();
        main.findViewById(R.id.tv_main_mine).performClick();
        StubServer.waitFor(() -> texts(main).contains("用户" + phone.substring(7)));
        assertTrue(texts(main).contains("普通用户"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_bussiness_and_invitation_code).getVisibility());
        int[] ids = {R.id.mine_orderall, R.id.mine_ordera, R.id.mine_orderwaitpayment, R.id.mine_orderwaitgoods, R.id.mine_ordercompleted};
        int[] status = {1, 1, 2, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent order = shadowOf(main).getNextStartedActivity();
            assertEquals(status[i], order.getIntExtra("STATUS", 0));
        }
        Object[][] entries = {{R.id.mine_wallet, "WalletActivity"}, {R.id.mine_footprint, "BrowseActivity"},
                {R.id.mine_collect, "CollectActivity"}, {R.id.mine_setting, "SettingActivity"}, {R.id.mine_icon, "UserInfoActivity"},
                {R.id.mine_name, "UserInfoActivity"}, {R.id.mine_aboutus, "WebActivity"}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(e[1], nextName(main));
        }
        main.findViewById(R.id.mine_contactus).performClick();
        StubServer.waitFor(() -> StubServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否要拨打400-800-1234?"));

        // a salesman's overview has the business entries
        StubServer.logIn("13800000003", "a123456");
        main.findViewById(R.id.tv_main_home).performClick();
        main.findViewById(R.id.tv_main_mine).performClick();
        StubServer.waitFor(() -> texts(main).contains("SALE03"));
        main.findViewById(R.id.mine_bussiness).performClick();
        assertEquals("MyBussinessActivity", nextName(main));
        main.findViewById(R.id.mine_invitation_code).performClick();
        assertEquals("InvitationCodeActivity", nextName(main));
    }

    // ---- job 22

    /** The Glide request the image view holds names the picture it shows. */
    private static Object glideModel(android.widget.ImageView v) throws Exception {
        java.lang.reflect.Field f = v.getTag().getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(v.getTag());
    }

    @Test
    public void profileAvatarFromAlbumUploadedAndNicknameSaved() throws Exception {
        String phone = newUser();
        org.robolectric.android.controller.ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = screen.get();
        StubServer.waitFor(() -> texts(info).contains("用户" + phone.substring(7)));
        assertTrue(texts(info).contains(phone.substring(0, 3) + "****" + phone.substring(7)));

        info.findViewById(R.id.ly_userinfo_icon).performClick();
        click(dialogView(info, "UserInfoActivity"), "从相册选择");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        shadowOf(info).grantPermissions(asked.requestedPermissions);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // the gallery app answers with a picture, the crop app writes its output file
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picture = new java.io.File(info.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(94, 94, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(android.net.Uri.fromFile(picture), crop.getData());
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(picture.toPath(), new java.io.File(output.getPath()).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        android.widget.ImageView icon = info.findViewById(R.id.userinfo_icon);
        StubServer.waitFor(() -> String.valueOf(glideModel(icon)).contains("/images/avatar_"));
        assertEquals(api.personal_information(SpUtils.getToken()).toBlocking().first().data.avatar, glideModel(icon));

        info.findViewById(R.id.ly_userinfo_name).performClick();
        Activity name = next(info, com.welvedor.mall.ui.mine.activity.UpdateNameActivity.class);
        EditText field = name.findViewById(R.id.updatename_name);
        field.setText("新 画家!");
        assertEquals("新画家", field.getText().toString());
        name.findViewById(R.id.updatename_complete).performClick();
        StubServer.waitFor(name::isFinishing);
        assertEquals(str(R.string.nickName_complete), toast());
        screen.pause().resume();
        StubServer.waitFor(() -> texts(info).contains("新画家"));
    }

    @Test
    public void nicknameMustBeTwoToSixteenCharactersAndAvatarNeedsPermissions() throws Exception {
        newUser();
        Activity name = Robolectric.buildActivity(com.welvedor.mall.ui.mine.activity.UpdateNameActivity.class).setup().get();
        for (String bad : new String[]{"", " 画 ", "@#"}) {
            ShadowToast.reset();
            type(name, R.id.updatename_name, bad);
            name.findViewById(R.id.updatename_complete).performClick();
            assertEquals(str(R.string.nickName_errorName), toast());
        }
        // the field takes 16 characters at most
        type(name, R.id.updatename_name, "一二三四五六七八九十一二三四五六七");
        assertEquals(16, ((EditText) name.findViewById(R.id.updatename_name)).length());
        name.findViewById(R.id.updatename_complete).performClick();
        StubServer.waitFor(name::isFinishing);

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.ly_userinfo_icon).performClick();
        click(dialogView(info, "UserInfoActivity"), "拍照");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals(str(R.string.string_hintPermission), toast());
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).getNextStartedActivity().getAction());
        // granted: the camera app's picture goes to the crop app
        shadowOf(info).grantPermissions(asked.requestedPermissions);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), shadowOf(info).getNextStartedActivity().getData());
    }

    // ---- job 25

    /** Receives what the address list posts in pick mode. */
    public static class Picked {
        final List<AddressModel> got = new ArrayList<>();

        @Subscribe
        public void on(AddressModel m) {
            got.add(m);
        }
    }

    private static List<AddressModel> addresses() {
        return ApiWrapper.getApiService().address_list(SpUtils.getToken(), "1", "10").toBlocking().first().data.content;
    }

    @Test
    public void addressesAddEditDefaultDeleteAndPick() throws Exception {
        newUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ly_setting_addressmanage).performClick();
        org.robolectric.android.controller.ActivityController<AddressManageActivity> manage =
                Robolectric.buildActivity(AddressManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        AddressManageActivity list = manage.get();
        StubServer.waitFor(() -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.address_addnew).performClick();
        Activity add = next(list, com.welvedor.mall.ui.mine.activity.NewaddSiteActivity.class);
        assertTrue(texts(add).contains("新建收货地址"));
        type(add, R.id.newasssite_name, "王小明");
        type(add, R.id.newasssite_phone, "13912345678");
        add.findViewById(R.id.ly_newaddsite_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            idle();
            click(picker.getWindow().getDecorView(), place);
        }
        assertFalse(picker.isShowing());
        assertEquals("浙江省-杭州市-西湖区", ((TextView) add.findViewById(R.id.newaddsite_city)).getText().toString());
        type(add, R.id.newasssite_address, "文一路1号");
        add.findViewById(R.id.newaddsite_save).performClick();
        StubServer.waitFor(add::isFinishing);
        api.address_add(SpUtils.getToken(), "漕溪北路8号", "上海市-上海市-徐汇区", "李小红", "13987654321", "0").toBlocking().first();

        manage.pause().resume();
        StubServer.waitFor(() -> texts(list).contains("李小红"));
        List<String> rows = texts(list);
        assertTrue(rows.indexOf("浙江省-杭州市-西湖区文一路1号") < rows.indexOf("上海市-上海市-徐汇区漕溪北路8号"));

        // edit the second: the form shows it as saved, it becomes the default
        click(list.getWindow().getDecorView(), "李小红");
        Activity edit = next(list, com.welvedor.mall.ui.mine.activity.NewaddSiteActivity.class);
        StubServer.waitFor(() -> texts(edit).contains("李小红"));
        assertEquals("上海市-上海市-徐汇区", ((TextView) edit.findViewById(R.id.newaddsite_city)).getText().toString());
        assertEquals("漕溪北路8号", ((EditText) edit.findViewById(R.id.newasssite_address)).getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.newaddsite_switch)).isChecked());
        type(edit, R.id.newasssite_address, "漕溪北路9号");
        ((CheckBox) edit.findViewById(R.id.newaddsite_switch)).setChecked(true);
        edit.findViewById(R.id.newaddsite_save).performClick();
        StubServer.waitFor(edit::isFinishing);
        AddressModel first = addresses().get(0);
        assertEquals("上海市-上海市-徐汇区", first.region);
        assertEquals("漕溪北路9号", first.address);
        assertEquals(1, first.is_default);

        // delete the other one, after confirming
        manage.pause().resume();
        StubServer.waitFor(() -> texts(list).contains("上海市-上海市-徐汇区漕溪北路9号"));
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.dataView);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_itemAddress_edit).performClick();
        FragmentActivity delete = next(list, com.welvedor.mall.ui.mine.activity.NewaddSiteActivity.class);
        StubServer.waitFor(() -> texts(delete).contains("王小明"));
        click(delete.getWindow().getDecorView(), "删除");
        click(dialogView(delete, "ATG"), "确定");
        StubServer.waitFor(delete::isFinishing);
        assertEquals(1, addresses().size());

        // pick mode (the fill-order screen): a tap hands the address over and closes
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        AddressManageActivity pick = Robolectric.buildActivity(AddressManageActivity.class,
                new Intent().putExtra("TYPE", "TYPE_FILLORDER")).setup().get();
        StubServer.waitFor(() -> texts(pick).contains("李小红"));
        click(pick.getWindow().getDecorView(), "李小红");
        EventBus.getDefault().unregister(picked);
        assertTrue(pick.isFinishing());
        assertEquals(first.id, picked.got.get(0).id);
    }

    @Test
    public void addressSaveChecksFieldsInOrderBeforeAnyRequest() throws Exception {
        newUser();
        Activity add = Robolectric.buildActivity(com.welvedor.mall.ui.mine.activity.NewaddSiteActivity.class,
                new Intent().putExtra("type", "1").putExtra("id", "")).setup().get();
        Object[][] steps = {{0, "", R.string.address_emptyName}, {R.id.newasssite_name, "王小明", R.string.address_errorPhone},
                {R.id.newasssite_phone, "1391234567", R.string.address_errorPhone}, {R.id.newasssite_phone, "13912345678", R.string.address_emptyCity},
                {R.id.newasssite_address, "文一路1号", R.string.address_emptyAddress}};
        for (Object[] step : steps) {
            if ((Integer) step[0] != 0) type(add, (Integer) step[0], (String) step[1]);
            add.findViewById(R.id.newaddsite_save).performClick();
            assertEquals(str((Integer) step[2]), toast());
        }
        idle();
        assertFalse(add.isFinishing());
        assertTrue(addresses().isEmpty());
    }

    // ---- jobs 26 to 28

    @Test
    public void walletShowsServerBalanceAndOpensTopUpAndDetails() throws Exception {
        StubServer.logIn("13800000001", "a123456");
        String money = com.welvedor.mall.utils.CodeUtils.formatAmount2String(
                com.welvedor.mall.utils.CodeUtils.StringtoDouble(api.walletuser(SpUtils.getToken()).toBlocking().first().data.money));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StubServer.waitFor(() -> texts(wallet).contains(money));
        wallet.findViewById(R.id.wallet_inmoney).performClick();
        Intent topUp = shadowOf(wallet).getNextStartedActivity();
        assertEquals(InMoneyActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("1", topUp.getStringExtra("type"));
        wallet.findViewById(R.id.walletdate).performClick();
        assertEquals("WalletDateActivity", nextName(wallet));
        wallet.findViewById(R.id.wallet_back).performClick();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void topUpByAlipayOrWeChatLeavesTheBalanceUnpaid() throws Exception {
        newUser();
        InMoneyActivity topUp = Robolectric.buildActivity(InMoneyActivity.class, new Intent().putExtra("type", "1")).setup().get();
        StubServer.waitFor(() -> texts(topUp).contains("充值满500元赠送20元，还差"));
        type(topUp, R.id.ed_inmoney, "300");
        topUp.findViewById(R.id.tv_recharge_wechart).performClick();
        topUp.findViewById(R.id.tv_recharge_confirm).performClick();
        assertEquals(str(R.string.WXPay_unInstalled), toast());

        topUp.findViewById(R.id.tv_recharge_alipay).performClick();
        topUp.findViewById(R.id.tv_recharge_confirm).performClick();
        StubServer.waitFor(() -> "充值订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(topUp.isFinishing());
        assertEquals("0.00", api.walletuser(SpUtils.getToken()).toBlocking().first().data.money);
    }

    @Test
    public void topUpHintFollowsTheTypedAmountAndConfirmNeedsAmountAndMethod() throws Exception {
        newUser();
        InMoneyActivity topUp = Robolectric.buildActivity(InMoneyActivity.class).setup().get();
        StubServer.waitFor(() -> texts(topUp).contains("充值满500元赠送20元，还差"));
        TextView title = topUp.findViewById(R.id.tv_inmoney_explaintitle), shortBy = topUp.findViewById(R.id.tv_inmoney_explainyue);
        String[][] cases = {{"300", "充值满500元赠送20元，还差 ", "200"}, {"500", "充值满2000元赠送100元，还差 ", "1500"},
                {"2500", "充值2000元及以上赠送5%", null}, {"", "充值满500元赠送20元，还差 ", "500"}, {"0", "充值满500元赠送20元，还差 ", "500"}};
        for (String[] c : cases) {
            type(topUp, R.id.ed_inmoney, c[0]);
            assertEquals(c[0], c[1], title.getText().toString());
            assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, shortBy.getVisibility());
            if (c[2] != null) assertEquals(c[0], c[2], shortBy.getText().toString());
        }
        assertEquals("", ((EditText) topUp.findViewById(R.id.ed_inmoney)).getText().toString());

        topUp.findViewById(R.id.inmoney_explain).performClick();
        View explain = dialogView(topUp, "TAG");
        assertTrue(StubServer.texts(explain).containsAll(java.util.Arrays.asList("充值满500元赠送20元", "充值满2000元赠送100元")));
        explain.findViewById(R.id.dialog_explain_close).performClick();
        idle();
        assertNull(topUp.getSupportFragmentManager().findFragmentByTag("TAG"));

        topUp.findViewById(R.id.tv_recharge_alipay).performClick();
        topUp.findViewById(R.id.tv_recharge_confirm).performClick();
        assertEquals(str(R.string.inmoneyInputAmount), toast());
        ((android.widget.RadioGroup) topUp.findViewById(R.id.rg_recharge)).clearCheck();
        type(topUp, R.id.ed_inmoney, "100");
        topUp.findViewById(R.id.tv_recharge_confirm).performClick();
        assertEquals(str(R.string.inmoneyChoosePayPwy), toast());
    }

    @Test
    public void walletHistoryFiltersSpendingAndTopUps() throws Exception {
        StubServer.logIn("13800000001", "a123456");
        WalletDateActivity history = Robolectric.buildActivity(WalletDateActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rows = history.findViewById(R.id.dataView);
        StubServer.waitFor(() -> texts(history).contains("支付宝充值"));
        List<String> all = amounts(rows);
        assertTrue(all.contains("+13,880.00") || all.contains("+13880.00"));
        assertTrue(all.stream().anyMatch(a -> a.startsWith("-")));

        click(history.getWindow().getDecorView(), str(R.string.walideFilter));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_dialog).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.view_hide).getVisibility());
        history.findViewById(R.id.tv_consumption).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.view_hide).getVisibility());
        StubServer.waitFor(() -> !texts(history).contains("支付宝充值"));
        List<String> spending = amounts(rows);
        assertTrue(!spending.isEmpty() && spending.stream().allMatch(a -> a.startsWith("-")));

        click(history.getWindow().getDecorView(), str(R.string.walideFilter));
        history.findViewById(R.id.tv_recharge).performClick();
        StubServer.waitFor(() -> texts(history).contains("支付宝充值"));
        assertTrue(amounts(rows).stream().allMatch(a -> a.startsWith("+")));
        assertEquals(all.size(), amounts(rows).size() + spending.size());

        // the panel closes again from the toolbar without leaving the dim layer over the list
        click(history.getWindow().getDecorView(), str(R.string.walideFilter));
        click(history.getWindow().getDecorView(), str(R.string.walideFilter));
        assertEquals(View.GONE, history.findViewById(R.id.view_hide).getVisibility());
    }

    private static List<String> amounts(android.support.v7.widget.RecyclerView rows) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.wallerdateitemmoney)).getText().toString());
        }
        return out;
    }

    // ---- jobs 29 and 30

    /** Drags a row's swipe layout to the left, as a finger would, so that its delete button shows. */
    private static void swipe(View row) {
        View swipe = row.findViewById(R.id.swipeMenuLayout);
        long t = android.os.SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 360; x >= 100; x -= 40) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        assertTrue(swipe.getScrollX() > 0);
    }

    private static View row(Activity a, String name) {
        View v = find(a.getWindow().getDecorView(), name);
        while (v.getId() != R.id.layout_item_collect) v = (View) v.getParent();
        return (View) v.getParent().getParent();
    }

    @Test
    public void favouritesListOpenAndSwipeToDelete() throws Exception {
        newUser();
        api.commodityCollect(SpUtils.getToken(), "1", 1).toBlocking().first();
        api.commodityCollect(SpUtils.getToken(), "2", 1).toBlocking().first();
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        StubServer.waitFor(() -> texts(favourites).containsAll(java.util.Arrays.asList("我的收藏", "西湖晨雾", "秋日麦田")));
        click(favourites.getWindow().getDecorView(), "秋日麦田");
        assertEquals("2", shadowOf(favourites).getNextStartedActivity().getStringExtra("COMMODITY_ID"));

        View row = row(favourites, "西湖晨雾");
        swipe(row);
        row.findViewById(R.id.tv_collect_del).performClick();
        StubServer.waitFor(() -> !texts(favourites).contains("西湖晨雾"));
        assertTrue(texts(favourites).contains("秋日麦田"));
        assertEquals(1, api.userCollect(SpUtils.getToken(), 1).toBlocking().first().data.content.size());
    }

    @Test
    public void footprintsByDayOpenAndSwipeToDelete() throws Exception {
        newUser();
        api.commodityInfo(SpUtils.getToken(), "3", "", 1).toBlocking().first();
        api.commodityInfo(SpUtils.getToken(), "4", "", 1).toBlocking().first();
        BrowseActivity footprints = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        StubServer.waitFor(() -> texts(footprints).containsAll(java.util.Arrays.asList("我的足迹", "窗前少女", "青瓶与柠檬")));
        String day = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertTrue(texts(footprints).stream().anyMatch(t -> t.startsWith(day)));
        click(footprints.getWindow().getDecorView(), "窗前少女");
        assertEquals("3", shadowOf(footprints).getNextStartedActivity().getStringExtra("COMMODITY_ID"));

        View row = row(footprints, "青瓶与柠檬");
        swipe(row);
        row.findViewById(R.id.tv_collect_del).performClick();
        StubServer.waitFor(() -> !texts(footprints).contains("青瓶与柠檬"));
        assertEquals(str(R.string.browse_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(footprints).contains("窗前少女"));
        assertEquals(1, api.userBrowse(SpUtils.getToken(), 1).toBlocking().first().data.content.get(0).items.size());
    }

    // ---- jobs 31 and 32

    @Test
    public void settingsRowsCacheAndVersion() throws Exception {
        newUser();
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Object[][] rows = {{R.id.ly_setting_userinfo, "UserInfoActivity", null}, {R.id.ly_setting_addressmanage, "AddressManageActivity", null},
                {R.id.ly_setting_paypassword, "SettingPasswordActivity", "1"}, {R.id.ly_setting_longinpassword, "SettingPasswordActivity", "2"},
                {R.id.ly_setting_feedback, "FeedbackActivity", null}};
        for (Object[] r : rows) {
            settings.findViewById((Integer) r[0]).performClick();
            Intent i = shadowOf(settings).getNextStartedActivity();
            assertEquals(r[1], i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(r[2], i.getStringExtra("type"));
        }
        TextView cache = settings.findViewById(R.id.setting_clearcache);
        assertFalse(cache.getText().toString(), "0B".equals(cache.getText().toString()));
        settings.findViewById(R.id.ly_setting_clearcache).performClick();
        assertEquals("0B", cache.getText().toString());
        assertFalse(cached.exists());

        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.settingversionupdat)).getText().toString());
        settings.findViewById(R.id.ly_setting_versionupdat).performClick();
        StubServer.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        assertTrue(StubServer.texts(dialogView(settings, "TAG")).contains("发现新版本是否更新"));
    }

    @Test
    public void feedbackSubmitsOnlyTextThenShowsServerMessageAndCloses() throws Exception {
        newUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.feedback_submit);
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
