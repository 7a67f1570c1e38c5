// Stand-in for the shop server that can't be had: the in-memory state of stubs/server, seeded at start
// from stubs/server/seed.json, plus the solid-colour placeholder PNGs and the placeholder APK it serves.
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {
    static class Cat { int id, father_id; String name, color; List<Cat> children = new ArrayList<>(); }
    static class Artist { String id, name, type_name, slogan, description, detail, city, roots, color; int sex; }
    static class Goods {
        String id, name, art_id, size, material, color; double price; int type_id, w, h, is_sell, days_ago;
        long views, collections, add_time; boolean recommend, is_new; List<String> boxes;
    }
    static class Box { String box_id, name, color; double price; }
    static class Banner { String title, page, color; }
    static class Tier { long min, max; String title; }
    static class Page { String title, body; }
    static class Address { String id, name, phone, region, address; int is_default; }
    /** Wallet history row: type 1 = spending (shown "−"), 2 = top-up ("+"); money unsigned. */
    static class Row { int id, type, days_ago; String title; double money; long add_time; }
    static class Track { String id, goods_id; long time; }
    static class User {
        String id, phone, password, pay_password, nickname, role_id, invite_code, invitor, avatar; double money;
        int days_ago; long reg_time; List<Address> addresses = new ArrayList<>(); List<Row> topups = new ArrayList<>();
        List<Row> wallet = new ArrayList<>(); List<String> favs = new ArrayList<>(); List<Track> tracks = new ArrayList<>();
    }
    static class Item { String goods_id, box_id; double goods_price, box_price; }
    /** status 1 unpaid, 2 cancelled (by the user or expired after an hour), 3 paid (shipped or not), 4 completed. */
    static class Order {
        String id, order_no, user_id, msg; int status, pay_method, days_ago; boolean shipped;
        long add_time, pay_time, update_time; double total, freight; List<Item> items = new ArrayList<>(); Address address;
    }
    static class Recharge { String order_no, user_id; double amount; int pay_method; boolean paid; long add_time; }
    static class Cart { String id, user_id, goods_id, box_id; int selected = 1; }
    static class Session { String phone, code, vPhone; int type, vType; long codeUntil, vUntil; }
    static class Version { String version, title, description; int is_update; }
    static class Seed {
        String contact_phone, splash_color; double freight; boolean ship_paid; Version version; Map<String, Page> pages;
        List<Banner> banners; List<Cat> categories; List<Artist> artists; List<Box> boxes; List<Goods> goods;
        List<Tier> recharge_tiers; Map<String, String> roles; List<User> users; List<Order> orders;
    }

    static Seed seed;
    static String base;
    static byte[] apk;
    static final Map<String, byte[]> images = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Cart> carts = new ArrayList<>();
    static final List<Recharge> recharges = new ArrayList<>();
    static final List<String> feedback = new ArrayList<>();
    static int nextId = 1000;

    static String newId() { return String.valueOf(nextId++); }
    static long now() { return System.currentTimeMillis() / 1000; }

    static void load(Path file, int port) throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Seed.class);
        base = "http://localhost:" + port + "/";
        long now = now();
        image("splash", seed.splash_color, 540, 960);
        image("avatar", "#BDC3C7", 120, 120);
        for (Cat c : seed.categories) {
            image("category_" + c.id, c.color, 120, 120);
            for (Cat s : c.children) { s.father_id = c.id; s.color = c.color; image("category_" + s.id, c.color, 120, 120); }
        }
        for (Artist a : seed.artists) image("artist_" + a.id, a.color, 200, 200);
        for (Box b : seed.boxes) image("box_" + b.box_id, b.color, 100, 100);
        for (int i = 0; i < seed.banners.size(); i++) image("banner_" + i, seed.banners.get(i).color, 750, 320);
        for (Goods g : seed.goods) {
            g.add_time = now - g.days_ago * 86400L - Integer.parseInt(g.id);
            image("goods_" + g.id, g.color, g.w, g.h);
            image("goods_" + g.id + "_thumb", g.color, g.w / 2, g.h / 2);
        }
        for (User u : seed.users) {
            u.reg_time = now - u.days_ago * 86400L;
            u.avatar = base + "images/avatar.png";
            for (Address a : u.addresses) a.id = newId();
            for (Row r : u.topups) { r.type = 2; r.add_time = now - r.days_ago * 86400L; r.id = nextId++; u.wallet.add(r); }
        }
        for (Order o : seed.orders) {
            User u = user(o.user_id);
            o.id = newId();
            o.add_time = now - o.days_ago * 86400L;
            o.update_time = o.add_time;
            o.msg = o.msg == null ? "" : o.msg;
            o.address = copy(defaultAddress(u));
            if (o.address == null) {
                o.address = new Address();
                o.address.id = "0"; o.address.name = u.nickname; o.address.phone = u.phone;
                o.address.region = "北京市-北京市-朝阳区"; o.address.address = "建国路1号";
            }
            for (Item it : o.items) {
                it.goods_price = goods(it.goods_id).price;
                it.box_price = box(it.box_id).price;
                o.total += it.goods_price + it.box_price;
            }
            o.freight = seed.freight;
            o.total += o.freight;
            o.order_no = orderNo(o.add_time, o.id);
            if (o.status >= 3) {
                o.pay_time = o.add_time + 120;
                for (Item it : o.items) goods(it.goods_id).is_sell = 1;
                if (o.pay_method == 1) walletRow(u, "购买作品", o.total, 1, o.pay_time);
            }
            orders.add(o);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Placeholder package " + seed.version.version + " served by stubs/server.\n").getBytes(StandardCharsets.UTF_8));
        }
        apk = bo.toByteArray();
    }

    // ---- look-ups

    static Goods goods(String id) { for (Goods g : seed.goods) if (g.id.equals(id)) return g; return null; }
    static Box box(String id) { for (Box b : seed.boxes) if (b.box_id.equals(id)) return b; return null; }
    static Artist artist(String id) { for (Artist a : seed.artists) if (a.id.equals(id)) return a; return null; }
    static User user(String id) { for (User u : seed.users) if (u.id.equals(id)) return u; return null; }
    static User userByPhone(String phone) { for (User u : seed.users) if (u.phone.equals(phone)) return u; return null; }
    static User userByCode(String code) { for (User u : seed.users) if (u.invite_code.equalsIgnoreCase(code)) return u; return null; }
    static Order order(String id) { for (Order o : orders) if (o.id.equals(id)) return o; return null; }

    static Cat category(int id) {
        for (Cat c : seed.categories) {
            if (c.id == id) return c;
            for (Cat s : c.children) if (s.id == id) return s;
        }
        return null;
    }

    static String typeName(Goods g) { Cat c = category(g.type_id); return c == null ? "" : c.name; }
    static String artistName(Goods g) { Artist a = artist(g.art_id); return a == null ? "" : a.name; }
    static String roleName(User u) { return seed.roles.getOrDefault(u.role_id, ""); }

    static Address defaultAddress(User u) {
        for (Address a : u.addresses) if (a.is_default == 1) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    /** An order keeps its own copy of the address it was sent to. */
    static Address copy(Address a) {
        if (a == null) return null;
        Address c = new Address();
        c.id = a.id; c.name = a.name; c.phone = a.phone; c.region = a.region; c.address = a.address;
        return c;
    }

    /** Users invited with the given invite code. */
    static List<User> invitees(String code) {
        List<User> list = new ArrayList<>();
        for (User u : seed.users) if (code != null && code.equalsIgnoreCase(u.invitor)) list.add(u);
        return list;
    }

    // ---- state changes shared by several paths

    /** Unpaid orders older than one hour become cancelled. */
    static void expireOrders() {
        long now = now();
        for (Order o : orders) if (o.status == 1 && o.add_time + 3600 <= now) { o.status = 2; o.update_time = now; }
    }

    static void walletRow(User u, String title, double money, int type, long time) {
        Row r = new Row();
        r.id = nextId++; r.title = title; r.money = money; r.type = type; r.add_time = time;
        u.wallet.add(r);
    }

    static String orderNo(long time, String id) {
        return DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(time)) + id;
    }

    static String money(double d) { return String.format("%.2f", d); }

    static String date(long time, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(time));
    }

    static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    // ---- placeholder images

    static String img(String name) { return base + "images/" + name + ".png"; }

    static void image(String name, String color, int w, int h) { images.put(name + ".png", png(w, h, color)); }

    /** A solid-colour RGB PNG, written by hand (signature, IHDR, one IDAT, IEND). */
    static byte[] png(int w, int h, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
