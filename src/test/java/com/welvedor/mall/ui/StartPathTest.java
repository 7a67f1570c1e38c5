/*
 * Drives the app's start screens under Robolectric against a StubServer started before each test.
 * splashNext builds SplashActivity, advances the main looper in 100 ms steps until the splash
 * finishes, and returns the intent it launched. The first test follows the first-run route through
 * WelcomeActivity's three-page pager into MainActivity. It then checks that a second splash goes
 * straight to Main and that the home tab fills from the server. The second test checks the toast
 * on a first back press, and that a second press calls System.exit, which a temporary
 * SecurityManager catches.
 */
package com.welvedor.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.StubServer;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.ui.login.activity.SplashActivity;
import com.welvedor.mall.ui.login.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start path: the first-run welcome, and a double back that leaves. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Splash waits 3 s, then opens what the welcome flag says. */
    private Intent splashNext() {
        // Read before the activity is set up, so the elapsed-time check below covers the whole
        // wait, including the splash's own start.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 50 steps of 100 ms, which is 5 s of looper time. The loop stops as soon as the
        // splash finishes, and the asserts below require at least 3000 ms to have passed, so a
        // splash that left early fails.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(splash.isFinishing());
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // The launch intent the splash fired; the caller reads its component, so a splash that
        // started nothing fails there.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsWelcomeThenMainWithHomeFromServer() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), splashNext().getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        View start = welcome.findViewById(R.id.tv_start);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is the middle page, where the start button must stay hidden; only the last of
        // the three pages, index 2, shows it.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The start button clears the welcome flag, which is what sends the next splashNext to
        // MainActivity instead of the welcome screen.
        assertFalse(SpUtils.getWelcomeStatus());

        // the next start goes straight to Main
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.findViewById(android.R.id.content);
        // the home tab shows the recommended works that stubs/server computed
        StubServer.waitFor(() -> StubServer.texts(root).contains("西湖晨雾"));
    }

    @Test
    public void backOnceWarnsTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.main_isQuit), ShadowToast.getTextOfLatestToast());
        // The previous manager is kept so the finally block can restore it, and later tests in the
        // same JVM run without the exit trap.
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException that carries the status.
        // checkPermission is emptied so that every other permission check passes while this
        // manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second onKeyDown returns without calling exit.
            fail("a second back within 2 s leaves the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
