/*
 * Exercises the buying screens against the stub server: goods detail with its frame dialog,
 * customer service, the cart, filling in an order, paying, and the order list and detail. Server
 * state is arranged through the API, with get blocking on each call, and the screens are then
 * opened with the intents the app itself sends, chained through started and next. Every dialog
 * fragment here sits under the tag TAG, so dialog waits for a fragment other than the one already
 * handled. Most tests share one logged-in buyer and add orders to it, so counts are read from the
 * server rather than assumed.
 */
package com.welvedor.mall.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static com.welvedor.mall.StubServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiService;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.OrderDateModel;
import com.welvedor.mall.model.OrderModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.cart.activity.CartActivity;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.home.activity.FillOrderActivity;
import com.welvedor.mall.ui.home.activity.PayActivity;
import com.welvedor.mall.ui.home.activity.PayResultActivity;
import com.welvedor.mall.ui.mine.activity.AddressManageActivity;
import com.welvedor.mall.ui.mine.activity.InMoneyActivity;
import com.welvedor.mall.ui.mine.activity.NewaddSiteActivity;
import com.welvedor.mall.ui.mine.activity.OrderActivity;
import com.welvedor.mall.ui.mine.activity.OrderDetaActivity;
import com.welvedor.mall.ui.mine.activity.SettingPasswordActivity;
import com.welvedor.mall.ui.mine.fragment.MineOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.List;
import java.util.Random;

