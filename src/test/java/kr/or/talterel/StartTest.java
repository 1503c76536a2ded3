/*
 * Checks the start path and the splash's back key. The first test lets AppHost follow the launcher
 * intent through every started activity, granting the permission prompt. It then checks the three
 * screens and the first page MainWeb loads. The second test presses back during the splash delay,
 * tears the splash down, and checks that once the delay has passed nothing was started.
 */
package kr.or.talterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kr.or.talterel.browser.MainWeb;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLog.class)
public class StartTest {
    @Test
    public void launcherGoesThroughSplashAndPermissionsToMainWebOnTheSite() throws Exception {
        AppHost host = new AppHost(a -> { });
        Activity main = host.launch();

        // The three screens are the splash, the permission screen and MainWeb; any additional
        // activity in the start would make this count fail.
        assertEquals(3, host.screens.size());
        assertEquals(SplashActivity.class, host.screens.get(0).getClass());
        assertEquals(PermissionActivity.class, host.screens.get(1).getClass());
        assertEquals(MainWeb.class, main.getClass());
        // With no link in the launch intent, the first page MainWeb loads is the site_url
        // resource.
        assertEquals(main.getString(R.string.site_url), PageLog.last());
    }

    @Test
    public void backOnTheSplashBeforeItsDelayOpensNothingAfterwards() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The full teardown runs before the looper moves on, so a start the splash had posted with
        // a delay would have to be cancelled by then.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
