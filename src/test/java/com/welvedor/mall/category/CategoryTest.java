/*
 * Robolectric tests that drive the category screen, the main screen's category tab, the search
 * screen and the filter sheet against a stub server started before each test. Each test gets its
 * expected goods by calling the same API service directly through server(). It then performs a
 * user action with step(), which waits until the server log shows a new search answer and then
 * checks the list's cards through show(). Screens opened through screen() are collected and
 * destroyed after each test. Intents that carry extras pass through a parcel before a screen is
 * built.
 */
package com.welvedor.mall.category;

import static com.welvedor.mall.StubServer.texts;
import static com.welvedor.mall.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.category.activity.CategoryActivity;
import com.welvedor.mall.ui.category.activity.CategoryFilterActivity;
import com.welvedor.mall.ui.home.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category tab and screen and the filter sheet, with the sort, chip, keyword and price-bound rules. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * Holds every controller handed to screen(); close() walks it after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A typed null, so server() calls read as "no price bound" for the boxed Long parameters.
     */
    private static final Long NO = null;

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        // Steps each screen back through its lifecycle in the order Robolectric's controller
        // expects: pause, then stop, then destroy.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Opens a screen and closes it after the test (the category screens stay registered on the event bus until then). */
    private <T extends Activity> T screen(ActivityController<T> c) {
        opened.add(c);
        return c.get();
    }

    /** Starts a screen from an intent with one extra, handed over as the system does (through a parcel). */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, String key, Serializable value) {
        // The intent names the screen by package and class, so it is built explicitly rather than
        // resolved.
        return open(screen, new Intent().putExtra(key, value).setClassName("com.welvedor.mall", screen.getName()));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // Writing the intent to a parcel and reading it back means a Serializable extra reaches
        // the screen as a freshly deserialized object, not the test's own instance.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel so that createFromParcel reads from the start; without it the read
        // would begin at the end of the written data.
        p.setDataPosition(0);
        ActivityController<T> c = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(p)).setup();
        // The parcel is only needed to rebuild the intent, so it is released once setup has run.
        p.recycle();
        return c;
    }

    /** Pulls the list up as a user does; false when the layout takes no more pulls. */
    public static boolean pullUp(SmartRefreshLayout refresh) {
        // an earlier load's finish runs on the looper's clock; the layout takes a pull only once it has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        boolean pulled = refresh.autoLoadMore();
        // Idles again so that the load started by the pull and its finish run before the caller
        // checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return pulled;
    }

    /** Names of the goods the server answers for these choices: page, category, keyword, bounds, then sale state, views, price. */
    private static List<String> server(int page, Integer type, String kw, Long min, Long max, Integer... sort) {
        // Pads or cuts the sort values to exactly three, filling with nulls; for example, {2}
        // becomes {2, null, null}, meaning sale state 2 with no views or price order.
        Integer[] o = Arrays.copyOf(sort, 3);
        List<String> names = new ArrayList<>();
        // toBlocking().first() waits for the first answer. The service takes page, min, max, type
        // and keyword, then the three sort values, which is a different order from this helper's
        // parameters.
        for (CommodityModel g : ApiWrapper.getApiService().homeSearch(page, min, max, type, kw, o[0], o[1], o[2]).toBlocking().first().data.goods) {
            names.add(g.name);
        }
        return names;
    }

    private static List<String> all(String kw) {
        // Page 1 with no category, no bounds and no sort. A null keyword and "" are kept distinct,
        // because the tests expect null from the main tab and "" after a reset.
        return server(1, null, kw, NO, NO);
    }

    /** How many answers the server has logged for this path. */
    public static long asked(String path) throws Exception {
        // Counts the log lines for this path. Because step() compares counts taken before and
        // after an action, only the growth in lines matters.
        return Files.readAllLines(Paths.get("target/stubs-server.log")).stream().filter(l -> l.contains(path + " -> ")).count();
    }

    /** Does what the user does, waits for the next search answer, then checks the list. */
    private static void step(Runnable action, RecyclerView rv, List<String> names) throws Exception {
        // The count is taken before the action, so an answer that arrives while the action runs
        // still counts as new.
        long before = asked("/index/search");
        action.run();
        // Only waits for some new answer; show() is what ties the result to the expected goods.
        waitFor(() -> asked("/index/search") > before);
        show(rv, names);
    }

    /** The list holds exactly these goods, each laid-out card at its place. */
    private static void show(RecyclerView rv, List<String> names) throws Exception {
        waitFor(() -> {
            // The item count must match. A non-empty list must also have at least one card laid
            // out, or the loop below would pass without checking anything.
            if (rv.getAdapter().getItemCount() != names.size() || (names.size() > 0 && rv.getChildCount() == 0)) return false;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View card = rv.getChildAt(i);
                // Each laid-out card is matched by its adapter position. For example, if 6 of 20
                // cards are on screen, only those 6 are compared, each with the name at its own
                // position.
                if (!((TextView) card.findViewById(R.id.tv_commodity_name)).getText().toString().equals(names.get(rv.getChildAdapterPosition(card)))) return false;
            }
            return true;
        });
    }

    /** The active-filter chips, shown once the header collapses. */
    private static List<String> chips(Activity a) throws Exception {
        ((android.support.design.widget.AppBarLayout) a.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        RecyclerView chips = a.findViewById(R.id.rv_category_filter_result);
        // Waits until every chip is laid out, so texts() reads all of them.
        waitFor(() -> chips.getVisibility() == View.VISIBLE && chips.getChildCount() == chips.getAdapter().getItemCount());
        return texts(chips);
    }

    private CategoryFilterActivity filter(Activity host) {
        // The click records the intent it starts. getNextStartedActivity takes that intent, and
        // open() then builds the sheet from it through a parcel.
        host.findViewById(R.id.ll_filter_new_pager).performClick();
        return screen(open(CategoryFilterActivity.class, shadowOf(host).getNextStartedActivity()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryFromHomeRequeriesByTabAndSubCategoryAndPagesToTheLastPage() throws Exception {
        // The category tree comes from the server. Its first node is opened here, and its second
        // node is used for the tab and sub-category clicks.
        List<CategoryModel> tree = ApiWrapper.getApiService().typeNode().toBlocking().first().data;
        CategoryActivity a = screen(open(CategoryActivity.class, "MODEL", tree.get(0)));
        RecyclerView rv = a.findViewById(R.id.rv_category_commodityList), tabs = a.findViewById(R.id.rv_category), subs = a.findViewById(R.id.rv_type);
        // Opened with a model, the first query uses that node's id and a null keyword. After a tab
        // click the keyword sent is "" instead.
        show(rv, server(1, tree.get(0).id, null, NO, NO));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_search_back).getVisibility());
        // One tab per top-level node must be laid out before any tab is clicked.
        waitFor(() -> tabs.getChildCount() == tree.size());

        step(() -> tabs.getChildAt(1).performClick(), rv, server(1, tree.get(1).id, "", NO, NO));
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.view_tab_line).getVisibility());
        assertEquals(View.VISIBLE, subs.getVisibility());
        step(() -> subs.getChildAt(1).performClick(), rv, server(1, tree.get(1).children.get(1).id, "", NO, NO));
        assertTrue(((CheckBox) subs.getChildAt(1).findViewById(R.id.tv_type_text)).isChecked());
        // the same sub-category again falls back to its category
        step(() -> subs.getChildAt(1).performClick(), rv, server(1, tree.get(1).id, "", NO, NO));

        // reset shows everything; pull up page by page to the last page
        List<String> page1 = all(""), every = new ArrayList<>(page1);
        step(() -> a.findViewById(R.id.tv_search_cancel).performClick(), rv, page1);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout_category);
        // Stops at the first empty page. For example, if pages 2 and 3 hold goods and page 4 is
        // empty, the loop pulls twice, expecting page 1 plus page 2, then page 1 plus pages 2 and
        // 3.
        for (int p = 2; !server(p, null, "", NO, NO).isEmpty(); p++) {
            every.addAll(server(p, null, "", NO, NO));
            step(() -> pullUp(refresh), rv, new ArrayList<>(every));
        }
        // The first pull reaches past the last page; after it, the layout must refuse any further
        // pull.
        pullUp(refresh);
        assertFalse(pullUp(refresh));
        // a new query pages again
        RecyclerView prices = a.findViewById(R.id.rv_category_price);
        // The first price chip sends bounds 0 to 1000, and tapping it again clears them and brings
        // back page 1.
        step(() -> prices.getChildAt(0).performClick(), rv, server(1, null, "", 0L, 1000L));
        step(() -> prices.getChildAt(0).performClick(), rv, page1);
        // After a new query, pulling works again and restarts at page 2, so the list holds exactly
        // the first two pages.
        step(() -> assertTrue(pullUp(refresh)), rv, every.subList(0, page1.size() + server(2, null, "", NO, NO).size()));
    }

    @Test
    public void searchFromCategorySortsCycleChipsToggleAndResetClearsAll() throws Exception {
        // Opened with a keyword instead of a model, so the first query is a keyword search with no
        // category.
        CategoryActivity a = screen(open(CategoryActivity.class, "SEARCH_TEXT", "油画"));
        RecyclerView rv = a.findViewById(R.id.rv_category_commodityList), prices = a.findViewById(R.id.rv_category_price);
        show(rv, all("油画"));

        // the search bar searches again and sends the text back here
        a.findViewById(R.id.et_search_input).performClick();
        // The search bar starts the search screen with this TYPE extra. The test then opens that
        // screen itself with the same extra.
        assertEquals("TYPE_SEARCH_CATEGORY", shadowOf(a).getNextStartedActivity().getStringExtra("TYPE"));
        SearchActivity s = screen(open(SearchActivity.class, "TYPE", "TYPE_SEARCH_CATEGORY"));
        step(() -> {
            ((EditText) s.findViewById(R.id.et_search_input)).setText("木刻");
            ((EditText) s.findViewById(R.id.et_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }, rv, all("木刻"));
        // Submitting on the search screen finishes it and sends the text back to the category
        // screen, which shows it in its own input.
        assertTrue(s.isFinishing());
        assertEquals("木刻", text(a, R.id.et_search_input));
        // the clear icon drops the keyword
        step(() -> a.findViewById(R.id.iv_search_delete).performClick(), rv, all(""));
        assertEquals("", text(a, R.id.et_search_input));

        // each toggle: down (2) first, then up (1), then down again; the toggles add up
        int[] taps = {R.id.rl_filter_state, R.id.rl_filter_state, R.id.rl_filter_state, R.id.rl_filter_browser, R.id.rl_filter_browser,
                R.id.rl_filter_price, R.id.rl_filter_price};
        // Row i is the sort triple expected after tap i. For example, the third state tap brings
        // sale state back to 2, and the first views tap then adds 2 in the second slot while sale
        // state stays 2.
        Integer[][] sent = {{2, null, null}, {1, null, null}, {2, null, null}, {2, 2, null}, {2, 1, null}, {2, 1, 2}, {2, 1, 1}};
        String[] labels = {"未售", "已售", "未售", "浏览量降序", "浏览量升序", "价格降序", "价格升序"};
        for (int i = 0; i < taps.length; i++) {
            View toggle = a.findViewById(taps[i]);
            step(toggle::performClick, rv, server(1, null, "", NO, NO, sent[i]));
            // Each toggle's label is read from its first child view.
            assertEquals(labels[i], ((TextView) ((android.view.ViewGroup) toggle).getChildAt(0)).getText().toString());
        }

        // a price chip, tapped again, is unselected; nothing found shows the empty view
        step(() -> prices.getChildAt(1).performClick(), rv, server(1, null, "", 1000L, 5000L, 2, 1, 1));
        assertTrue(((CheckBox) prices.getChildAt(1).findViewById(R.id.cb_price)).isChecked());
        step(() -> prices.getChildAt(1).performClick(), rv, server(1, null, "", NO, NO, 2, 1, 1));
        assertFalse(((CheckBox) prices.getChildAt(1).findViewById(R.id.cb_price)).isChecked());
        // The chip at position 4 may not be laid out, so it is scrolled to and waited for before
        // the tap. It sends a lower bound of 50000 with no upper bound, and that search returns
        // nothing.
        prices.scrollToPosition(4);
        waitFor(() -> prices.findViewHolderForAdapterPosition(4) != null);
        step(() -> prices.findViewHolderForAdapterPosition(4).itemView.performClick(), rv, server(1, null, "", 50000L, NO, 2, 1, 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_noData).getVisibility());

        step(() -> a.findViewById(R.id.tv_search_cancel).performClick(), rv, all(""));
        // Reset puts all three sort labels back to their group names, and the empty view is hidden
        // again.
        assertEquals(Arrays.asList("状态", "浏览量", "价格"), Arrays.asList(text(a, R.id.tv_filter_state),
                text(a, R.id.tv_filter_browser_num), text(a, R.id.tv_filter_browser_price)));
        assertEquals(View.GONE, a.findViewById(R.id.layout_noData).getVisibility());
    }

    private static String bounds(Activity f, String... typed) {
        // The first typed value goes into the minimum field and any further value into the maximum
        // field. The result reads "min~max", which is "~" when both fields are empty.
        for (int i = 0; i < typed.length; i++) ((EditText) f.findViewById(i == 0 ? R.id.et_filter_minPrice : R.id.et_filter_maxPrice)).setText(typed[i]);
        return text(f, R.id.et_filter_minPrice) + "~" + text(f, R.id.et_filter_maxPrice);
    }

    @Test
    public void filterSheetFromTheCategoryTabSendsChoicesBackAndTypedBoundsAreSwappedAndKept() throws Exception {
        // The expected category is the first child of the second top-level node.
        CategoryModel painting = ApiWrapper.getApiService().typeNode().toBlocking().first().data.get(1);
        int sub = painting.children.get(0).id;
        // The main screen takes no extras, so it is built directly without a parcel.
        MainActivity main = screen(Robolectric.buildActivity(MainActivity.class).setup());
        main.findViewById(R.id.tv_main_category).performClick();
        RecyclerView rv = main.findViewById(R.id.rv_category_commodityList);
        // On the main tab the first query carries a null keyword.
        show(rv, all(null));
        // Shown as a tab of the main screen, the category view hides its back arrow.
        assertEquals(View.GONE, main.findViewById(R.id.search_category).findViewById(R.id.iv_search_back).getVisibility());

        // one sub-category and one preset
        CategoryFilterActivity f = filter(main);
        RecyclerView groups = f.findViewById(R.id.rv_filter_category), presets = f.findViewById(R.id.rv_filter_price);
        groups.scrollToPosition(1);
        waitFor(() -> groups.findViewHolderForAdapterPosition(1) != null);
        // The group at position 1 holds its own nested list of sub-categories, and that list fills
        // in only after the group is laid out.
        RecyclerView subs = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_filter_item_list);
        waitFor(() -> subs.getChildCount() > 0);
        subs.getChildAt(0).performClick();
        presets.getChildAt(1).performClick();
        // Both checks must take effect before the sheet is completed.
        waitFor(() -> ((CheckBox) subs.getChildAt(0)).isChecked() && ((CheckBox) presets.getChildAt(1)).isChecked());
        step(() -> f.findViewById(R.id.tv_filter_complete).performClick(), rv, server(1, sub, "", 1000L, 5000L));
        assertTrue(f.isFinishing());
        // The chips show the parent name, the child name, then the preset's label.
        assertEquals(Arrays.asList(painting.name, painting.children.get(0).name, "1000-5000"), chips(main));

        // typed bounds clear the preset and are swapped when reversed
        CategoryFilterActivity f2 = filter(main);
        RecyclerView presets2 = f2.findViewById(R.id.rv_filter_price);
        assertEquals("~", bounds(f2));
        // Typed in reverse order, the bounds are still sent as min 1000 and max 5000, and the chip
        // shows the typed form with "~", not the preset's "-".
        bounds(f2, "5000", "1000");
        waitFor(() -> !((CheckBox) presets2.getChildAt(1)).isChecked());
        step(() -> f2.findViewById(R.id.tv_filter_complete).performClick(), rv, server(1, sub, "", 1000L, 5000L));
        assertEquals("1000~5000", chips(main).get(2));

        // the sheet shows the typed bounds again, a single one in its own field
        CategoryFilterActivity f3 = filter(main);
        assertEquals("1000~5000", bounds(f3));
        // With only a lower bound, the query's maximum is null and the chip uses a one-sided
        // label.
        bounds(f3, "3000", "");
        step(() -> f3.findViewById(R.id.tv_filter_complete).performClick(), rv, server(1, sub, "", 3000L, NO));
        assertEquals("3000以上", chips(main).get(2));
        CategoryFilterActivity f4 = filter(main);
        assertEquals("3000~", bounds(f4));
        // a preset tapped over typed bounds takes their place
        bounds(f4, "3000", "8000");
        RecyclerView presets4 = f4.findViewById(R.id.rv_filter_price);
        // Idling runs pending main-looper work from the typed text before the tap, and the tap's
        // own work before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        presets4.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((CheckBox) presets4.getChildAt(2)).isChecked());
        // Choosing a preset empties both typed fields.
        assertEquals("~", bounds(f4));

        // reset clears the sheet; the dim area just closes it
        f4.findViewById(R.id.tv_filter_reset).performClick();
        assertEquals("~", bounds(f4));
        // After a reset, completing sends an unfiltered query with an empty keyword.
        step(() -> f4.findViewById(R.id.tv_filter_complete).performClick(), rv, all(""));
        CategoryFilterActivity f5 = filter(main);
        // The dim area finishes the sheet; the test checks only that it is finishing.
        f5.findViewById(R.id.view_filter_finish).performClick();
        assertTrue(f5.isFinishing());
    }
}