/** Buying: frames and the cart, customer service, the cart tab, filling in, paying and tracking orders, then their rules and error paths. Goods 13-18 are for these tests. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
    /**
     * One API client serves all the setup calls and checks in a test; each call reads the token
     * stored by the latest login.
     */
    private final ApiService api = ApiWrapper.getApiService();

    /**
     * Also resets the Robolectric clock to the host's time before each test.
     */
    @Before
    public void server() throws Exception {
        StubServer.start();
        // the host's clock is the real one, as the server's order times are
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    private void buyer() {
        StubServer.logIn("13800000009", "a123456"); // the purchase tests' own buyer
    }

    /** A new user (no address, cart or pay password), logged in. */
    private void newUser() throws Exception {
        // A random 139 number with eight zero-padded digits, registered through the server's own
        // three steps.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        get(api.sendVCode(phone, 1));
        get(api.checkVCode(StubServer.lastCode(phone, 1)));
        get(api.register(phone, "a123456", null, null));
        // Logging in stores the new user's token for the calls and screens that follow.
        StubServer.logIn(phone, "a123456");
    }

    /**
     * Asks fillOrder for the total with frame 0, takes the id of the default address and submits
     * with both; the total goes as String.valueOf of a double, so 1060 is sent as 1060.0. The user
     * must already have a default address.
     */
    private String order(String goods) {
        String t = SpUtils.getToken();
        double total = get(api.fillOrder(t, goods, "0")).data.extra.total_price;
        String address = get(api.userAddressDafault(t)).data.id;
        return get(api.submitOrder(t, goods, "0", String.valueOf(total), address, null)).data.order_id;
    }

    /** Paid from the wallet; the server ships it at once. */
    private String paidOrder(String goods) {
        // Pays with the wallet (pay type 1) and the buyer's pay password 123456; the server must
        // answer 200.
        String id = order(goods);
        assertEquals(200, get(api.pay(SpUtils.getToken(), id, 1, "123456")).code);
        return id;
    }

    /**
     * Reads the order's details straight from the server, to check what a screen did.
     */
    private OrderDateModel info(String id) {
        return get(api.orderdate(SpUtils.getToken(), id)).data;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Consumes the started intent, checks its target class and builds that screen from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Waits for a fragment tagged TAG that differs from old and has its view, because successive
     * dialogs reuse the same tag; passing the dialog already handled makes it wait for the next
     * one, and null accepts the first.
     */
    private static DialogFragment dialog(FragmentActivity a, Fragment old) throws Exception {
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("TAG");
            return f != null && f != old && f.getView() != null;
        });
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    /**
     * Texts of the dialog's own view, visible TextViews only.
     */
    private static List<String> texts(DialogFragment d) {
        return StubServer.texts(d.getView());
    }

    private static void confirm(DialogFragment d) {
        d.getView().findViewById(R.id.tv_dialog_comment_confirm).performClick();
    }

    /**
     * Texts of the activity's content view, leaving out the system decor.
     */
    private static List<String> texts(Activity a) {
        return StubServer.texts(a.findViewById(android.R.id.content));
    }

    /**
     * Blocks on the observable and returns its first emission.
     */
    private static <T> T get(rx.Observable<T> call) {
        return call.toBlocking().first();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Removes and returns the next started intent, or null when nothing was started.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * OR-ing EXACTLY with a size builds a MeasureSpec, since sizes sit below the mode bits;
     * measuring and laying out at 1080 by 4000 before findViewByPosition gives the rows the tests
     * reach a laid-out view, and a row not laid out comes back null.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(EXACTLY | 1080, EXACTLY | 4000);
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Opens the goods detail and waits until its name shows, which means the server's answer has
     * been bound.
     */
    private static CommodityDetailActivity detail(String goodsId, String name) throws Exception {
        CommodityDetailActivity a = open(CommodityDetailActivity.class, new Intent().putExtra("COMMODITY_ID", goodsId));
        waitFor(() -> texts(a).contains(name));
        return a;
    }

    /**
     * The pay button shows the amount only after the order has loaded, which the wait relies on.
     */
    private static PayActivity pay(String id, String amount) throws Exception {
        PayActivity p = open(PayActivity.class, new Intent().putExtra("ORDER_ID", id));
        waitFor(() -> text(p, R.id.tv_pay_bottom).equals("确认支付 ￥" + amount));
        return p;
    }

    /**
     * Chooses the wallet, taps pay, waits for the pin dialog that is not old and types the whole
     * pin; the server's answer is awaited by the caller.
     */
    private static DialogFragment walletPin(PayActivity p, String pin, Fragment old) throws Exception {
        click(p, R.id.layout_pay_wallet);
        click(p, R.id.tv_pay_bottom);
        DialogFragment d = dialog(p, old);
        ((EditText) d.getView().findViewById(R.id.piv_dialog_inputPayPwd_input)).setText(pin);
        return d;
    }

    @Test
    public void frameDialogAddsToCartOrBuysNow() throws Exception {
        buyer();
        // Cart lines of other goods are counted first, so the badge check holds whatever else is
        // in the buyer's cart.
        long others = get(api.cartList(SpUtils.getToken())).data.list.stream().filter(c -> !c.goods_id.equals("13")).count();
        CommodityDetailActivity a = detail("13", "晨钟");
        click(a, R.id.tv_detail_addCart);
        DialogFragment d = dialog(a, null);
        assertTrue(texts(d).containsAll(List.of("1000.00", "不装裱", "简约木框")));
        // the second frame: goods price 1000 + frame price 280
        row(d.getView().findViewById(R.id.rv_frameList), 1).performClick();
        waitFor(() -> texts(d).contains("1280.00"));
        d.getView().findViewById(R.id.tv_confirm).performClick();
        // the badge counts the cart the server now holds
        waitFor(() -> text(a, R.id.tv_detail_cartCount).equals(String.valueOf(others + 1)));
        // The server stores the chosen frame as box_id 1 on the line for goods 13.
        assertEquals("1", get(api.cartList(SpUtils.getToken())).data.list.stream()
                .filter(c -> c.goods_id.equals("13")).findFirst().get().box_id);

        // Buy now opens the frame dialog again, a new fragment distinct from d; confirming it at
        // once starts the fill-order screen with frame 0.
        click(a, R.id.tv_detail_buy);
        dialog(a, d).getView().findViewById(R.id.tv_confirm).performClick();
        Intent fill = started(a);
        assertEquals(FillOrderActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("13", fill.getStringExtra("COMMODITY_ID"));
        assertEquals("0", fill.getStringExtra("BOX_ID"));
    }

    @Test
    public void contactUsAsksToCallThenDials() throws Exception {
        buyer();
        CommodityDetailActivity a = detail("1", "西湖晨雾");
        click(a, R.id.layout_detail_call);
        DialogFragment d = dialog(a, null);
        // The dialog's prompt carries the service number loaded from the server.
        waitFor(() -> texts(d).contains("是否要拨打400-800-1234?"));
        confirm(d);
        String[] call = {Manifest.permission.CALL_PHONE};
        // Confirming asks for CALL_PHONE before any dial intent.
        assertEquals(call[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes the permission screen's intent so the later checks see only what follows.
        started(a); // the system's permission screen
        // denied (the system would now show its rationale): the hint, no dialer
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(call[0], true);
        // Request code 102 is the one this screen answers; a denial while a rationale would show
        // gives the hint toast and starts nothing.
        a.onRequestPermissionsResult(102, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.string_hintPermission), ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        // Once the permission is granted, the same answer with GRANTED starts the dialer.
        shadowOf(a.getApplication()).grantPermissions(call);
        a.onRequestPermissionsResult(102, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void cartChoosesSettlesMovesToFavouritesAndDeletes() throws Exception {
        newUser();
        // Goods 1 is added without a frame and goods 2 with frame 1, both through the API.
        String t = SpUtils.getToken();
        get(api.addCart(t, "1", "0"));
        get(api.addCart(t, "2", "1"));
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.tv_main_cart);
        // The cart tab inside main shows the server's lines before the cart screen is opened on
        // its own.
        waitFor(() -> StubServer.texts(main.findViewById(R.id.rv_cart_list)).contains("秋日麦田"));

        CartActivity a = open(CartActivity.class, new Intent());
        // the cart's own toolbar (the container's is hidden)
        TextView right = a.findViewById(R.id.fl_fragment_container).findViewById(R.id.toolbar_right);
        RecyclerView rv = a.findViewById(R.id.rv_cart_list);
        // Both lines start chosen, so the count reads 2.
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(2)"));
        // Row 0 holds goods 2, the line added last, with its frame; row 1 holds goods 1 unframed.
        assertTrue(StubServer.texts(row(rv, 0)).containsAll(List.of("秋日麦田", "装裱：简约木框", "2880.00")));
        assertTrue(StubServer.texts(row(rv, 1)).containsAll(List.of("西湖晨雾", "装裱：不装裱", "3800.00")));
        // Unchoosing one line drops the count to 1 and clears choose-all.
        row(rv, 0).findViewById(R.id.cb_itemCart_choose).performClick();
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(1)"));
        assertFalse(((CheckBox) a.findViewById(R.id.cb_cart_chooseAll)).isChecked());
        click(a, R.id.tv_cart_pay);
        Intent fill = started(a);
        // Settling sends the chosen goods ids and frame ids as parallel comma lists: here only
        // goods 1 with frame 0.
        assertEquals("1/0", fill.getStringExtra("COMMODITY_ID") + "/" + fill.getStringExtra("BOX_ID"));
        click(a, R.id.cb_cart_chooseAll);
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(2)"));
        click(a, R.id.tv_cart_pay);
        fill = started(a);
        // With both chosen the lists follow row order: goods 2 and 1 with frames 1 and 0.
        assertEquals("2,1/1,0", fill.getStringExtra("COMMODITY_ID") + "/" + fill.getStringExtra("BOX_ID"));

        // manage mode: the newest to favourites, then delete the other
        right.performClick();
        // In manage mode the toolbar's right label changes.
        assertEquals("完成", right.getText().toString());
        // Manage mode starts with nothing chosen, so one tap gives a count of 1.
        row(rv, 1).findViewById(R.id.cb_itemCart_choose).performClick();
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(1)"));
        click(a, R.id.tv_cart_moveFavorites);
        // Moving to favourites removes the line from the cart list.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("2", get(api.userCollect(t, 1)).data.content.get(0).goods_id);
        row(rv, 0).findViewById(R.id.cb_itemCart_choose).performClick();
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(1)"));
        click(a, R.id.tv_cart_del);
        // Deleting the last line shows the empty view, hides the manage bar and restores the
        // toolbar label.
        waitFor(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_manage).getVisibility());
        assertEquals("管理", right.getText().toString());
        // The server's cart is empty as well.
        assertTrue(get(api.cartList(t)).data.list.isEmpty());
    }

    @Test
    public void nothingChosenWarnsInBothCartModes() throws Exception {
        newUser();
        get(api.addCart(SpUtils.getToken(), "3", "0"));
        CartActivity a = open(CartActivity.class, new Intent());
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(1)"));
        // The only line starts chosen, so tapping choose-all unchooses it and the count reads 0.
        click(a, R.id.cb_cart_chooseAll);
        waitFor(() -> text(a, R.id.tv_cart_pay).equals("结算(0)"));
        String warn = a.getString(R.string.cart_chooseCommodity);
        // Settling with nothing chosen warns and starts nothing.
        click(a, R.id.tv_cart_pay);
        assertEquals(warn, ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        a.findViewById(R.id.fl_fragment_container).findViewById(R.id.toolbar_right).performClick();
        // Delete and move-to-favourites give the same warning in manage mode.
        for (int id : new int[]{R.id.tv_cart_del, R.id.tv_cart_moveFavorites}) {
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals(warn, ShadowToast.getTextOfLatestToast());
        }
        // The refused actions leave the server's cart unchanged.
        assertEquals(1, get(api.cartList(SpUtils.getToken())).data.list.size());
    }

    @Test
    public void fillOrderPicksAnAddressAndSubmits() throws Exception {
        buyer();
        // The buyer's addresses are read from page 1, up to 10 of them.
        List<AddressModel> addresses = get(api.address_list(SpUtils.getToken(), "1", "10")).data.content;
        ActivityController<FillOrderActivity> c = Robolectric.buildActivity(FillOrderActivity.class,
                new Intent().putExtra("COMMODITY_ID", "15").putExtra("BOX_ID", "1")).setup();
        FillOrderActivity f = c.get();
        // The screen shows the goods and the first address of that list once its data has loaded.
        waitFor(() -> texts(f).containsAll(List.of("竹影", addresses.get(0).region + addresses.get(0).address)));
        // goods 1040 + frame 280, no freight
        assertEquals("￥1320.00", text(f, R.id.tv_fill_totalAmount));
        // The address block opens the address list in pick mode.
        click(f, R.id.layout_fill_address);
        Intent pick = started(f);
        assertEquals("TYPE_FILLORDER", pick.getStringExtra("TYPE"));
        // Pausing stands in for leaving the screen; the resume below lets it take up the picked
        // address.
        c.pause();
        AddressManageActivity m = open(AddressManageActivity.class, pick);
        RecyclerView list = m.findViewById(R.id.dataView);
        waitFor(() -> list.getAdapter().getItemCount() == addresses.size());
        // Tapping the second row picks it and closes the list.
        row(list, 1).performClick();
        assertTrue(m.isFinishing());
        c.resume();
        AddressModel second = addresses.get(1);
        waitFor(() -> text(f, R.id.tv_fill_address).equals(second.region + second.address));

        ((EditText) f.findViewById(R.id.et_fill_message)).setText("请用木箱包装");
        click(f, R.id.tv_fill_submit);
        waitFor(f::isFinishing);
        // The submit starts a screen whose intent carries the new order's id.
        OrderDateModel o = info(started(f).getStringExtra("ORDER_ID"));
        assertEquals("请用木箱包装", o.msg);
        // The server joins region and address with a space, while the screen shows them run
        // together.
        assertEquals(second.region + " " + second.address, o.address.address);
        // The paid amount keeps the total computed on the fill screen.
        assertEquals("1320.00", o.actual_payment);
    }

    @Test
    public void noAddressWarnsThenAddingOneLetsTheOrderGo() throws Exception {
        newUser();
        FillOrderActivity f = open(FillOrderActivity.class, new Intent().putExtra("COMMODITY_ID", "4").putExtra("BOX_ID", "0"));
        waitFor(() -> texts(f).contains("青瓶与柠檬"));
        // A new user has no address, so the no-address block shows and submitting only warns.
        assertEquals(View.VISIBLE, f.findViewById(R.id.layout_fill_noAddress).getVisibility());
        click(f, R.id.tv_fill_submit);
        assertEquals(f.getString(R.string.fill_chooseAddress), ShadowToast.getTextOfLatestToast());
        // the address block opens a new address, not the list
        click(f, R.id.layout_fill_address);
        // With no address the block opens the new-address screen instead of the list.
        NewaddSiteActivity n = next(f, NewaddSiteActivity.class);
        ((EditText) n.findViewById(R.id.newasssite_name)).setText("周先生");
        ((EditText) n.findViewById(R.id.newasssite_phone)).setText("13912345678");
        ((EditText) n.findViewById(R.id.newasssite_address)).setText("人民路8号");
        click(n, R.id.ly_newaddsite_city);
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.rv_area_picker);
        // Takes the first area at up to three levels, stopping early once the picker closes.
        for (int level = 0; level < 3 && ShadowDialog.getLatestDialog().isShowing(); level++) row(areas, 0).performClick();
        click(n, R.id.newaddsite_save);
        // Saving closes the form and the fill screen switches to the address block.
        waitFor(() -> n.isFinishing() && f.findViewById(R.id.layout_fill_haveAddress).getVisibility() == View.VISIBLE);
        assertTrue(text(f, R.id.tv_fill_address).endsWith("人民路8号"));
        click(f, R.id.tv_fill_submit);
        waitFor(f::isFinishing);
        // With an address the order goes through and the pay screen opens.
        assertEquals(PayActivity.class.getName(), started(f).getComponent().getClassName());
    }

    @Test
    public void goodsSoldMeanwhileGives5008AndReloadsTheRest() throws Exception {
        buyer();
        // Two goods go in as comma lists, each with frame 0.
        FillOrderActivity f = open(FillOrderActivity.class, new Intent().putExtra("COMMODITY_ID", "14,2").putExtra("BOX_ID", "0,0"));
        RecyclerView lines = f.findViewById(R.id.rv_fill_commodityList);
        // The screen is ready once both lines and the address show.
        waitFor(() -> lines.getAdapter().getItemCount() == 2 && f.findViewById(R.id.layout_fill_haveAddress).getVisibility() == View.VISIBLE);
        // Paying goods 14 through the API on the same buyer sells it after the screen has loaded.
        paidOrder("14"); // sold meanwhile, e.g. from another phone
        click(f, R.id.tv_fill_submit);
        DialogFragment d = dialog(f, null);
        assertTrue(texts(d).contains("部分作品已售出，请重新确认订单"));
        confirm(d);
        // Confirming reloads the order with only the remaining goods and its total.
        waitFor(() -> lines.getAdapter().getItemCount() == 1 && text(f, R.id.tv_fill_totalAmount).equals("￥2600.00"));
        assertTrue(StubServer.texts(row(lines, 0)).contains("秋日麦田"));
        // The screen stays open for a new submit.
        assertFalse(f.isFinishing());
    }

    @Test
    public void walletPaysWithThePinAndPayResultLeadsOn() throws Exception {
        buyer();
        String id = order("16");
        // orderSingle's amount is the wallet balance the pay screen shows.
        double balance = get(api.orderSingle(SpUtils.getToken(), id)).data.amount;
        PayActivity p = pay(id, "1060.00");
        assertEquals(String.format("%.2f", balance), text(p, R.id.tv_pay_userAmount));
        // The countdown reads minutes and seconds near an hour, since the order is new and the
        // clock was set to the host's time.
        assertTrue(text(p, R.id.tv_pay_countdown).matches("(59|60):\\d\\d"));
        DialogFragment d = walletPin(p, "123456", null);
        // The pin dialog shows the price and the balance.
        assertTrue(texts(d).containsAll(List.of("￥1060.00", String.format("￥%.2f", balance))));
        waitFor(p::isFinishing);
        PayResultActivity r = next(p, PayResultActivity.class);
        assertTrue(texts(r).containsAll(List.of("余额支付", "￥1060.00")));
        // The balance falls by the price, compared within 0.001.
        assertEquals(balance - 1060, get(api.orderSingle(SpUtils.getToken(), id)).data.amount, 0.001);
        assertEquals("待收货", info(id).status_title);
        click(r, R.id.tv_payResult_orderDetail);
        // The order-detail link carries the order id in ORDER_INFO.
        assertEquals(id, started(r).getStringExtra("ORDER_INFO"));
        click(r, R.id.tv_payResult_home);
        assertEquals(MainActivity.class.getName(), started(r).getComponent().getClassName());
    }

    @Test
    public void wrongPinIsRefusedAndAShortBalanceLeadsToTopUp() throws Exception {
        buyer();
        String id = order("5"); // 6800, more than the buyer holds
        PayActivity p = pay(id, "6800.00");
        // A wrong pin is refused with a toast.
        DialogFragment pin = walletPin(p, "000000", null);
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pin dialog is passed as old, so the new call waits for a fresh pin dialog.
        walletPin(p, "123456", pin);
        // Then waits for the short-balance prompt.
        DialogFragment d = dialog(p, pin);
        waitFor(() -> texts(d).contains("余额不足，请先充值"));
        confirm(d);
        // Confirming the prompt opens the top-up screen.
        assertEquals(InMoneyActivity.class.getName(), started(p).getComponent().getClassName());
        // The order stays at status 1, unpaid.
        assertEquals(1, info(id).status);
    }

    @Test
    public void noPayPasswordLeadsToSettingOneAndBillingLeavesTheOrderUnpaid() throws Exception {
        newUser();
        get(api.address_add(SpUtils.getToken(), "人民路8号", "浙江省-杭州市-西湖区", "周先生", "13912345678", "1"));
        String id = order("7");
        PayActivity p = pay(id, "2400.00");
        click(p, R.id.layout_pay_wallet);
        click(p, R.id.tv_pay_bottom);
        DialogFragment d = dialog(p, null);
        // Without a pay password the wallet choice leads to a prompt to set one.
        assertTrue(texts(d).contains(p.getString(R.string.pay_checkPayPwd)));
        confirm(d);
        Intent set = started(p);
        assertEquals(SettingPasswordActivity.class.getName(), set.getComponent().getClassName());
        // Type 1 opens the pay-password step.
        assertEquals("1", set.getStringExtra("type"));
        // no WeChat app here
        click(p, R.id.tv_pay_wachart);
        // Paying with that option chosen, without the app installed, only toasts.
        click(p, R.id.tv_pay_bottom);
        assertEquals(p.getString(R.string.WXPay_unInstalled), ShadowToast.getTextOfLatestToast());
        // Alipay answers "not paid", and so does the server's ali_return
        click(p, R.id.tv_pay_alipay);
        // The order is unpaid on both sides: the toast is awaited and the screen stays open.
        click(p, R.id.tv_pay_bottom);
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
        // The order is still unpaid on the server.
        assertEquals(1, info(id).status);
    }

    @Test
    public void anExpiredOrderEndsTheCountdownOnItsDetail() throws Exception {
        buyer();
        // the seed's day-old unpaid order, which the server has cancelled
        OrderModel old = get(api.orderlist(SpUtils.getToken(), "1", "1", "100")).data.content.stream()
                .filter(o -> o.goods.get(0).goods_name.equals("晨钟") && o.add_time < Instant.now().getEpochSecond() - 3600).findFirst().get();
        // Opening pay on an order the server has cancelled closes the pay screen and opens the
        // order detail.
        PayActivity p = open(PayActivity.class, new Intent().putExtra("ORDER_ID", old.id));
        waitFor(p::isFinishing);
        OrderDetaActivity o = next(p, OrderDetaActivity.class);
        waitFor(() -> text(o, R.id.orderdetastatus).equals("已取消"));
    }

    /**
     * Scans the activity's fragments for the order list whose STATUS argument matches, failing
     * when there is none.
     */
    private static MineOrderFragment tab(FragmentActivity a, int status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineOrderFragment && f.getArguments().getInt("STATUS") == status) return (MineOrderFragment) f;
        }
        throw new AssertionError("no tab " + status);
    }

    @Test
    public void ordersByStatusPageCancelPayAndConfirm() throws Exception {
        buyer();
        String t = SpUtils.getToken();
        // Tops the unpaid list (status 2) up to at least 11 orders, so a second page exists: a sum
        // of 4 adds 7 orders of goods 1.
        for (int n = Integer.parseInt(get(api.orderlist(t, "2", "1", "10")).data.sum); n < 11; n++) order("1");
        // Made last, this becomes the newest unpaid order.
        String unpaid = order("6");
        String shipped = paidOrder("17");
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("STATUS", 2)).setup();
        OrderActivity a = c.get();
        MineOrderFragment toPay = tab(a, 2);
        // The first page holds 10 orders.
        waitFor(() -> toPay.mData.size() == 10);
        // the next page
        ((SmartRefreshLayout) toPay.getView().findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        // The sum is read again after the extra orders; after loading more the list holds it,
        // capped at two pages of 10.
        int sum = Integer.parseInt(get(api.orderlist(t, "2", "1", "10")).data.sum);
        waitFor(() -> toPay.mData.size() == Math.min(sum, 20));
        View first = row(toPay.mRecyclerView, 0);
        // Row 0 is the newest unpaid order, with its cancel and pay buttons.
        assertTrue(StubServer.texts(first).containsAll(List.of("待支付", "海棠栖鸟", "取消订单", "去支付")));
        first.findViewById(R.id.orderlistButpay).performClick();
        assertEquals(unpaid, started(a).getStringExtra("ORDER_ID"));
        // back from paying: the list is reloaded from its first page
        c.pause().resume();
        // After the resume the list must hold one fresh page of 10 distinct ids, which a reload
        // appended to the old pages would not.
        waitFor(() -> toPay.mData.size() == 10 && toPay.mData.stream().map(o -> o.id).distinct().count() == 10);
        row(toPay.mRecyclerView, 0).findViewById(R.id.orderlistButtoncancel).performClick();
        DialogFragment d = dialog(a, null);
        assertTrue(texts(d).contains("确定取消订单"));
        confirm(d);
        // the list follows the server: the cancelled order has left the unpaid tab
        waitFor(() -> toPay.mData.size() == Math.min(sum - 1, 10) && !toPay.mData.get(0).id.equals(unpaid));
        // Status 2 on the server is the cancelled order.
        assertEquals(2, info(unpaid).status);

        MineOrderFragment toReceive = tab(a, 3);
        // The newest order awaiting receipt is the one just paid.
        waitFor(() -> !toReceive.mData.isEmpty() && toReceive.mData.get(0).id.equals(shipped));
        row(toReceive.mRecyclerView, 0).findViewById(R.id.orderlistButreceive).performClick();
        // The cancel dialog d is passed so the wait finds the new confirm dialog.
        DialogFragment r = dialog(a, d);
        assertTrue(texts(r).contains("确定确认收货"));
        confirm(r);
        // The confirmed order leaves the awaiting-receipt tab.
        waitFor(() -> toReceive.mData.isEmpty() || !toReceive.mData.get(0).id.equals(shipped));
        // The server marks it completed.
        assertEquals("已完成", info(shipped).status_title);
    }

    @Test
    public void orderDetailShowsCopiesCancelsAndConfirms() throws Exception {
        buyer();
        String id = order("3");
        OrderDetaActivity o = open(OrderDetaActivity.class, new Intent().putExtra("ORDER_INFO", id));
        OrderDateModel m = info(id);
        // The order number shows once the detail has loaded.
        waitFor(() -> texts(o).contains(m.order_no));
        assertTrue(texts(o).containsAll(List.of("待支付", "窗前少女", m.address.name + "  " + m.address.phone, m.address.address,
                "5200.00", "需付款：", "无折扣", "取消订单", "去支付")));
        // Copying puts the order number on the clipboard and toasts.
        click(o, R.id.cody);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) o.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(m.order_no, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(o, R.id.orderdetaButpay);
        Intent pay = started(o);
        // Paying from the detail passes the order id and TYPE_FILLORDER.
        assertEquals(id + "/TYPE_FILLORDER", pay.getStringExtra("ORDER_ID") + "/" + pay.getStringExtra("TYPE"));
        click(o, R.id.orderdetaButtoncancel);
        confirm(dialog(o, null));
        waitFor(() -> text(o, R.id.orderdetastatus).equals("已取消"));
        // After cancelling, the button bar is hidden.
        assertEquals(View.GONE, o.findViewById(R.id.ly_orderdatebut).getVisibility());

        // A paid order is shipped at once, so the detail awaits receipt.
        String shipped = paidOrder("18");
        OrderDetaActivity s = open(OrderDetaActivity.class, new Intent().putExtra("ORDER_INFO", shipped));
        waitFor(() -> text(s, R.id.orderdetastatus).equals("待收货"));
        // The shipping note carries the order number after an SF prefix.
        assertTrue(texts(s).containsAll(List.of("实付款：", "余额支付", "商家已发货，快递单号 SF" + info(shipped).order_no)));
        click(s, R.id.orderdetaButreceive);
        confirm(dialog(s, null));
        // Confirming receipt completes the order on the detail.
        waitFor(() -> text(s, R.id.orderdetastatus).equals("已完成"));
    }
}
