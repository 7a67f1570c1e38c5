// Stand-in for the shop server that can't be had: a small working replacement of every path in the app's
// http/ApiService.java, doing the work in memory (see Store), listening on 127.0.0.1 only.
// Start it with `bash stubs/server/run.sh`.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.Store.Address;
import server.Store.Artist;
import server.Store.Box;
import server.Store.Cart;
import server.Store.Cat;
import server.Store.Goods;
import server.Store.Item;
import server.Store.Order;
import server.Store.Recharge;
import server.Store.Row;
import server.Store.Session;
import server.Store.Track;
import server.Store.User;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Store.*;

public class Main {
    interface Handler { Object run(Req r) throws Exception; }

    /** Thrown by a handler to answer {code, data, message} with a code other than 200. */
    static class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String message, Object data) { super(message); this.code = code; this.data = data; }
    }

    static class Req {
        HttpExchange ex; Map<String, String> p = new HashMap<>(); Map<String, byte[]> files = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        Integer in(String k) { return s(k).isEmpty() ? null : i(k, 0); }
        Long l(String k) { try { return s(k).isEmpty() ? null : Long.valueOf(s(k)); } catch (NumberFormatException e) { return null; } }
    }

    static final Map<String, Handler> routes = new HashMap<>();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of("server.properties"))) { props.load(in); }
        String env = System.getenv("PORT");
        int port = Integer.parseInt(System.getProperty("port", env != null && !env.isEmpty() ? env : props.getProperty("port", "18090")).trim());
        Store.load(Path.of("seed.json"), port);
        routes();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", Main::handle);
        server.start();
        System.out.println("stubs/server listening on http://localhost:" + port + "/");
    }

    static void routes() {
        String a = "/api1.php/";
        // common, home, catalogue
        routes.put("GET " + a + "common/get_screen_andriod", r -> ok(img("splash")));
        routes.put("GET " + a + "Common/version_andriod", Main::version);
        routes.put("POST " + a + "Common/contact_us", r -> ok(m("phone", seed.contact_phone)));
        routes.put("GET " + a + "index/banners", Main::banners);
        routes.put("GET " + a + "index/index", Main::home);
        routes.put("GET " + a + "index/recommend_goods", r -> goodsPage(r.i("current_page", 1), filter(g -> g.recommend)));
        routes.put("GET " + a + "index/new_goods", r -> goodsPage(r.i("current_page", 1), filter(g -> g.is_new)));
        routes.put("POST " + a + "index/recommend2u", Main::recommend2u);
        routes.put("GET " + a + "index/type_node", Main::typeNode);
        routes.put("POST " + a + "index/search", Main::search);
        routes.put("GET " + a + "artists/info", Main::artistInfo);
        routes.put("GET " + a + "artists/goods_list", r -> goodsPage(r.i("current_page", 1), filter(g -> g.art_id.equals(r.s("art_id")))));
        routes.put("GET " + a + "goods/details", Main::details);
        routes.put("GET " + a + "goods/collect", Main::collect);
        routes.put("GET " + a + "goods/box", Main::boxes);
        // account
        routes.put("POST " + a + "user/login", Main::login);
        routes.put("POST " + a + "user/send_code", Main::sendCode);
        routes.put("POST " + a + "user/register_check_code", r -> { checkCode(r); return ok(null, "验证成功"); });
        routes.put("POST " + a + "user/send_code_check", r -> { checkCode(r); return ok(null, "验证成功"); });
        routes.put("POST " + a + "user/register", Main::register);
        routes.put("POST " + a + "user/password_forget", Main::passwordForget);
        routes.put("POST " + a + "user/password_reset", Main::passwordReset);
        routes.put("POST " + a + "user/password_payment", Main::passwordPayment);
        routes.put("POST " + a + "user/logout", r -> { auth(r); tokens.remove(r.s("token")); return ok(null, "已退出登录"); });
        // cart
        routes.put("POST " + a + "Shopcart/add_cart", Main::addCart);
        routes.put("POST " + a + "shopcart/cart_list", Main::cartList);
        routes.put("POST " + a + "Shopcart/cart_choose", Main::cartChoose);
        routes.put("POST " + a + "Shopcart/cart_choose_all", Main::cartChooseAll);
        routes.put("POST " + a + "Shopcart/cart_manage", Main::cartManage);
        // orders and payment
        routes.put("GET " + a + "order/goods", Main::preview);
        routes.put("POST " + a + "order/add", Main::addOrder);
        routes.put("GET " + a + "order/single", Main::orderSingle);
        routes.put("GET " + a + "pay/check_paypwd", r -> { User u = auth(r); return ok(m("pay_pwd", u.pay_password == null ? 0 : 1, "phone", maskPhone(u.phone))); });
        routes.put("POST " + a + "pay/index", Main::pay);
        routes.put("GET " + a + "pay/ali_return", Main::payReturn);
        routes.put("POST " + a + "user/order_list", Main::orderList);
        routes.put("POST " + a + "user/order_info", r -> ok(orderInfo(ownOrder(auth(r), r.s("id")))));
        routes.put("POST " + a + "user/order_cancel", Main::orderCancel);
        routes.put("POST " + a + "user/order_comfirm", Main::orderConfirm);
        // wallet
        routes.put("POST " + a + "wallet/user", r -> ok(m("money", money(auth(r).money))));
        routes.put("POST " + a + "user/wallet_list", Main::walletList);
        routes.put("POST " + a + "pay/recharge_discount", r -> ok(m("info", seed.recharge_tiers)));
        routes.put("GET " + a + "wallet/user_recharge", Main::recharge);
        // profile, addresses, favourites, history, invitation
        routes.put("POST " + a + "user/personal_information", Main::personal);
        routes.put("POST " + a + "user/update_nickname", Main::updateNickname);
        routes.put("POST " + a + "user/upload_avatar", Main::uploadAvatar);
        routes.put("POST " + a + "user/feedback", Main::feedback);
        routes.put("POST " + a + "user/homepage", r -> { User u = auth(r);
            return ok(m("avatar", u.avatar, "nickname", u.nickname, "vip", "", "role", role(u) >= 2 ? "Employee" : "Customer", "next_level", "")); });
        routes.put("GET " + a + "user/show_mypage", r -> { User u = auth(r); return ok(m("invite_code", u.invite_code, "show_invite_business", showBusiness(u))); });
        routes.put("GET " + a + "user/invite_code_info", r -> { User u = auth(r);
            return ok(m("url", base + "h5/invite.html?code=" + u.invite_code, "avatar", u.avatar, "nickname", u.nickname, "role", roleName(u), "invitor", u.invite_code)); });
        routes.put("POST " + a + "user/address_list", Main::addressList);
        routes.put("POST " + a + "user/address_add", r -> saveAddress(r, false));
        routes.put("POST " + a + "user/address_edit", r -> saveAddress(r, true));
        routes.put("POST " + a + "user/address_delete", r -> { User u = auth(r); u.addresses.remove(ownAddress(u, r.s("id"))); return ok(null, "删除成功"); });
        routes.put("POST " + a + "user/address_info", r -> ok(addressJson(ownAddress(auth(r), r.s("id")))));
        routes.put("POST " + a + "user/address_default", Main::addressDefault);
        routes.put("POST " + a + "User/collect_list", Main::collectList);
        routes.put("POST " + a + "User/track_list", Main::trackList);
        routes.put("POST " + a + "User/track_delete", Main::trackDelete);
        // my business
        routes.put("GET " + a + "user/mybusiness", Main::myBusiness);
        routes.put("GET " + a + "user/client_list", Main::clientList);
        routes.put("GET " + a + "user/customer_order_list", Main::customerOrderList);
        routes.put("GET " + a + "user/single_customer_order_list", Main::singleCustomerOrderList);
    }

    // ---- HTTP plumbing (one dispatcher thread, so the store needs no locks)

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] b = images.get(path.substring(8));
                send(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.startsWith("/h5/")) {
                page(ex, path.substring(4).replace(".html", ""));
            } else if (path.equals("/index.php/Webapp/goodsInfo")) {
                goodsInfo(ex);
            } else if (path.equals("/download/mall.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else {
                Handler h = routes.get(ex.getRequestMethod() + " " + path);
                Object body;
                if (h == null) {
                    boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                    body = known ? env(405, "请求方式错误", null) : env(404, "接口不存在", null);
                } else {
                    Req r = parse(ex);
                    expireOrders();
                    try {
                        body = h.run(r);
                    } catch (Fail f) {
                        body = env(f.code, f.getMessage(), f.data);
                    }
                }
                System.out.println("[api] " + ex.getRequestMethod() + " " + path + " -> " + ((Map<?, ?>) body).get("code"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(env(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** The product page's description (作品详情): a small page made from the goods' own data. */
    static void goodsInfo(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        Goods g = null;
        for (String kv : query == null ? new String[0] : query.split("&")) if (kv.startsWith("goods_id=")) g = goods(kv.substring(9));
        System.out.println("[h5] goodsInfo " + query + " -> " + (g == null ? 404 : 200));
        Store.Page pg = null;
        if (g != null) {
            pg = new Store.Page();
            pg.title = g.name;
            pg.body = "艺术家：" + artistName(g) + "</p><p>尺寸：" + g.size + "</p><p>材质：" + g.material;
        }
        html(ex, pg, "作品不存在");
    }

    static void page(HttpExchange ex, String name) throws IOException {
        Store.Page pg = seed.pages.get(name);
        String query = ex.getRequestURI().getQuery();
        if (name.equals("invite")) {
            pg = new Store.Page();
            pg.title = "邀请注册";
            pg.body = "您的好友邀请您注册示例商城，注册时填写邀请码：" + (query == null ? "" : query.replace("code=", ""));
        }
        html(ex, pg, "页面不存在");
    }

    /** A page as the app's WebViews show it: its title as heading over its body; none → 404 saying missing. */
    static void html(HttpExchange ex, Store.Page pg, String missing) throws IOException {
        if (pg == null) { send(ex, 404, "text/html; charset=utf-8", ("<html><body>" + missing + "</body></html>").getBytes(StandardCharsets.UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + pg.title + "</title></head><body><h3>" + pg.title + "</h3><p>" + pg.body + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm.find()) multipart(r, body, bm.group(1));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) r.files.put(name.group(1), content);
                else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- envelopes and shared helpers

    static Map<String, Object> env(int code, String message, Object data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("data", data);
        e.put("message", message);
        return e;
    }

    static Object ok(Object data) { return env(200, "成功", data); }
    static Object ok(Object data, String message) { return env(200, message, data); }
    static Fail fail(int code, String message) { return new Fail(code, message, null); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> List<T> page(List<T> list, int p, int size) {
        int from = Math.max(0, (p - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static int pages(int total, int size) { return Math.max(1, (total + size - 1) / size); }

    static User auth(Req r) {
        String t = r.s("token");
        if (t.isEmpty()) throw fail(401, "请先登录");
        User u = user(tokens.get(t));
        if (u == null) throw fail(401, "登录已失效，请重新登录");
        return u;
    }

    static int role(User u) { return u.role_id.contains("4") ? 4 : u.role_id.contains("3") ? 3 : u.role_id.contains("2") ? 2 : 1; }
    static String showBusiness(User u) { return role(u) >= 2 ? "Y" : "N"; }

    static Session session(Req r) {
        String cookie = r.ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) {
            c = c.trim();
            if (c.startsWith("SID=") && sessions.containsKey(c.substring(4))) return sessions.get(c.substring(4));
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        sessions.put(sid, s);
        r.ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/; HttpOnly");
        return s;
    }

    static Object loginData(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return m("token", t, "user_id", u.id);
    }

    interface GoodsTest { boolean test(Goods g); }

    static List<Goods> filter(GoodsTest t) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : seed.goods) if (t.test(g)) list.add(g);
        list.sort(Comparator.comparingLong(g -> -g.add_time));
        return list;
    }

    static Map<String, Object> card(Goods g) {
        return m("id", g.id, "goods_id", g.id, "name", g.name, "goods_name", g.name, "price", g.price, "goods_price", money(g.price),
                "thumb", img("goods_" + g.id + "_thumb"), "picture", img("goods_" + g.id), "pic_w", g.w, "pic_h", g.h,
                "type_name", typeName(g), "artist_name", artistName(g), "size", g.size, "material", g.material, "is_sell", g.is_sell);
    }

    static List<Object> cards(List<Goods> list) {
        List<Object> out = new ArrayList<>();
        for (Goods g : list) out.add(card(g));
        return out;
    }

    static Object goodsPage(int p, List<Goods> list) {
        return ok(m("current_page", p, "data", cards(page(list, p, 10)), "per_page", 10, "total", list.size(), "last_page", pages(list.size(), 10)));
    }

    // ---- common, home, catalogue

    static Object version(Req r) {
        return ok(m("id", 1, "title", seed.version.title, "description", seed.version.description,
                "android_apk", base + "download/mall.apk", "is_update", seed.version.is_update, "version", seed.version.version));
    }

    static Object banners(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < seed.banners.size(); i++) {
            Store.Banner b = seed.banners.get(i);
            list.add(m("id", i + 1, "title", b.title, "img_url", img("banner_" + i), "redirect_url", base + "h5/" + b.page + ".html",
                    "sort", i + 1, "status", 1, "add_time", 0, "update_time", 0));
        }
        return ok(list);
    }

    static Map<String, Object> catJson(Cat c, boolean top) {
        Map<String, Object> j = m("id", c.id, "father_id", c.father_id, "name", c.name, "sort", c.id, "is_index", 1,
                "add_time", 0, "update_time", 0, "img_url", img("category_" + c.id));
        if (top) {
            List<Object> children = new ArrayList<>();
            for (Cat s : c.children) children.add(catJson(s, false));
            j.put("children", children);
        }
        return j;
    }

    static Object typeNode(Req r) {
        List<Object> list = new ArrayList<>();
        for (Cat c : seed.categories) list.add(catJson(c, true));
        return ok(list);
    }

    static Object home(Req r) {
        List<Object> artists = new ArrayList<>();
        for (Artist a : seed.artists) artists.add(m("id", a.id, "name", a.name, "picture", img("artist_" + a.id), "type_name", a.type_name, "slogan", a.slogan));
        return ok(m("new_goods", cards(page(filter(g -> g.is_new), 1, 6)), "recommend_goods", cards(page(filter(g -> g.recommend), 1, 6)),
                "artists", artists, "category", ((Map<?, ?>) typeNode(r)).get("data")));
    }

    /** "Guess you like": same artist or category first, unsold before sold, never the goods itself. */
    static Object recommend2u(Req r) {
        Goods self = goods(r.s("goods_id"));
        List<Goods> list = filter(g -> self == null || !g.id.equals(self.id));
        if (self != null) list.sort(Comparator.comparingInt((Goods g) -> g.art_id.equals(self.art_id) || category(g.type_id).father_id == category(self.type_id).father_id ? 0 : 1)
                .thenComparingInt(g -> g.is_sell));
        return ok(m("info", cards(page(list, 1, 6))));
    }

    /** sale_status 1 = sold, 2 = unsold; views/the_price 1 = ascending (arrow up), 2 = descending; price sort wins over views. */
    static Object search(Req r) {
        int p = Math.max(1, r.i("current_page", 1));
        String kw = r.s("key_word");
        Long min = r.l("min_price"), max = r.l("max_price");
        if (min != null && max != null && min > max) { Long t = min; min = max; max = t; }
        Integer type = r.in("type_id"), sale = r.in("sale_status"), views = r.in("views"), price = r.in("the_price");
        List<Goods> list = new ArrayList<>();
        for (Goods g : seed.goods) {
            Cat c = category(g.type_id), parent = category(c.father_id);
            String text = g.name + artistName(g) + c.name + (parent == null ? "" : parent.name) + g.material;
            if (!kw.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) continue;
            if (type != null && c.id != type && c.father_id != type) continue;
            if ((min != null && g.price < min) || (max != null && g.price > max)) continue;
            if (sale != null && (sale == 1) != (g.is_sell == 1)) continue;
            list.add(g);
        }
        Comparator<Goods> order = Comparator.comparingLong(g -> -g.add_time);
        if (views != null) order = (views == 1 ? Comparator.comparingLong((Goods g) -> g.views) : Comparator.comparingLong((Goods g) -> -g.views)).thenComparing(order);
        if (price != null) order = (price == 1 ? Comparator.comparingDouble((Goods g) -> g.price) : Comparator.comparingDouble((Goods g) -> -g.price)).thenComparing(order);
        list.sort(order);
        return ok(m("current_page", p, "total_page", pages(list.size(), 10), "search_res", list.isEmpty() ? 1 : 0, "goods", cards(page(list, p, 10))));
    }

    static Object artistInfo(Req r) {
        Artist a = artist(r.s("art_id"));
        if (a == null) throw fail(404, "艺术家不存在");
        return ok(List.of(m("id", a.id, "picture", img("artist_" + a.id), "name", a.name, "description", a.description,
                "detail", a.detail, "sex", a.sex, "city", a.city, "roots", a.roots)));
    }

    /** Counts a view and, for a logged-in user, records the browse (one record per goods, newest first). */
    static Object details(Req r) {
        Goods g = goods(r.s("goods_id"));
        if (g == null) throw fail(404, "作品不存在");
        g.views++;
        User u = r.s("token").isEmpty() ? null : user(tokens.get(r.s("token")));
        if (u != null) {
            u.tracks.removeIf(t -> t.goods_id.equals(g.id));
            Track t = new Track();
            t.id = newId(); t.goods_id = g.id; t.time = now();
            u.tracks.add(0, t);
        }
        Artist a = artist(g.art_id);
        return ok(m("good_picture", img("goods_" + g.id), "good_picture_thumb", img("goods_" + g.id + "_thumb"),
                "goood_desc", g.material + "，" + g.size, "art_id", a.id, "art_name", a.name, "art_picture", img("artist_" + a.id),
                "art_desc", a.slogan, "good_name", g.name, "price", g.price, "size", g.size, "type_name", a.type_name,
                "collections", g.collections, "page_view", g.views, "is_collect", u != null && u.favs.contains(g.id) ? 1 : 0, "is_sell", g.is_sell));
    }

    /** type 1 = add to favourites, 2 = remove. */
    static Object collect(Req r) {
        User u = auth(r);
        Goods g = goods(r.s("goods_id"));
        if (g == null) throw fail(404, "作品不存在");
        int type = r.i("type", 0);
        if (type == 1) {
            if (!u.favs.contains(g.id)) { u.favs.add(0, g.id); g.collections++; }
            return ok(null, "收藏成功");
        }
        if (type == 2) {
            if (u.favs.remove(g.id)) g.collections--;
            return ok(null, "已取消收藏");
        }
        throw fail(400, "参数错误");
    }

    static Object boxes(Req r) {
        Goods g = goods(r.s("goods_id"));
        if (g == null) throw fail(404, "作品不存在");
        List<Object> info = new ArrayList<>();
        for (String id : g.boxes) { Box b = box(id); info.add(m("box_id", b.box_id, "name", b.name, "img_url", img("box_" + b.box_id), "price", b.price)); }
        return ok(m("info", info));
    }

    // ---- account

    static Object login(Req r) {
        String phone = r.s("username"), pwd = r.s("password");
        if (phone.isEmpty() || pwd.isEmpty()) throw fail(400, "请输入手机号和密码");
        User u = userByPhone(phone);
        if (u == null) throw fail(400, "该手机号尚未注册");
        if (!pwd.equals(u.password)) throw fail(400, "密码错误");
        return ok(loginData(u), "登录成功");
    }

    /** type 1 = register (phone must be new), 2 = forgotten password / password changes (phone must exist). */
    static Object sendCode(Req r) {
        String phone = r.s("phone");
        int type = r.i("type", 0);
        if (!phone.matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
        if (type != 1 && type != 2) throw fail(400, "验证码类型错误");
        User u = userByPhone(phone);
        if (type == 1 && u != null) throw fail(400, "该手机号已注册，请直接登录");
        if (type == 2 && u == null) throw fail(400, "该手机号尚未注册");
        Session s = session(r);
        s.phone = phone; s.type = type; s.code = String.format("%06d", random.nextInt(1000000)); s.codeUntil = now() + 300;
        // The code is only printed to this server's console and nothing is sent to the phone, so
        // whoever tests sign-up or a password change reads it there. It stays valid for 300
        // seconds.
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + s.code);
        return ok(null, "验证码已发送");
    }

    static void checkCode(Req r) {
        String code = r.s("code");
        if (code.isEmpty()) throw fail(400, "请输入验证码");
        Session s = session(r);
        if (s.code == null) throw fail(400, "请先获取验证码");
        if (now() > s.codeUntil) throw fail(400, "验证码已过期，请重新获取");
        if (!code.equals(s.code)) throw fail(400, "验证码错误");
        s.vPhone = s.phone; s.vType = s.type; s.vUntil = now() + 600;
    }

    /** The session's checked phone; used once by the step that needs it. */
    static String verified(Req r, int type, String phone) {
        Session s = session(r);
        if (s.vPhone == null || s.vType != type || now() > s.vUntil || (phone != null && !phone.equals(s.vPhone)))
            throw fail(400, "验证码已失效，请重新获取验证码");
        String v = s.vPhone;
        s.vPhone = null; s.code = null;
        return v;
    }

    static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) throw fail(400, "密码须为6-20位");
    }

    static Object register(Req r) {
        String phone = r.s("phone"), pwd = r.s("password"), code = r.s("invite_code");
        if (phone.isEmpty() || pwd.isEmpty()) throw fail(400, "请输入手机号和密码");
        checkPassword(pwd);
        if (userByPhone(phone) != null) throw fail(400, "该手机号已注册，请直接登录");
        User inviter = code.isEmpty() ? null : userByCode(code);
        if (!code.isEmpty() && inviter == null) throw fail(400, "邀请码不存在");
        verified(r, 1, phone);
        User u = new User();
        u.id = newId(); u.phone = phone; u.password = pwd; u.nickname = "用户" + phone.substring(phone.length() - 4); u.role_id = "1";
        u.invitor = inviter == null ? "" : inviter.invite_code; u.reg_time = now(); u.avatar = img("avatar");
        do u.invite_code = "M" + (100000 + random.nextInt(900000)); while (userByCode(u.invite_code) != null);
        seed.users.add(u);
        return ok(loginData(u), "注册成功");
    }

    static Object passwordForget(Req r) {
        String pwd = r.s("password");
        if (pwd.isEmpty()) throw fail(400, "请输入新密码");
        checkPassword(pwd);
        User u = userByPhone(verified(r, 2, null));
        u.password = pwd;
        return ok(loginData(u), "密码已重置");
    }

    static Object passwordReset(Req r) {
        User u = auth(r);
        String pwd = r.s("password");
        if (pwd.isEmpty()) throw fail(400, "请输入新密码");
        checkPassword(pwd);
        verified(r, 2, u.phone);
        u.password = pwd;
        return ok(null, "登录密码已修改");
    }

    static Object passwordPayment(Req r) {
        User u = auth(r);
        String pwd = r.s("password");
        if (!pwd.matches("\\d{6}")) throw fail(400, "支付密码须为6位数字");
        verified(r, 2, u.phone);
        u.pay_password = pwd;
        return ok(null, "支付密码已设置");
    }

    // ---- cart (one row per goods; price = goods + frame)

    static Cart ownCart(User u, String id) {
        for (Cart c : carts) if (c.id.equals(id) && c.user_id.equals(u.id)) return c;
        throw fail(404, "购物车记录不存在");
    }

    static Object addCart(Req r) {
        User u = auth(r);
        Goods g = goods(r.s("goods_id"));
        if (g == null) throw fail(404, "作品不存在");
        if (g.is_sell == 1) throw fail(400, "该作品已售出");
        String bid = r.s("box_id").isEmpty() ? "0" : r.s("box_id");
        if (!g.boxes.contains(bid)) throw fail(400, "该画框不可选");
        Cart c = null;
        for (Cart x : carts) if (x.user_id.equals(u.id) && x.goods_id.equals(g.id)) c = x;
        if (c == null) { c = new Cart(); c.id = newId(); c.user_id = u.id; c.goods_id = g.id; carts.add(0, c); }
        c.box_id = bid;
        c.selected = 1;
        return ok(null, "已加入购物车");
    }

    static Object cartList(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<>();
        int count = 0;
        double total = 0;
        for (Cart c : carts) {
            if (!c.user_id.equals(u.id)) continue;
            Goods g = goods(c.goods_id);
            Box b = box(c.box_id);
            Map<String, Object> row = card(g);
            row.putAll(m("id", c.id, "box_id", b.box_id, "box_name", b.name, "box_price", money(b.price), "price", g.price + b.price, "is_selected", c.selected));
            list.add(row);
            if (c.selected == 1) { count++; total += g.price + b.price; }
        }
        return ok(m("total_count", String.valueOf(count), "total_price", total, "list", list));
    }

    static Object cartChoose(Req r) {
        Cart c = ownCart(auth(r), r.s("id"));
        c.selected = 1 - c.selected;
        return ok(null);
    }

    /** type 1 = select all, 2 = unselect all. */
    static Object cartChooseAll(Req r) {
        User u = auth(r);
        int type = r.i("type", 0);
        if (type != 1 && type != 2) throw fail(400, "参数错误");
        for (Cart c : carts) if (c.user_id.equals(u.id)) c.selected = type == 1 ? 1 : 0;
        return ok(null);
    }

    /** type 1 = move the rows to favourites, 2 = delete them. */
    static Object cartManage(Req r) {
        User u = auth(r);
        int type = r.i("type", 0);
        if (type != 1 && type != 2) throw fail(400, "参数错误");
        List<Cart> rows = new ArrayList<>();
        for (String id : r.s("cart_ids").split(",")) if (!id.trim().isEmpty()) rows.add(ownCart(u, id.trim()));
        if (rows.isEmpty()) throw fail(400, "请选择作品");
        for (Cart c : rows) {
            if (type == 1 && !u.favs.contains(c.goods_id)) { u.favs.add(0, c.goods_id); goods(c.goods_id).collections++; }
            carts.remove(c);
        }
        return ok(null, type == 1 ? "已移入收藏" : "已删除");
    }

    // ---- orders and payment

    /** The lines named by goods_id / box_id (single values or parallel comma lists; a missing box is "0"). */
    static List<Item> lines(Req r) {
        if (r.s("goods_id").isEmpty()) throw fail(400, "请选择作品");
        String[] gids = r.s("goods_id").split(","), bids = r.s("box_id").isEmpty() ? new String[0] : r.s("box_id").split(",");
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < gids.length; i++) {
            Goods g = goods(gids[i].trim());
            if (g == null) throw fail(404, "作品不存在");
            String bid = i < bids.length && !bids[i].trim().isEmpty() ? bids[i].trim() : "0";
            if (!g.boxes.contains(bid)) throw fail(400, "画框不可选");
            Item it = new Item();
            it.goods_id = g.id; it.box_id = bid; it.goods_price = g.price; it.box_price = box(bid).price;
            items.add(it);
        }
        return items;
    }

    static List<Item> available(List<Item> items) {
        List<Item> list = new ArrayList<>();
        for (Item it : items) if (goods(it.goods_id).is_sell == 0) list.add(it);
        return list;
    }

    static double sum(List<Item> items) {
        double s = 0;
        for (Item it : items) s += it.goods_price + it.box_price;
        return s;
    }

    static Object preview(Req r) {
        auth(r);
        List<Item> items = available(lines(r));
        List<Object> goods = new ArrayList<>();
        for (Item it : items) {
            Goods g = goods(it.goods_id);
            Box b = box(it.box_id);
            Map<String, Object> row = card(g);
            row.putAll(m("box_id", b.box_id, "box_name", b.name, "box_price", money(b.price), "price", g.price + b.price, "is_selected", 1));
            goods.add(row);
        }
        double before = sum(items);
        return ok(m("goods", goods, "extra", m("activity_fee", 0, "total_price", before + seed.freight, "total_price_before", before,
                "trans_fee", seed.freight, "discount_rate", "0")));
    }

    static Object addOrder(Req r) {
        User u = auth(r);
        List<Item> items = lines(r);
        Address a = null;
        for (Address x : u.addresses) if (x.id.equals(r.s("address_id"))) a = x;
        if (a == null) throw fail(400, "请选择收货地址");
        List<Item> avail = available(items);
        double total = sum(avail) + seed.freight, sent;
        try { sent = Double.parseDouble(r.s("total_price")); } catch (NumberFormatException e) { sent = -1; }
        if (avail.size() < items.size() || Math.abs(sent - total) > 0.005) {
            List<String> gids = new ArrayList<>(), bids = new ArrayList<>();
            for (Item it : avail) { gids.add(it.goods_id); bids.add(it.box_id); }
            throw new Fail(5008, avail.size() < items.size() ? "部分作品已售出，请重新确认订单" : "订单金额已变化，请重新确认订单",
                    m("order_id", "", "available_goods_info", m("goods_id", String.join(",", gids), "box_id", String.join(",", bids))));
        }
        Order o = new Order();
        o.id = newId(); o.user_id = u.id; o.items = avail; o.status = 1; o.add_time = now(); o.update_time = o.add_time;
        o.freight = seed.freight; o.total = total; o.msg = r.s("msg"); o.order_no = orderNo(o.add_time, o.id);
        o.address = copy(a);
        orders.add(o);
        for (Item it : avail) carts.removeIf(c -> c.user_id.equals(u.id) && c.goods_id.equals(it.goods_id));
        return ok(m("order_id", o.id), "下单成功");
    }

    static Order ownOrder(User u, String id) {
        Order o = order(id);
        if (o == null || !o.user_id.equals(u.id)) throw fail(404, "订单不存在");
        return o;
    }

    static Object orderSingle(Req r) {
        User u = auth(r);
        Order o = ownOrder(u, r.s("order_id"));
        return ok(m("id", o.id, "add_time", o.add_time, "total_price", o.total, "amount", u.money));
    }

    static String aliInfo(String no, double amount, String subject) {
        // Alipay's app-pay order string puts out_trade_no, total_amount and subject inside a
        // biz_content JSON value. It also carries sign_type and timestamp, and it is signed with
        // the merchant's RSA key. Here the fields sit at top level and sign is a fixed word, so
        // the Alipay SDK cannot complete a payment with it. The order or top-up stays unpaid, as
        // pay() and recharge() leave it.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no
                + "&total_amount=" + money(amount) + "&subject=" + subject + "&sign=stub";
    }

    static Object wxInfo(String no) {
        // WeChat Pay's app request needs a prepayid returned by WeChat's unified-order call and a
        // sign computed over these fields with the merchant key. Here prepayid is only "wx" plus
        // the order number, and sign and partnerid are fixed, so the WeChat SDK cannot complete a
        // payment with them.
        return m("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "packageValue", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                "timestamp", String.valueOf(now()), "sign", "stub");
    }

    static Object payResult(Order o) {
        return m("order_no", o.order_no, "order_id", o.id, "pay_method", o.pay_method, "total_price", o.total);
    }

    /** pay_method 1 = wallet (pay_pwd required), 2 = Alipay, 3 = WeChat; 2 and 3 only hand out SDK data, nothing pays.
     *  A wallet-paid order is shipped at once when the seed's ship_paid says the shop ships on payment. */
    static Object pay(Req r) {
        User u = auth(r);
        Order o = ownOrder(u, r.s("order_id"));
        if (o.status == 2) throw fail(400, "订单已取消或已超时，不能支付");
        if (o.status != 1) throw fail(400, "订单已支付");
        for (Item it : o.items) if (goods(it.goods_id).is_sell == 1) {
            o.status = 2; o.update_time = now();
            throw new Fail(5008, "作品《" + goods(it.goods_id).name + "》已售出，订单已失效", null);
        }
        int method = r.i("pay_method", 0);
        if (method == 2) return ok(m("order_no", o.order_no, "order_id", o.id, "pay_method", 2, "total_price", o.total, "info", aliInfo(o.order_no, o.total, "艺术品订单")));
        if (method == 3) return ok(m("order_no", o.order_no, "info", wxInfo(o.order_no)));
        if (method != 1) throw fail(400, "不支持的支付方式");
        if (u.pay_password == null) throw fail(400, "请先设置支付密码");
        if (!r.s("pay_pwd").equals(u.pay_password)) throw fail(400, "支付密码错误");
        if (u.money + 1e-9 < o.total) throw new Fail(5024, "余额不足，请先充值", null);
        u.money -= o.total;
        o.status = 3; o.pay_method = 1; o.pay_time = now(); o.update_time = o.pay_time; o.shipped = seed.ship_paid;
        for (Item it : o.items) goods(it.goods_id).is_sell = 1;
        walletRow(u, "购买作品", o.total, 1, o.pay_time);
        return ok(payResult(o), "支付成功");
    }

    /** Looks an order or a top-up up by order_no; 200 only when it was paid. */
    static Object payReturn(Req r) {
        User u = auth(r);
        String no = r.s("order_no");
        for (Order o : orders) if (o.order_no.equals(no) && o.user_id.equals(u.id)) {
            if (o.status >= 3) return ok(payResult(o), "支付成功");
            throw fail(400, "订单未支付");
        }
        for (Recharge c : recharges) if (c.order_no.equals(no) && c.user_id.equals(u.id)) {
            if (c.paid) return ok(m("order_no", no, "order_id", no, "pay_method", c.pay_method, "total_price", c.amount), "充值成功");
            throw fail(400, "充值订单未支付");
        }
        throw fail(404, "订单不存在");
    }

    static String statusTitle(Order o) {
        return o.status == 1 ? "待支付" : o.status == 2 ? "已取消" : o.status == 3 ? (o.shipped ? "待收货" : "待发货") : "已完成";
    }

    static List<Object> orderGoods(Order o) {
        List<Object> list = new ArrayList<>();
        for (Item it : o.items) {
            Goods g = goods(it.goods_id);
            list.add(m("goods_id", Integer.parseInt(g.id), "thumb", img("goods_" + g.id + "_thumb"), "goods_name", g.name, "size", g.size,
                    "artist_name", artistName(g), "type_name", typeName(g), "box_id", Integer.parseInt(it.box_id), "box_name", box(it.box_id).name,
                    "goods_price", it.goods_price + it.box_price));
        }
        return list;
    }

    static Map<String, Object> orderRow(Order o) {
        boolean unpaid = o.status == 1, receive = o.status == 3 && o.shipped;
        return m("id", o.id, "order_no", o.order_no, "actual_payment", money(o.total), "total_price", o.total, "status", o.status,
                "status_title", statusTitle(o), "button_cancel", unpaid ? "1" : "0", "button_pay", unpaid ? "1" : "0",
                "button_receive", receive ? "1" : "0", "add_time", o.add_time, "msg", o.msg, "separate_line", unpaid || receive ? "1" : "0",
                "payment_remain_time", unpaid ? "1" : "0", "goods", orderGoods(o), "goods_count", o.items.size(),
                "payment_remain_time_start", o.add_time, "payment_remain_time_end", o.add_time + 3600);
    }

    /** type "1" all, "2" awaiting payment, "3" awaiting receipt (paid), "4" completed. */
    static Object orderList(Req r) {
        User u = auth(r);
        int type = r.i("type", 1), size = Math.max(1, r.i("size", 10)), p = Math.max(1, r.i("p", 1));
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user_id.equals(u.id) && (type == 1 || (type == 2 && o.status == 1) || (type == 3 && o.status == 3) || (type == 4 && o.status == 4)))
                list.add(orderRow(o));
        }
        return ok(m("sum", String.valueOf(list.size()), "page", String.valueOf(pages(list.size(), size)), "content", page(list, p, size)));
    }

    static Object orderInfo(Order o) {
        Map<String, Object> j = orderRow(o);
        String[] methods = {"未支付", "余额支付", "支付宝支付", "微信支付"};
        List<Object> logistics = new ArrayList<>();
        if (o.shipped) {
            long t = o.pay_time + 86400;
            if (o.status == 4) logistics.add(m("context", "快件已签收，感谢使用", "time", date(t + 2 * 86400, "yyyy-MM-dd HH:mm"), "ftime", date(t + 2 * 86400, "yyyy-MM-dd HH:mm")));
            logistics.add(m("context", "快件已到达收件城市，正在派送", "time", date(t + 86400, "yyyy-MM-dd HH:mm"), "ftime", date(t + 86400, "yyyy-MM-dd HH:mm")));
            logistics.add(m("context", "商家已发货，快递单号 SF" + o.order_no, "time", date(t, "yyyy-MM-dd HH:mm"), "ftime", date(t, "yyyy-MM-dd HH:mm")));
        }
        j.putAll(m("address_id", Integer.parseInt(o.address.id), "total_price", money(o.total - o.freight), "freight", money(o.freight),
                "discount", "0", "pay_time", o.pay_time, "update_time", o.update_time, "user_id", Integer.parseInt(o.user_id),
                "pay_method", methods[o.status >= 3 ? o.pay_method : 0], "activity", "0.00", "discount_rate", "0",
                "address", m("id", Integer.parseInt(o.address.id), "name", o.address.name, "phone", o.address.phone,
                        "address", o.address.region + " " + o.address.address), "logistics", logistics));
        return j;
    }

    static Object orderCancel(Req r) {
        Order o = ownOrder(auth(r), r.s("id"));
        if (o.status != 1) throw fail(400, "只有待支付的订单可以取消");
        o.status = 2;
        o.update_time = now();
        return ok(null, "订单已取消");
    }

    static Object orderConfirm(Req r) {
        Order o = ownOrder(auth(r), r.s("id"));
        if (o.status != 3) throw fail(400, "只有待收货的订单可以确认收货");
        if (!o.shipped) throw fail(400, "订单尚未发货，不能确认收货");
        o.status = 4;
        o.update_time = now();
        return ok(null, "已确认收货");
    }

    // ---- wallet

    /** type 0 all, 1 spending, 2 top-ups. */
    static Object walletList(Req r) {
        User u = auth(r);
        int type = r.i("type", 0), size = Math.max(1, r.i("size", 20)), p = Math.max(1, r.i("p", 1));
        List<Object> list = new ArrayList<>();
        for (int i = u.wallet.size() - 1; i >= 0; i--) {
            Row w = u.wallet.get(i);
            if (type == 0 || w.type == type) list.add(m("id", w.id, "title", w.title, "money", money(w.money), "type", w.type, "add_time", w.add_time));
        }
        list.sort(Comparator.comparingLong(x -> -(Long) ((Map<?, ?>) x).get("add_time")));
        return ok(m("sum", list.size(), "page", pages(list.size(), size), "content", page(list, p, size)));
    }

    static Object recharge(Req r) {
        User u = auth(r);
        String amount = r.s("amount");
        if (!amount.matches("\\d{1,8}") || Long.parseLong(amount) <= 0) throw fail(400, "请输入正确的充值金额");
        int method = r.i("pay_method", 0);
        if (method != 2 && method != 3) throw fail(400, "不支持的支付方式");
        Recharge c = new Recharge();
        c.user_id = u.id; c.amount = Long.parseLong(amount); c.pay_method = method; c.add_time = now(); c.order_no = "R" + orderNo(c.add_time, newId());
        recharges.add(c);
        if (method == 2) return ok(m("order_no", c.order_no, "order_id", c.order_no, "pay_method", 2, "total_price", c.amount, "info", aliInfo(c.order_no, c.amount, "钱包充值")));
        return ok(m("order_no", c.order_no, "info", wxInfo(c.order_no)));
    }

    // ---- profile

    static Object personal(Req r) {
        User u = auth(r);
        return ok(m("avatar", u.avatar, "nickname", u.nickname, "mobile", u.phone, "phone", maskPhone(u.phone), "invite_code", u.invite_code,
                "role_id", u.role_id, "role_name", roleName(u), "show_invite_business", showBusiness(u)));
    }

    static Object updateNickname(Req r) {
        User u = auth(r);
        String name = r.s("nickname");
        if (name.length() < 2 || name.length() > 16) throw fail(400, "昵称须为2-16个字符");
        u.nickname = name;
        return ok(null, "昵称已修改");
    }

    static Object uploadAvatar(Req r) {
        User u = auth(r);
        byte[] b = r.files.get("image");
        if (b == null || b.length == 0) throw fail(400, "请选择头像图片");
        String name = "avatar_" + u.id + "_" + newId() + (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg");
        images.put(name, b);
        u.avatar = base + "images/" + name;
        return ok(null, "头像已更新");
    }

    static Object feedback(Req r) {
        User u = auth(r);
        if (r.s("content").isEmpty()) throw fail(400, "请输入反馈内容");
        feedback.add(u.id + ": " + r.s("content"));
        return ok(null, "感谢您的反馈，我们会尽快处理");
    }

    // ---- addresses

    static Address ownAddress(User u, String id) {
        for (Address a : u.addresses) if (a.id.equals(id)) return a;
        throw fail(404, "地址不存在");
    }

    static Map<String, Object> addressJson(Address a) {
        return m("id", a.id, "name", a.name, "phone", a.phone, "address", a.address, "region", a.region, "is_default", a.is_default);
    }

    static Object addressList(Req r) {
        User u = auth(r);
        int size = Math.max(1, r.i("size", 10)), p = Math.max(1, r.i("p", 1));
        List<Object> list = new ArrayList<>();
        for (Address a : u.addresses) if (a.is_default == 1) list.add(addressJson(a));
        for (Address a : u.addresses) if (a.is_default != 1) list.add(addressJson(a));
        return ok(m("page", p, "sum", pages(list.size(), size), "content", page(list, p, size)));
    }

    static Object saveAddress(Req r, boolean edit) {
        User u = auth(r);
        Address a = edit ? ownAddress(u, r.s("id")) : new Address();
        if (r.s("name").isEmpty() || r.s("phone").isEmpty() || r.s("region").isEmpty() || r.s("address").isEmpty())
            throw fail(400, "请填写完整的收货信息");
        if (!r.s("phone").matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
        a.name = r.s("name"); a.phone = r.s("phone"); a.region = r.s("region"); a.address = r.s("address");
        a.is_default = "1".equals(r.s("is_default")) || u.addresses.isEmpty() ? 1 : 0;
        if (a.is_default == 1) for (Address x : u.addresses) if (x != a) x.is_default = 0;
        if (!edit) { a.id = newId(); u.addresses.add(a); }
        return ok(null, edit ? "保存成功" : "添加成功");
    }

    static Object addressDefault(Req r) {
        Address a = defaultAddress(auth(r));
        if (a == null) throw fail(404, "暂无收货地址");
        return ok(addressJson(a));
    }

    // ---- favourites and browse history

    static Object collectList(Req r) {
        User u = auth(r);
        int p = Math.max(1, r.i("p", 1));
        List<Goods> list = new ArrayList<>();
        for (String id : u.favs) list.add(goods(id));
        return ok(m("page", String.valueOf(p), "sum", pages(list.size(), 10), "content", cards(page(list, p, 10))));
    }

    /** Ten records a page, grouped by day; each item's id is the record id that track_delete takes. */
    static Object trackList(Req r) {
        User u = auth(r);
        int p = Math.max(1, r.i("p", 1));
        List<Object> groups = new ArrayList<>();
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        for (Track t : page(u.tracks, p, 10)) {
            String day = Store.date(t.time, "MM月dd日 ") + "周" + "日一二三四五六".charAt(java.time.Instant.ofEpochSecond(t.time)
                    .atZone(java.time.ZoneId.systemDefault()).getDayOfWeek().getValue() % 7);
            Map<String, Object> item = card(goods(t.goods_id));
            item.put("id", t.id);
            byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(item);
        }
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) groups.add(m("date", e.getKey(), "items", e.getValue()));
        return ok(m("sum", pages(u.tracks.size(), 10), "page", String.valueOf(p), "content", groups));
    }

    static Object trackDelete(Req r) {
        User u = auth(r);
        if (!u.tracks.removeIf(t -> t.id.equals(r.s("id")))) throw fail(404, "记录不存在");
        return ok(null, "删除成功");
    }

    // ---- my business: customers are users whose invitor is the invite code; orders counted are paid ones

    static boolean inRange(Req r, long time) {
        String d = date(time, "yyyy-MM-dd"), s = r == null ? "" : r.s("start_date"), e = r == null ? "" : r.s("end_date");
        return (s.isEmpty() || d.compareTo(s) >= 0) && (e.isEmpty() || d.compareTo(e) <= 0);
    }

    static List<Order> paidOrders(User buyer, Req r) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user_id.equals(buyer.id) && o.status >= 3 && inRange(r, o.pay_time)) list.add(o);
        }
        return list;
    }

    /** tab salesman = role 3; distributors = role 2; ordinary = role 1; anything else (client_list) = roles 1 and 2. */
    static List<User> invited(String code, String tab) {
        List<User> list = new ArrayList<>();
        for (User u : invitees(code)) {
            int role = role(u);
            if ("salesman".equals(tab) ? role == 3 : "distributors".equals(tab) ? role == 2 : "ordinary".equals(tab) ? role == 1 : role <= 2) list.add(u);
        }
        return list;
    }

    static List<Order> customerOrders(String code, Req r) {
        List<Order> list = new ArrayList<>();
        for (User c : invited(code, "client_list")) list.addAll(paidOrders(c, r));
        return list;
    }

    static double total(List<Order> list) {
        double s = 0;
        for (Order o : list) s += o.total;
        return s;
    }

    static Map<String, Object> column(String title, Object value, String tab) { return m("title", title, "value", String.valueOf(value), "tab", tab); }

    /** Rows by role: city director 130/210, salesman 100/110/120/210, channel dealer 110/210; the 300 total row has no target. */
    static Object myBusiness(Req r) {
        User u = auth(r);
        int role = role(u);
        String roleId = u.role_id, roleName = roleName(u);
        if (role == 4 && "city_director_to_salesman".equals(r.s("tab"))) { role = 3; roleId = "3"; roleName = seed.roles.get("3"); }
        List<Object> cols = new ArrayList<>();
        if (role == 4) {
            List<User> sales = invited(u.invite_code, "salesman");
            List<Order> os = new ArrayList<>();
            for (User s : sales) os.addAll(customerOrders(s.invite_code, null));
            cols.add(column("业务员", sales.size(), "130"));
            cols.add(column("业务员客户订单", os.size(), "210"));
            cols.add(column("订单总额", money(total(os)), "300"));
        } else if (role == 3) {
            List<Order> os = customerOrders(u.invite_code, null);
            cols.add(column("全部客户", invited(u.invite_code, "client_list").size(), "100"));
            cols.add(column("普通客户", invited(u.invite_code, "ordinary").size(), "110"));
            cols.add(column("渠道客户", invited(u.invite_code, "distributors").size(), "120"));
            cols.add(column("客户订单", os.size(), "210"));
            cols.add(column("订单总额", money(total(os)), "300"));
        } else if (role == 2) {
            List<Order> os = customerOrders(u.invite_code, null);
            cols.add(column("我的客户", invited(u.invite_code, "client_list").size(), "110"));
            cols.add(column("客户订单", os.size(), "210"));
            cols.add(column("订单总额", money(total(os)), "300"));
        }
        return ok(m("nickname", u.nickname, "avatar", u.avatar, "phone", maskPhone(u.phone), "mobile", u.phone, "invite_code", u.invite_code,
                "role_name", roleName, "role_id", roleId, "columns", cols));
    }

    static String code(Req r, User u) { return r.s("invite_code").isEmpty() ? u.invite_code : r.s("invite_code"); }

    /** People invited by invite_code (default: own); a salesman row counts his customers' orders, others their own. */
    static Object clientList(Req r) {
        User u = auth(r);
        List<Object> rows = new ArrayList<>();
        int count = 0;
        double amount = 0;
        for (User x : invited(code(r, u), r.s("tab"))) {
            List<Order> os = role(x) == 3 ? customerOrders(x.invite_code, r) : paidOrders(x, r);
            count += os.size();
            amount += total(os);
            rows.add(m("username", x.phone, "nickname", x.nickname, "role_name", roleName(x), "role_id", x.role_id,
                    "total_customers", invited(x.invite_code, "client_list").size(), "total_order", os.size(), "total_amount", total(os),
                    "register_date", date(x.reg_time, "yyyy-MM-dd"), "invitor", x.invite_code, "user_id", x.id, "is_self", "1"));
        }
        return ok(m("total_pages", pages(rows.size(), 10), "total_order", count, "total_amount", amount, "list", page(rows, Math.max(1, r.i("p", 1)), 10)));
    }

    static List<Object> goodsInfo(Order o) {
        List<Object> list = new ArrayList<>();
        for (Item it : o.items) {
            Goods g = goods(it.goods_id);
            list.add(m("thumb", img("goods_" + g.id + "_thumb"), "good_name", g.name, "artist_name", artistName(g), "box_name", box(it.box_id).name,
                    "size", g.size, "type_name", typeName(g), "pay_date", date(o.pay_time, "yyyy-MM-dd"), "total_price", money(it.goods_price + it.box_price)));
        }
        return list;
    }

    static Map<String, Object> clientInfo(Order o) {
        User b = user(o.user_id);
        return m("nickname", b.nickname, "order_sn", o.order_no, "role_id", b.role_id, "merch_level_name", roleName(b),
                "order_lists", goodsInfo(o), "goods_num", o.items.size(), "goods_total_amount", money(o.total));
    }

    /** tab salesman: one entry per salesman with his customers' orders; other tabs: one entry per customer with orders. */
    static Object customerOrderList(Req r) {
        User u = auth(r);
        String tab = r.s("tab");
        List<Object> list = new ArrayList<>();
        int count = 0;
        double amount = 0;
        for (User x : invited(code(r, u), tab)) {
            List<Order> os = "salesman".equals(tab) ? customerOrders(x.invite_code, r) : paidOrders(x, r);
            if (os.isEmpty()) continue;
            List<Object> clients = new ArrayList<>();
            for (Order o : os) clients.add(clientInfo(o));
            list.add("salesman".equals(tab) ? m("saleman_nickname", x.nickname, "role_id", x.role_id, "client_info", clients) : m("role_id", x.role_id, "client_info", clients));
            count += os.size();
            amount += total(os);
        }
        return ok(m("total_page", pages(list.size(), 10), "total_order", count, "total_amount", amount, "list", page(list, Math.max(1, r.i("p", 1)), 10)));
    }

    /** is_self "1": the orders of user_id itself; otherwise the orders of the customers of invite_code (default: user_id's code). */
    static Object singleCustomerOrderList(Req r) {
        User u = auth(r), target = user(r.s("user_id"));
        if (target == null) target = u;
        List<Order> os = "1".equals(r.s("is_self")) ? paidOrders(target, r)
                : customerOrders(r.s("invite_code").isEmpty() ? target.invite_code : r.s("invite_code"), r);
        List<Object> list = new ArrayList<>();
        for (Order o : os) {
            User b = user(o.user_id);
            list.add(m("nickname", b.nickname, "order_sn", o.order_no, "role_id", b.role_id, "merch_level_name", roleName(b),
                    "goods_info", goodsInfo(o), "goods_num", o.items.size(), "goods_total_amount", money(o.total)));
        }
        return ok(m("total_page", pages(list.size(), 10), "total_order", os.size(), "total_amount", total(os), "list", page(list, Math.max(1, r.i("p", 1)), 10)));
    }
}
