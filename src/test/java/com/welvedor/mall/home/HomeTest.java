/*
 * Drives the home, list, search, product and artist screens under Robolectric against the stub
 * server that the @Before method starts before each test. Most tests first read the expected data
 * straight through the app's API service, blocking on the first emission, and then check that the
 * screen shows the same values, so no server data is hard-coded apart from a few literals. Clicks
 * are checked by reading the next intent the activity started. The helpers pullToTheEnd and
 * refreshOffline hold the shared paging and offline-refresh steps, and refreshOffline swaps
 * ApiWrapper's static service and always puts it back.
 */
package com.welvedor.mall.home;

import static com.welvedor.mall.StubServer.texts;
import static com.welvedor.mall.StubServer.waitFor;
import static com.welvedor.mall.category.CategoryTest.asked;
import static com.welvedor.mall.category.CategoryTest.open;
import static com.welvedor.mall.category.CategoryTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.account.AccountTest;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiService;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.model.CartListModel;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CommodityDetailModel;
import com.welvedor.mall.model.CommodityListModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.model.HomeRecommendModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.artist.activity.ArtistDetailActivity;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.home.activity.CommodityListActivity;
import com.welvedor.mall.ui.home.activity.SearchActivity;
import com.welvedor.mall.ui.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab, its full lists, search with history, viewing and favouriting a product, and viewing an artist. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so both the direct API calls and the activities built afterwards
     * reach a running stub.
     */
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /**
     * Takes the oldest intent that is not yet consumed from the activity's queue of started
     * activities. Each call therefore sees the start made by the click just before it, and it
     * returns null when nothing was started.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Waits until one name from each home area shows, then clicks every area in turn and checks
     * the extra that identifies what the started screen should open.
     */
    @Test
    public void homeShowsTheServerDataAndEachAreaOpensItsScreen() throws Exception {
        HomeRecommendModel home = ApiWrapper.getApiService().homeRecommend().toBlocking().first().data;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen loads asynchronously, so this polls until every expected name appears
        // anywhere under the content view.
        waitFor(() -> texts(main.findViewById(android.R.id.content)).containsAll(Arrays.asList(home.category.get(0).name,
                home.recommend_goods.get(0).name, home.new_goods.get(0).name, home.artists.get(0).name)));

        // The banner's first child is its ViewPager, and its pages exist only once the banner data
        // has arrived, hence the wait before clicking page 0.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // This title is a literal, so it is tied to the stub's first banner rather than to the
        // fetched home data.
        assertEquals("春季新作展", next(main).getStringExtra("title"));
        ((RecyclerView) main.findViewById(R.id.rv_recommend_category)).getChildAt(1).performClick();
        // Child 1 of the recycler is expected to be category 1 of the data, and the category
        // travels as a serialized CategoryModel, so only its id is compared.
        assertEquals(home.category.get(1).id, ((CategoryModel) next(main).getSerializableExtra("MODEL")).id);
        ((RecyclerView) main.findViewById(R.id.rv_recommendCommodity)).getChildAt(0).performClick();
        assertEquals(home.recommend_goods.get(0).goods_id, next(main).getStringExtra("COMMODITY_ID"));
        main.findViewById(R.id.tv_recommendCommodity_more).performClick();
        assertEquals("TYPE_RECOMMEND", next(main).getStringExtra("TYPE"));
        ((RecyclerView) main.findViewById(R.id.rv_recommend_original)).getChildAt(1).performClick();
        assertEquals(home.new_goods.get(1).goods_id, next(main).getStringExtra("COMMODITY_ID"));
        main.findViewById(R.id.tv_recommendOriginal_more).performClick();
        assertEquals("TYPE_ORIGINAL", next(main).getStringExtra("TYPE"));
        main.findViewById(R.id.layout_artist).performClick();
        assertEquals(home.artists.get(0).id, next(main).getStringExtra("ARTIST_ID"));
        main.findViewById(R.id.search_home).findViewById(R.id.et_search_input).performClick();
        assertEquals("TYPE_SEARCH_HOME", next(main).getStringExtra("TYPE"));

        // pull to refresh asks for the banners and the home data again
        long banners = asked("/index/banners"), index = asked("/index/index");
        ((SmartRefreshLayout) main.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // The main looper is paused in Robolectric, and idling two seconds lets the refresh
        // layout's timed steps run before the request counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> asked("/index/banners") > banners && asked("/index/index") > index);
    }

    /**
     * Both full lists share one activity that is picked by the TYPE extra, so the same flow runs
     * once for each type with its own endpoint and title.
     */
    @Test
    public void fullListsPageToTheLastPageAndRefreshStartsOver() throws Exception {
        for (String type : new String[]{"TYPE_RECOMMEND", "TYPE_ORIGINAL"}) {
            boolean rec = type.equals("TYPE_RECOMMEND");
            String path = rec ? "/index/recommend_goods" : "/index/new_goods";
            // Page 1 is fetched for comparison: the list must hold exactly this page at first and
            // again after a refresh.
            CommodityListModel page1 = (rec ? ApiWrapper.getApiService().recommendList(1) : ApiWrapper.getApiService().originalList(1)).toBlocking().first().data;
            CommodityListActivity list = open(CommodityListActivity.class, "TYPE", type).get();
            assertTrue(texts(list.findViewById(android.R.id.content)).contains(rec ? "推荐作品" : "原创新品"));
            RecyclerView rv = list.findViewById(R.id.dataView);
            // Waiting on the child count as well as the adapter count makes sure rows are laid out
            // before texts are read or rows clicked.
            waitFor(() -> rv.getAdapter().getItemCount() == page1.data.size() && rv.getChildCount() > 0);
            assertTrue(texts(rv).contains(page1.data.get(0).name));
            SmartRefreshLayout refresh = list.findViewById(R.id.smartRefreshLayout);
            pullToTheEnd(rv, refresh, page1.total);

            long before = asked(path);
            refresh.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A refresh must both ask the endpoint again and shrink the list back to page 1's
            // size, which shows that it starts over instead of appending.
            waitFor(() -> asked(path) > before && rv.getAdapter().getItemCount() == page1.data.size());
            // offline, a pull to refresh fails and its indicator closes
            refreshOffline(refresh);
            // After the failed offline refresh and the restored service, the list is back on page
            // 1, so loading more must still be accepted.
            assertTrue(pullUp(refresh));
            rv.getChildAt(0).performClick();
            assertEquals(page1.data.get(0).goods_id, next(list).getStringExtra("COMMODITY_ID"));
        }
    }

    /** Pulls to refresh with the app's API on a port nothing listens on, as when the phone is offline; the indicator then closes. */
    private static void refreshOffline(SmartRefreshLayout refresh) throws Exception {
        // sApiService is the private static field behind getApiService, so reflection is the only
        // way to swap it for one test step.
        Field api = ApiWrapper.class.getDeclaredField("sApiService");
        api.setAccessible(true);
        Object online = ApiWrapper.getApiService();
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves
        // nothing listening there, so every request is refused like a phone with no network.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The replacement uses the same Gson converter and RxJava adapter as the app's service, so
        // the app's calls compile into the same observable types and fail only on the connection.
        api.set(null, new Retrofit.Builder().baseUrl("http://localhost:" + port + "/").addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApiService.class));
        // The reset stops an earlier network-error toast from satisfying the wait below.
        ShadowToast.reset();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            refresh.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> refresh.getContext().getString(R.string.found_network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            api.set(null, online);
        }
        // The extra idle lets the layout finish closing its header before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
    }

    /** Pulls up page by page until the list holds all the server's goods; then the layout takes no more pulls. */
    private static void pullToTheEnd(RecyclerView rv, SmartRefreshLayout refresh, int total) throws Exception {
        // Each pull must raise the count, or the wait cannot succeed. With pages of 10 and a total
        // of 25, the count would go 10, 20, 25 and the loop would stop.
        while (rv.getAdapter().getItemCount() < total) {
            int before = rv.getAdapter().getItemCount();
            pullUp(refresh);
            waitFor(() -> rv.getAdapter().getItemCount() > before);
        }
        // One more pull is made after the last page, and the pull after it must be refused, which
        // shows that the layout has stopped taking load-more pulls.
        pullUp(refresh);
        assertFalse(pullUp(refresh));
        // An exact match also shows that no page was appended twice.
        assertEquals(total, rv.getAdapter().getItemCount());
    }

    /**
     * Fires the keyboard's search action on the field, the same path the user's search key takes.
     */
    private static void search(SearchActivity s, String text) {
        EditText et = s.findViewById(R.id.et_search_input);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the history tags in display order, newest first as the asserts expect.
     */
    private static List<String> tags(SearchActivity s) {
        return texts(s.findViewById(R.id.tfl_search));
    }

    /**
     * Covers blank input, trimming, reopening, order, the cap and de-duplication of history, and
     * then the clear and cancel buttons.
     */
    @Test
    public void homeSearchKeepsTwentyNewestWithoutRepeatsOpensResultsAndClears() {
        ActivityController<SearchActivity> c = open(SearchActivity.class, "TYPE", "TYPE_SEARCH_HOME");
        SearchActivity s = c.get();
        // Input of only spaces gives the hint toast and starts no results screen.
        search(s, "   ");
        assertEquals(s.getString(R.string.search_input), ShadowToast.getTextOfLatestToast());
        assertNull(next(s));
        search(s, " 油画 ");
        assertEquals("油画", next(s).getStringExtra("SEARCH_TEXT"));
        search(s, "山水");
        // The pause and resume make the screen show the history again, so the tags reflect what
        // was kept.
        c.pause().resume();
        assertEquals(Arrays.asList("山水", "油画"), tags(s));
        ((ViewGroup) s.findViewById(R.id.tfl_search)).getChildAt(1).performClick();
        assertEquals("油画", next(s).getStringExtra("SEARCH_TEXT"));

        // Twenty-two searches and then a repeat of w10 test the cap and the moving of a repeat to
        // the front. Expected: w10, then w22 down to w11 (13 tags), w10 skipped, then w9 down to
        // w3 (20 tags). That drops w1, w2 and the two earlier terms.
        for (int i = 1; i <= 22; i++) search(s, "w" + i);
        search(s, "w10");
        c.pause().resume();
        List<String> expected = new ArrayList<>(Arrays.asList("w10"));
        for (int i = 22; expected.size() < 20; i--) if (i != 10) expected.add("w" + i);
        assertEquals(expected, tags(s));

        // the trash icon asks, then clears; cancel closes
        s.findViewById(R.id.iv_search_del).performClick();
        // The delete dialog is shown through a fragment transaction, so the looper must run before
        // the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("TAG");
        assertTrue(texts(ask.getDialog().getWindow().getDecorView()).contains(s.getString(R.string.search_deleteHistory)));
        ask.getDialog().findViewById(R.id.tv_dialog_comment_confirm).performClick();
        assertTrue(tags(s).isEmpty());
        s.findViewById(R.id.tv_search_cancel).performClick();
        assertTrue(s.isFinishing());
    }

    /**
     * Opens a product and waits until its name is filled in, which marks the detail load as done.
     */
    private static CommodityDetailActivity detail(String id) throws Exception {
        CommodityDetailActivity a = open(CommodityDetailActivity.class, "COMMODITY_ID", id).get();
        waitFor(() -> text(a, R.id.tv_commodityDetail_name).length() > 0);
        return a;
    }

    /**
     * Reads the product the way a signed-in user would, with the stored token and user id. Tests
     * use it both for expected values and to read the server's state after a change.
     */
    private static CommodityDetailModel server(String id) {
        return ApiWrapper.getApiService().commodityInfo(SpUtils.getToken(), id, SpUtils.getUserID(), 1).toBlocking().first().data;
    }

    /**
     * Accepts a View so that lookups can be kept inside one card, or an Activity, in which case
     * the whole window is searched.
     */
    private static String text(Object screen, int id) {
        View root = screen instanceof View ? (View) screen : ((android.app.Activity) screen).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutProductShowsTheServerDetailsAndEveryGatedButtonOpensLogin() throws Exception {
        CommodityDetailModel d = server("1");
        List<CommodityModel> guess = ApiWrapper.getApiService().userRecommendList(1, 2, "1").toBlocking().first().data.info;
        CommodityDetailActivity a = detail("1");
        // Five fields are compared in one concatenation. The browse count shown is expected to be
        // one above the value that was fetched before the screen opened.
        assertEquals(d.good_name + d.art_name + d.size + d.collections + (d.page_view + 1), text(a, R.id.tv_commodityDetail_name)
                + text(a, R.id.tv_commodityDetail_artist) + text(a, R.id.tv_commodityDetail_size)
                + text(a, R.id.tv_commodityDetail_collection) + text(a, R.id.tv_commodityDetail_browse));
        // 3800 is a literal, so it is tied to the stub's price for product 1.
        assertTrue(String.join("", texts(a.findViewById(R.id.tv_detail_amount))).contains("3800"));
        // the description (作品详情) is this machine's page for this goods
        String url = shadowOf((WebView) a.findViewById(R.id.web_commodityDetail)).getLastLoadedUrl();
        // The url is the failure message. The page must come from the app's base url, and fetching
        // it must return a heading with this product's name.
        assertTrue(url, url.startsWith(a.getString(R.string.api_base_url)) && AccountTest.get(url).contains("<h3>" + d.good_name + "</h3>"));

        // artist card → the artist; "guess you like" → another product
        View card = a.findViewById(R.id.artistIntroduction);
        assertEquals(d.art_name + d.art_desc, text(card, R.id.tv_artisName) + text(card, R.id.tv_artistDes));
        card.findViewById(R.id.tv_artist_homepage).performClick();
        assertEquals(d.art_id, shadowOf(a).getNextStartedActivity().getStringExtra("ARTIST_ID"));
        RecyclerView rv = a.findViewById(R.id.rv_commodityDeatil_recommend);
        waitFor(() -> rv.getAdapter().getItemCount() == guess.size() && rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        assertEquals(guess.get(0).goods_id, shadowOf(a).getNextStartedActivity().getStringExtra("COMMODITY_ID"));

        // the original image needs no login; back closes the viewer first
        ViewGroup content = a.findViewById(android.R.id.content);
        // The image viewer is added as the last child of the content view, so its index is the
        // child count taken before the click.
        int children = content.getChildCount();
        a.findViewById(R.id.layout_detail_originalImage).performClick();
        assertTrue(content.getChildAt(children) instanceof ViewPager);
        a.onBackPressed();
        assertEquals(children, content.getChildCount());
        assertFalse(a.isFinishing());

        // a goods that is gone: its empty artist card opens nothing
        CommodityDetailActivity gone = open(CommodityDetailActivity.class, "COMMODITY_ID", "999").get();
        waitFor(() -> "作品不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.tv_artist_homepage).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());

        // logged out: no cart badge, every other button opens the login
        assertEquals(View.GONE, a.findViewById(R.id.tv_detail_cartCount).getVisibility());
        // Each gated button must be enabled and still send a logged-out user to the login screen
        // instead of doing its action.
        for (int id : new int[]{R.id.layout_detail_call, R.id.layout_detail_collection, R.id.tv_detail_addCart, R.id.tv_detail_buy, R.id.layout_detail_cart}) {
            assertTrue(a.findViewById(id).isEnabled());
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInSoldProductIsDisabledBadgeCountsTheCartAndFavouriteFlipsWithTheServer() throws Exception {
        // Logs in through the stub so that the token and user id used by server() and by the
        // screens belong to this account.
        StubServer.logIn("13800000001", "a123456");
        CartListModel cart = ApiWrapper.getApiService().cartList(SpUtils.getToken()).toBlocking().first().data;
        // A null cart list counts as zero items.
        int count = cart.list == null ? 0 : cart.list.size();
        CommodityDetailActivity sold = detail("11");
        // Product 11 is sold, so buying and adding to the cart are both disabled and the buy
        // button shows the sold label.
        assertFalse(sold.findViewById(R.id.tv_detail_addCart).isEnabled() || sold.findViewById(R.id.tv_detail_buy).isEnabled());
        assertEquals(sold.getString(R.string.commodityDetail_sell), text(sold, R.id.tv_detail_buy));
        // With an empty cart the badge stays hidden and there is no text to wait for.
        waitFor(() -> count == 0 || text(sold, R.id.tv_detail_cartCount).equals("" + count));
        assertEquals(count > 0 ? View.VISIBLE : View.GONE, sold.findViewById(R.id.tv_detail_cartCount).getVisibility());

        CommodityDetailActivity a = detail("2");
        // The label tells the current state: it shows the cancel text only while the product is a
        // favourite, and that must match the server's is_collect.
        String label = text(a, R.id.tv_detail_collection), on = a.getString(R.string.commodityDetail_collectionCancel);
        long favs = Long.parseLong(text(a, R.id.tv_commodityDetail_collection));
        boolean was = label.equals(on);
        assertEquals(was, server("2").is_collect == 1);

        a.findViewById(R.id.layout_detail_collection).performClick();
        waitFor(() -> !text(a, R.id.tv_detail_collection).equals(label));
        assertEquals(was ? a.getString(R.string.commodityDetail_collection) : on, text(a, R.id.tv_detail_collection));
        // the product opened again shows the server's new state and count
        CommodityDetailActivity again = detail("2");
        assertEquals(text(a, R.id.tv_detail_collection), text(again, R.id.tv_detail_collection));
        assertEquals("" + (favs + (was ? -1 : 1)), text(again, R.id.tv_commodityDetail_collection));

        // Flipping back must restore both the original count and is_collect on the server, so
        // product 2 ends as it began.
        again.findViewById(R.id.layout_detail_collection).performClick();
        waitFor(() -> text(again, R.id.tv_detail_collection).equals(label));
        assertEquals(favs, server("2").collections);
        assertEquals(was, server("2").is_collect == 1);
    }

    /**
     * Checks the artist header and its expand toggle, the HTML detail tab, and the paged works tab
     * against the artist's data from the server.
     */
    @Test
    public void artistHeaderExpandsDetailsTabShowsTheHtmlAndWorksTabPagesTheWorks() throws Exception {
        ArtistDetailsModel artist = ApiWrapper.getApiService().artistInfo("1").toBlocking().first().data.get(0);
        CommodityListModel works = ApiWrapper.getApiService().artistCommodityList(1, "1").toBlocking().first().data;
        ArtistDetailActivity a = open(ArtistDetailActivity.class, "ARTIST_ID", "1").get();
        TextView des = a.findViewById(R.id.tv_artist_des), more = a.findViewById(R.id.tv_artist_more);
        waitFor(() -> artist.description.equals(des.getText().toString()));
        // sex 0 maps to the first label and any other value to the second.
        assertTrue(texts(a.findViewById(R.id.ata_top)).containsAll(Arrays.asList(artist.name, "现居地 " + artist.city,
                artist.sex == 0 ? "男" : "女", artist.roots)));
        more.performClick();
        // Expanding sets 1000 max lines and the collapse label; collapsing goes back to 2 lines
        // and the more label.
        assertEquals(a.getString(R.string.artist_collapse) + 1000, more.getText().toString() + des.getMaxLines());
        more.performClick();
        assertEquals(a.getString(R.string.artist_more) + 2, more.getText().toString() + des.getMaxLines());

        TabLayout tabs = a.findViewById(R.id.tablayout_artistDetail);
        assertEquals("详情作品", tabs.getTabAt(0).getText().toString() + tabs.getTabAt(1).getText());
        WebView web = a.findViewById(R.id.webView);
        // The detail HTML is passed through loadDataWithBaseURL, so the wait ends once the shadow
        // has recorded such a load.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(artist.detail));

        // works: the server's list, no pull to refresh, pull up to the last page
        ((ViewPager) a.findViewById(R.id.vp_artistDetail)).setCurrentItem(1);
        // The works page uses the same dataView and smartRefreshLayout ids as the full list
        // screen, so the same paging helper applies.
        RecyclerView rv = a.findViewById(R.id.dataView);
        waitFor(() -> rv.getAdapter().getItemCount() == works.data.size() && rv.getChildCount() > 0);
        assertTrue(texts(rv).contains(works.data.get(0).name));
        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefreshLayout);
        // autoRefresh returns false here because pull to refresh is switched off on this list.
        assertFalse(refresh.autoRefresh());
        pullToTheEnd(rv, refresh, works.total);
        rv.getChildAt(0).performClick();
        assertEquals(works.data.get(0).goods_id, shadowOf(a).getNextStartedActivity().getStringExtra("COMMODITY_ID"));
    }
}
