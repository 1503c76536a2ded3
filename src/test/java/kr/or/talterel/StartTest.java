package kr.or.talterel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.or.talterel.browser.MainWeb;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLog.class)
public class StartTest {
    @Test
    public void launcherGoesThroughSplashAndPermissionsToMainWebOnTheSite() throws Exception {
        AppHost host = new AppHost(a -> { });
        Activity main = host.launch();

        assertEquals(3, host.screens.size());
        assertEquals(SplashActivity.class, host.screens.get(0).getClass());
        assertEquals(PermissionActivity.class, host.screens.get(1).getClass());
        assertEquals(MainWeb.class, main.getClass());
        assertEquals(main.getString(R.string.site_url), PageLog.last());
    }
}
