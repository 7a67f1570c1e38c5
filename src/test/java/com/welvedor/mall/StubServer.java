package com.welvedor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts stubs/server once per test JVM (README's start command) on the port the app's api_base_url names,
 * logging to target/stubs-server.log, where the tests read the verification codes it prints as its SMS.
 */
public final class StubServer {
    private static final File LOG = new File("target/stubs-server.log");
    private static final int PORT = port();

    private StubServer() {
    }

    private static int port() {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileReader r = new java.io.FileReader("stubs/server/server.properties")) {
            p.load(r);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Integer.parseInt(p.getProperty("port").trim());
    }

    /** Logs in through the app's own API client and keeps the session as LoginActivity does. */
    public static void logIn(String phone, String password) {
        com.welvedor.mall.model.LoginModel m = com.welvedor.mall.http.ApiWrapper.getApiService()
                .login(phone, password, null, null, null).toBlocking().first().data;
        com.welvedor.mall.cache.SpUtils.putToken(m.token);
        com.welvedor.mall.cache.SpUtils.putUserID(m.user_id);
        com.welvedor.mall.cache.SpUtils.putLoginStatus(true);
    }

    public static synchronized void start() throws Exception {
        // a system property, since each Robolectric sandbox loads this class anew
        if (System.getProperty("mall.server") != null) return;
        if (listening()) throw new IllegalStateException("port " + PORT + " is taken: stop the running stubs/server");
        Process p = new ProcessBuilder("bash", "stubs/server/run.sh")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        long end = System.currentTimeMillis() + 120_000;
        while (!listening()) {
            if (!p.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("stubs/server did not start, see " + LOG);
            Thread.sleep(200);
        }
        System.setProperty("mall.server", "up");
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The last code the server "sent" to this phone for this type. */
    public static String lastCode(String phone, int type) throws Exception {
        Pattern p = Pattern.compile("\\[sms] phone=" + phone + " type=" + type + " code=(\\d+)");
        String code = null;
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Runs the main looper, letting network answers arrive, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /** The texts a view tree shows (visible TextViews, in layout order). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
