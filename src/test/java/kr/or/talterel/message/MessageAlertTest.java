/*
 * Robolectric tests of the MessageAlert popup that a push opens. The first test posts a push
 * through PushNoticeTest's helpers against the local Backend and launches the popup with the
 * intent the full-screen notification would fire. It then checks the text, the read receipt, the
 * cleared shade, the wake lock, and that the go button opens MainWeb. The second test builds a
 * chat popup intent with an image by hand and checks the Glide request, the badge count, the chat
 * target and the close button.
 */
package kr.or.talterel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import kr.or.talterel.Await;
import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.backend.Backend;
import kr.or.talterel.browser.MainWeb;
import kr.or.talterel.notice.NoticeChatting;

@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this service lists what the code under test posted, so the
     * active-notification count can be asserted.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void glideTagFree() {
        // MyApplication.onCreate sets Glide's view tag id, which Glide refuses once a request used it;
        // a device makes one Application per process, this host one per test.
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /**
     * Runs the path a tapped notice follows: the push lands, then the popup shows the notice and
     * hands off to its page.
     */
    @Test
    public void popupShowsPushThenOpensItsPage() {
        Backend.start();
        Backend.reset();
        // The sequence number the backend returns becomes the push's seqNo, so the receipt key
        // checked by read() matches it.
        int seq = Backend.addNotice(1, "공지", "본문", "", "");
        // With pushType 1 the tap opens MessageAlert, as tapOpensTarget checks.
        Intent tap = PushNoticeTest.tapIntent(PushNoticeTest.push("pushType", "1", "msgPath", "http://localhost:8090/web/n/7", "seqNo", String.valueOf(seq), "messageType", "2"));
        // Receiving the push already posts one receipt, so the test waits for it before clearing
        // the table.
        Await.until(() -> PushNoticeTest.read(seq));
        Backend.<Map<?, ?>>table("reads").clear(); // one receipt per push (messageType 2): the next one is the popup's
        // setup() runs create, start and resume.
        ActivityController<MessageAlert> c = Robolectric.buildActivity(MessageAlert.class, tap).setup();
        Await.until(() -> PushNoticeTest.read(seq));
        MessageAlert a = c.get();

        assertEquals("공지", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        TextView body = a.findViewById(R.id.tvContents);
        assertEquals("본문", body.getText().toString());
        assertEquals(4, body.getMaxLines());
        // The push carried no image URL, so the image layer stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layerImage1).getVisibility());
        // Showing the popup leaves no notification in the shade and resets the stored count to
        // "0".
        assertEquals(0, nm.getActiveNotifications().length);
        assertEquals("0", AppUtil.GetSharedPreferences(app, "NotificationCount"));
        // The popup holds a wake lock while it is alive; it is checked again after destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        a.findViewById(R.id.ivGo).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(MainWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8090/web/n/7", web.getStringExtra("target_url"));
        assertEquals("message", web.getStringExtra("from"));
        assertTrue(a.isFinishing());
        // Ending the lifecycle must release the lock, as the next assert shows.
        c.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void chatPopupWithImage() {
        // Two default pushes come first; after this popup the count reads "1" and summary 3002 is
        // still posted.
        PushNoticeTest.receive(PushNoticeTest.push());
        PushNoticeTest.receive(PushNoticeTest.push());
        // With all three profile values set, the chat target is NoticeChatting aimed at
        // ClientAdminID.
        AppUtil.SetSharedPreferences(app, "ProfileImagePath", "/p.png");
        AppUtil.SetSharedPreferences(app, "ProfileNickName", "kim");
        AppUtil.SetSharedPreferences(app, "ClientAdminID", "admin");
        // Extras use the same keys a tap intent carries; IsChat "Y" makes this a chat popup.
        Intent push = new Intent(app, MessageAlert.class).putExtra("Title", "공지").putExtra("Message", "본문").putExtra("SeqNo", "8")
                .putExtra("ImageUrl", "/img/a.png").putExtra("PushType", "1").putExtra("IsChat", "Y").putExtra("NotiId", "1");
        MessageAlert a = Robolectric.buildActivity(MessageAlert.class, push).setup().get();

        // A chat popup hides the title view.
        assertEquals(View.GONE, a.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layerImage1).getVisibility());
        ImageView image = a.findViewById(R.id.ivImage);
        // The view still holds the no_media drawable, so the test sees the placeholder and not a
        // loaded picture.
        assertEquals(R.drawable.no_media, shadowOf(image.getDrawable()).getCreatedFromResId());
        Object request = ReflectionHelpers.getField(image.getTag(R.id.glide_request), "full"); // Glide's request for the image
        // A relative ImageUrl is prefixed with server_url, e.g. "/img/a.png" becomes server_url +
        // "/img/a.png".
        assertEquals(app.getString(R.string.server_url) + "/img/a.png", ReflectionHelpers.getField(request, "model"));
        assertEquals("1", AppUtil.GetSharedPreferences(app, "NotificationCount"));
        assertNotNull(shadowOf(nm).getNotification(3002));

        a.findViewById(R.id.ivGo).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeChatting.class.getName(), chat.getComponent().getClassName());
        assertEquals("admin", chat.getStringExtra("target_user_id"));

        // A second popup built from the same intent checks the close path: it finishes and starts
        // nothing.
        MessageAlert b = Robolectric.buildActivity(MessageAlert.class, push).setup().get();
        b.findViewById(R.id.ivClose).performClick();
        assertTrue(b.isFinishing());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }
}
