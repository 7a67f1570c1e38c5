/*
 * Checks the invitation page, the business summary and the list pages it opens, with each test
 * either logging into the stub server or registering users through ApiWrapper. fromMine reaches
 * these screens through a freshly built MainActivity. listPage opens a DiffIdentityActivity
 * directly with its page type, tab and inviter extras, and page and list reach into the pager's
 * fragment views. rowTargets reduces each summary row to the page type and tab it opens. requests
 * counts endpoint calls in the stub server's log, so a test can assert how many loads a date
 * change or a pull caused.
 */
package com.welvedor.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.http.ApiService;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.adapter.BussinessManListAdapter;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity;
import com.welvedor.mall.ui.mine.activity.InvitationCodeActivity;
import com.welvedor.mall.ui.mine.activity.MyBussinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The invitation code, my business and its drill-down lists, then the list page's rules. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so that logIn, waitFor and the log file read by requests have a
        // server behind them.
        StubServer.start();
    }

    /** Mine tab of a started Main: waits for the business entries, taps one, returns what it opened. */
    private static Intent fromMine(int entry) throws Exception {
        // A fresh MainActivity for each call, so the Mine tab loads its data for whoever is logged
        // in at that moment; tests therefore log in before calling this.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_mine).performClick();
        View entries = main.findViewById(R.id.ll_bussiness_and_invitation_code);
        // The entries row is waited on until the server's answer makes it visible, so the tap
        // below lands on a shown view.
        StubServer.waitFor(() -> entries.getVisibility() == View.VISIBLE);
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with the started class name when the screen opened is not the expected type,
        // before any build is tried.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out. The fixed 1080 by
        // 5000 px box lays out the rows the tests reach; a position with no laid-out holder would
        // make itemView throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps each summary row; "pageType:tabType" of the page it opens, "-" where it opens none. */
    private static List<String> rowTargets(MyBussinessActivity biz) {
        RecyclerView rows = biz.findViewById(R.id.rv_my_bussiness_list);
        List<String> out = new ArrayList<>();
        // Each row is tapped in order and its intent is popped at once, so a row that opens
        // nothing reads as null here rather than as an earlier row's intent.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            row(rows, i).performClick();
            Intent next = shadowOf(biz).getNextStartedActivity();
            // A missing page type prints -1, and the tab string is appended as it is; for example,
            // page type 5 with an empty tab gives "5:".
            out.add(next == null ? "-" : next.getIntExtra(DiffIdentityActivity.pageTypeTAG, -1) + ":" + next.getStringExtra(DiffIdentityActivity.tabTypeTAG));
        }
        return out;
    }

    private static MyBussinessActivity business(Intent intent) throws Exception {
        MyBussinessActivity biz = open(MyBussinessActivity.class, intent);
        RecyclerView rows = biz.findViewById(R.id.rv_my_bussiness_list);
        // Waits until the server's summary rows are in the adapter, so that row and rowTargets see
        // a filled list.
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return biz;
    }

    /** The list page (fragment view) of tab i of a DiffIdentityActivity. */
    private static View page(DiffIdentityActivity diff, int i) {
        ViewPager pager = diff.findViewById(R.id.view_pager);
        // Casts the pager adapter to BussinessManListAdapter to get tab i's fragment, then takes
        // its view, which holds the list, the refresh layout and the date fields.
        return ((BussinessManListAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.rv_list);
    }

    @Test
    public void invitationShowsOwnCodeAndQrAndShareIsReportedNotDone() throws Exception {
        // The login comes before fromMine, because fromMine builds Main and the invitation screen
        // for the current session.
        StubServer.logIn("13800000003", "a123456");
        InvitationCodeActivity inv = open(InvitationCodeActivity.class, fromMine(R.id.mine_invitation_code));
        View root = inv.findViewById(android.R.id.content);
        // The code arrives asynchronously, so the name and identity fields are checked only after
        // it shows.
        StubServer.waitFor(() -> "SALE03".equals(text(root, R.id.tv_business_vertify_code)));
        assertEquals("王业务", text(root, R.id.tv_business_user_name));
        assertEquals("业务员", text(root, R.id.tv_bussiness_identity));
        // the QR code made here reads back as the invite link the server gave
        Bitmap qr = ((BitmapDrawable) ((ImageView) inv.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // RGBLuminanceSource reads packed ARGB ints, which is what Bitmap.getPixels fills here,
        // with the row stride equal to the width.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // Only the scheme and the path with the code are fixed, so the host in the link may vary.
        assertTrue(link, link.startsWith("http://") && link.endsWith("/h5/invite.html?code=SALE03"));

        inv.findViewById(R.id.btn_invitation_code).performClick();
        // Idling runs the posted share failure, so its toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEIXIN 分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityDirectorSummaryRowsOpenTheirPagesAndTheCityView() throws Exception {
        StubServer.logIn("13800000002", "a123456");
        MyBussinessActivity biz = business(fromMine(R.id.mine_bussiness));
        View root = biz.findViewById(android.R.id.content);
        assertTrue(StubServer.texts(root).containsAll(Arrays.asList("李总监", "城市总监", "CITY02", "业务员", "业务员客户订单", "订单总额")));
        assertEquals(View.VISIBLE, biz.findViewById(R.id.btn_skip_bussiness).getVisibility());
        // For the director, the first row opens page 5, the second opens page 7, and the third
        // opens nothing.
        assertEquals(Arrays.asList("5:", "7:", "-"), rowTargets(biz));

        // page 5 lists the director's salesmen; a salesman row opens that salesman's customers
        RecyclerView rows = biz.findViewById(R.id.rv_my_bussiness_list);
        // rowTargets has already popped the intents of its own taps, so the next started intent
        // belongs to this tap.
        row(rows, 0).performClick();
        DiffIdentityActivity salesmen = open(DiffIdentityActivity.class, shadowOf(biz).getNextStartedActivity());
        assertEquals("业务员列表", text(salesmen.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView people = list(page(salesmen, 0));
        // The fragment's list loads after the activity is built, so it is polled until the first
        // salesman appears.
        StubServer.waitFor(() -> StubServer.texts(people).contains("业务员:王业务"));
        row(people, 0).performClick();
        Intent customers = shadowOf(salesmen).getNextStartedActivity();
        // A salesman row starts page type 8 and passes the salesman's own code as the inviter
        // extra.
        assertEquals(8, customers.getIntExtra(DiffIdentityActivity.pageTypeTAG, -1));
        assertEquals("SALE03", customers.getStringExtra(DiffIdentityActivity.invatorTAG));

        biz.findViewById(R.id.btn_skip_bussiness).performClick();
        Intent cityView = shadowOf(biz).getNextStartedActivity();
        // The skip button reopens the summary with the city-admin flag set. In that mode the skip
        // button is gone and the rows route to three tabs of page 8 and one of page 9, while the
        // last row opens nothing.
        assertTrue(cityView.getBooleanExtra(MyBussinessActivity.cityAdminTag, false));
        MyBussinessActivity asSalesman = business(cityView);
        assertEquals(View.GONE, asSalesman.findViewById(R.id.btn_skip_bussiness).getVisibility());
        assertEquals(Arrays.asList("8:client_list", "8:ordinary", "8:distributors", "9:client_list", "-"), rowTargets(asSalesman));
    }

    @Test
    public void salesmanCustomersByTabDialAndDrillIntoOrders() throws Exception {
        StubServer.logIn("13800000003", "a123456");
        // Granted up front, so that the phone tap below is not held by a CALL_PHONE request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Opens the summary directly with a plain intent; its first row leads to the customer
        // list.
        MyBussinessActivity biz = business(new Intent(RuntimeEnvironment.getApplication(), MyBussinessActivity.class));
        row(biz.findViewById(R.id.rv_my_bussiness_list), 0).performClick();
        DiffIdentityActivity customers = open(DiffIdentityActivity.class, shadowOf(biz).getNextStartedActivity());
        View root = customers.getWindow().getDecorView();
        StubServer.waitFor(() -> StubServer.texts(page(customers, 0)).contains("客户：张小画"));
        assertTrue(StubServer.texts(root).containsAll(Arrays.asList("全部", "渠道", "普通")));
        // The total is parsed as a number, so any count of 3 or more passes, whatever its
        // formatting.
        assertTrue(Double.parseDouble(text(root, R.id.tv_order_sum_count)) >= 3);

        // the channel tab holds only the channel dealer; his phone dials, his row opens his orders
        for (View v : root.findViewById(R.id.magic_indicator).getTouchables()) {
            if (v instanceof TextView && "渠道".contentEquals(((TextView) v).getText())) v.performClick();
        }
        RecyclerView channel = list(page(customers, 1));
        StubServer.waitFor(() -> StubServer.texts(channel).contains("客户：陈渠道"));
        // The channel tab's own load leaves out the customer shown on the first tab.
        assertFalse(StubServer.texts(channel).contains("客户：张小画"));
        row(channel, 0).findViewById(R.id.tv_person_phone).performClick();
        Intent dial = shadowOf(customers).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());

        row(channel, 0).performClick();
        DiffIdentityActivity orders = open(DiffIdentityActivity.class, shadowOf(customers).getNextStartedActivity());
        RecyclerView lines = list(page(orders, 0));
        StubServer.waitFor(() -> StubServer.texts(lines).contains("陈渠道"));
        View shown = orders.getWindow().getDecorView();
        assertEquals("订单列表", text(shown, R.id.tv_title));
        assertTrue(StubServer.texts(lines).toString(), StubServer.texts(lines).contains("周刻石 城市之光"));
        assertEquals("1.00", text(shown, R.id.tv_order_sum_count));
        orders.findViewById(R.id.rl_back).performClick();
        // The back row finishes the orders screen instead of starting another.
        assertTrue(orders.isFinishing());
    }

    /**
     * Counts GET requests to one user endpoint in the stub server's log, read relative to the
     * working directory. The space after the path keeps a path such as client_list from also
     * counting any longer path that begins with it.
     */
    private static int requests(String path) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(Paths.get("target/stubs-server.log"), StandardCharsets.UTF_8)) {
            if (line.contains("[api] GET /api1.php/user/" + path + " ")) n++;
        }
        return n;
    }

    /** Opens the date wheel of a list page, drags the year wheel one year back if asked, confirms. */
    private static void pickDate(View page, int field, boolean yearBack) {
        // Tapping the field opens the wheels as a popup window, which the application shadow
        // records as the latest popup.
        page.findViewById(field).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (yearBack) {
            View year = wheels.findViewById(R.id.picker_view_year);
            // The drag is 40 dp, converted with the screen density; for example, at density 2.0
            // the finger moves 80 px down. The callers expect that distance to roll the year wheel
            // back by one year.
            float step = 40 * year.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            // DOWN, then two MOVEs to the same end point 800 ms apart, then UP. The last motion
            // before the release is therefore still, so the wheel settles where the finger left
            // it.
            year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100 + step, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, 100 + step, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 100 + step, 0));
            // Gives the wheel 500 ms of looper time to settle before the confirm tap reads its
            // value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        wheels.findViewById(R.id.tv_wheel_sure).performClick();
    }

    /** A list page opened as MyBussinessDelegate opens it (the rule tests below start there). */
    private static DiffIdentityActivity listPage(int pageType, String tab, String invitor) {
        return open(DiffIdentityActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiffIdentityActivity.class)
                .putExtra(DiffIdentityActivity.pageTypeTAG, pageType).putExtra(DiffIdentityActivity.tabTypeTAG, tab)
                .putExtra(DiffIdentityActivity.invatorTAG, invitor));
    }

    @Test
    public void dateRangeRefusesEndWithoutStartAndEndBeforeStartThenFilters() throws Exception {
        StubServer.logIn("13800000003", "a123456");
        // Page 9 has three tabs, and each tab's fragment loads its own list, so opening the screen
        // adds three requests to the current count.
        int sent = requests("customer_order_list") + 3; // one a tab
        DiffIdentityActivity orders = listPage(9, "client_list", "SALE03");
        View root = orders.getWindow().getDecorView(), all = page(orders, 0);
        // Waiting for the exact count means the later equalities measure only requests caused by
        // the date picks.
        StubServer.waitFor(() -> list(all).getAdapter().getItemCount() > 0 && requests("customer_order_list") == sent);
        assertTrue(Double.parseDouble(text(root, R.id.tv_order_sum_count)) >= 3);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Same month and day, one year less; for example, a yyyy-MM-dd string with year Y becomes
        // year Y-1 with the same -MM-dd.
        String yearAgo = (Integer.parseInt(today.substring(0, 4)) - 1) + today.substring(4);

        // An end date without a start date is refused with a toast, and the end field keeps its
        // placeholder text.
        pickDate(all, R.id.tv_end_time, false);
        assertEquals("您没有选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("结束时间", text(all, R.id.tv_end_time));
        pickDate(all, R.id.tv_start_time, false);
        assertEquals(today, text(all, R.id.tv_start_time));
        // An end date one year back falls before the start date of today, so it is refused the
        // same way.
        pickDate(all, R.id.tv_end_time, true);
        assertEquals("您选择的开始时间大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("结束时间", text(all, R.id.tv_end_time));
        pickDate(all, R.id.tv_start_time, true);
        assertEquals(yearAgo, text(all, R.id.tv_start_time));
        // The sleep and idle give any request a start-only change might send time to reach the log
        // before it is counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a new start date alone sends nothing", sent, requests("customer_order_list"));

        // a valid range (one day a year ago: no orders) reloads the page with it
        pickDate(all, R.id.tv_end_time, false);
        assertEquals(yearAgo, text(all, R.id.tv_end_time));
        // The one-day range a year back holds no orders, so the empty view shows, both totals read
        // 0.00, and exactly one request was added.
        StubServer.waitFor(() -> all.findViewById(R.id.ll_empty_root).getVisibility() == View.VISIBLE);
        assertEquals("0.00", text(root, R.id.tv_order_sum_count));
        assertEquals("0.00", text(root, R.id.tv_order_sum_money));
        assertEquals(sent + 1, requests("customer_order_list"));
    }

    /** Registers a new user through the app's API client, invited by the given code; returns the phone. */
    private static String register(String invite) throws Exception {
        ApiService api = ApiWrapper.getApiService();
        // Eight random digits from 10,000,000 to 99,999,999 follow 139, so the phone always has 11
        // digits.
        String phone = "139" + (10_000_000 + new Random().nextInt(90_000_000));
        // The order matters: a code must be sent before lastCode can read it, and checked before
        // register accepts the phone.
        api.sendVCode(phone, 1).toBlocking().first();
        api.checkVCode(StubServer.lastCode(phone, 1)).toBlocking().first();
        // Only the response code is asserted and the returned session is not stored, so callers
        // log in themselves.
        assertEquals(200, api.register(phone, "a123456", "android", invite).toBlocking().first().code);
        return phone;
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // The owner registers first, then eleven users register with the owner's invite code,
        // giving the owner 11 customers.
        String owner = register("");
        StubServer.logIn(owner, "a123456");
        // Reads the owner's invite code from the profile, using the token that logIn just stored.
        com.welvedor.mall.model.UserInfoModel me = ApiWrapper.getApiService()
                .personal_information(com.welvedor.mall.cache.SpUtils.getToken()).toBlocking().first().data;
        for (int i = 0; i < 11; i++) register(me.invite_code);
        DiffIdentityActivity customers = listPage(11, "", me.invite_code);
        View page = page(customers, 0);
        RecyclerView rows = list(page);
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // The first page holds 10 rows, so 11 customers give a first page of 10 and a second page
        // of 1.
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);

        refresh.autoLoadMore();
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Two seconds of looper time let the load-more footer settle before the next pull and
        // before requests are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int sent = requests("client_list");
        // With every row loaded, another pull sends no request and the footer shows its no-more
        // text.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("past the last page nothing is asked", sent, requests("client_list"));
        assertEquals(11, rows.getAdapter().getItemCount());
        assertTrue(StubServer.texts(page).contains("No More Data"));

        // a new date range after a load-more starts again from its first page
        pickDate(page, R.id.tv_start_time, false);
        pickDate(page, R.id.tv_end_time, false);
        // A valid range sends exactly one request and the list returns to its first page of 10
        // rows, not the 11 loaded before.
        StubServer.waitFor(() -> requests("client_list") == sent + 1);
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);

        // A pull-to-refresh also sends one request and leaves the first page of 10.
        refresh.autoRefresh();
        StubServer.waitFor(() -> requests("client_list") == sent + 2);
        assertEquals(10, rows.getAdapter().getItemCount());
    }
}
