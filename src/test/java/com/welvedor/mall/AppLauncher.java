package com.welvedor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvedor.mall.ui.login.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command (tools/start.sh runs it): the host's part of a launch under Robolectric. It starts
 * stubs/server, starts the launcher activity, follows each activity the app itself starts, prints what each
 * screen shows and writes a PNG of it to target/screens/. The app creates every screen and fragment itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final File dir = new File("target/screens");

    @Test
    public void launch() throws Exception {
        StubServer.start();
        dir.mkdirs();
        // the host's wall clock (Robolectric's own starts elsewhere)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity next = follow(splash);
        if (next.getClass().getSimpleName().equals("WelcomeActivity")) {
            ViewPager pager = next.findViewById(R.id.vp_welcome);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                show(next, "2-welcome-" + (i + 1));
            }
            next.findViewById(R.id.tv_start).performClick();
            next = follow(next);
        }
        // MainActivity: let the server's answers arrive, then each bottom tab as a tap shows it
        int[] tabs = {R.id.tv_main_home, R.id.tv_main_category, R.id.tv_main_cart, R.id.tv_main_mine};
        for (int i = 0; i < tabs.length; i++) {
            next.findViewById(tabs[i]).performClick();
            settle();
            show(next, "3-main-tab" + (i + 1));
        }
    }

    /** Starts the activity that the given one started, as the host does. */
    private Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") shows: "
                + String.join(" | ", StubServer.texts(root)));
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                System.out.println("   over it, a dialog: " + String.join(" | ", StubServer.texts(f.getView())));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric draws no frames: a first frame starts drawable animations (Glide's cross-fade from the
        // placeholder), and the frame captured is drawn once they have run, as a device shows them
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
