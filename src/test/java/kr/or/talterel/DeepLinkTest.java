/*
 * Checks custom-scheme deep links. The manifest must route them to SplashActivity, and the splash
 * must pass the link's intent on to MainWeb with no permission screen. The tests then check the
 * address MainWeb loads, both when it is created from the link and when a link reaches an already
 * open MainWeb through onNewIntent. PageLog is installed as the WebView shadow so the last page
 * loaded can be compared.
 */
package kr.or.talterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kr.or.talterel.browser.MainWeb;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLog.class)
public class DeepLinkTest {
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("talterel://open?" + query));
    }

    @Test
    public void aLinkOpensTheSplashWhichOpensMainWebOnItsAddress() {
        // The type parameter is appended to web_url's own query: a web_url ending in ?id=7 with
        // type=3 becomes ...?id=7&type=3, as the assertion below expects.
        Intent view = link("type=3&web_url=http://localhost:8090/web/event?id=7");
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainWeb.class.getName(), started.getComponent().getClassName());
        // A minute of main-looper time passes any splash delay, so a second activity started after
        // the delay would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(splash).getNextStartedActivity()); // no permission screen after the splash delay

        // MainWeb is built from the exact intent the splash started, so the link's extras arrive
        // as they would on a device.
        Robolectric.buildActivity(MainWeb.class, started).setup();
        assertEquals("http://localhost:8090/web/event?id=7&type=3", PageLog.last());

        Robolectric.buildActivity(MainWeb.class, link("web_url=https://example.com/event")).setup();
        // A web_url on another host is not loaded; MainWeb falls back to the site's home address.
        assertEquals("http://localhost:8090/web/", PageLog.last()); // another site's address opens the site
    }

    @Test
    public void aLinkReachingTheOpenMainWebLoadsARelativeAddressOnTheSite() {
        // newIntent delivers the link to the running activity. A relative web_url is resolved
        // against the site address, so notice/3 loads the site address followed by notice/3.
        ActivityController<MainWeb> web = Robolectric.buildActivity(MainWeb.class).setup().newIntent(link("web_url=notice/3"));
        assertEquals("http://localhost:8090/web/notice/3", PageLog.last());
        web.newIntent(link("web_url=https://example.com/event"));
        assertEquals("http://localhost:8090/web/", PageLog.last());
    }
}
