/*
 * Robolectric tests of push handling: delivery through MyFirebaseMessagingService into
 * notifications, the badge count, broadcasts and backend receipts; what each notification's tap
 * opens; the filters that drop a push; token refresh relayed by an open MainWeb; and TtsService
 * driven through JavascriptBridge. push builds the data bundle, receive runs it through a new
 * service, and tapIntent clears the shade before returning the saved intent behind the full-screen
 * notification. MessageAlertTest shares these static helpers and read(). The backend is started
 * and reset before each test.
 */
package kr.or.talterel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.Map;

import kr.or.talterel.Await;
import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.backend.Backend;
import kr.or.talterel.browser.JavascriptBridge;
import kr.or.talterel.browser.MainWeb;
import kr.or.talterel.notice.NoticeChatList;
import kr.or.talterel.notice.NoticeChatting;
import kr.or.talterel.notice.NoticeMain;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so tests can read posted notifications by id and switch
     * notifications on or off.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Runs before each test, so the backend is started and reset before the test sends any push.
     */
    @Before
    public void backend() {
        Backend.start();
        Backend.reset();
    }

    /** The backend holds the device's receipt of notice seq. */
    static boolean read(int seq) {
        // The key is the device UUID, a slash and the sequence number, e.g. uuid + "/7" for the
        // default push.
        return Backend.<Map<String, String>>table("reads").containsKey(new DeviceInfo(RuntimeEnvironment.getApplication()).getDeviceUuid() + "/" + seq);
    }

    /**
     * Default bundle: title, message, seqNo "7" and messageType "1". The kv pairs are applied in
     * order and override defaults. A null value stores a null entry, which pushIsShown uses to
     * drop the sequence number. An odd count of arguments makes kv[i + 1] go out of bounds.
     */
    static Bundle push(String... kv) {
        Bundle b = new Bundle();
        b.putString("contentTitle", "공지");
        b.putString("message", "본문");
        b.putString("seqNo", "7");
        b.putString("messageType", "1");
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /** A push delivered as Firebase's push service would deliver it. */
    public static void receive(Bundle data) {
        // Robolectric has no notification ringtone to play (RingtoneManager.getRingtone gives null).
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A fresh service is created for each push, and onMessageReceived runs synchronously on
        // the test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Per-push notifications have ids below 3000; 3001 and 3002 are the ids the tests read as
     * summaries. Returns the first such notification, or null if none is active.
     */
    static StatusBarNotification fullScreen() {
        for (StatusBarNotification n : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getActiveNotifications()) if (n.getId() < 3000) return n;
        return null;
    }

    /** Posts the push on a clear shade; returns the intent its notification's tap opens. */
    static Intent tapIntent(Bundle data) {
        // Clearing the shade first means fullScreen finds this push's notification and not an
        // earlier one.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        receive(data);
        // The shadow of the full-screen PendingIntent exposes the intent it would launch.
        return shadowOf(fullScreen().getNotification().fullScreenIntent).getSavedIntent();
    }

    @Test
    public void pushIsShown() {
        // A new char[80] holds 80 '\0' chars, so the replace yields an 80-character string that
        // tests the big-text style.
        String longText = new String(new char[80]).replace('\0', '가');
        int seq = Backend.addNotice(1, "공지", longText, "", "");
        // The customNo value should come back in the send_web broadcast.
        receive(push("message", longText, "customNo", "c9", "seqNo", String.valueOf(seq)));
        Await.until(() -> read(seq));

        // Notification 3002 uses the app_number channel and group "3002". It shows the help text
        // collapsed and the full message as big text.
        Notification summary = shadowOf(nm).getNotification(3002);
        assertEquals(app.getString(R.string.app_number), summary.getChannelId());
        assertEquals("공지", summary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.message_push_help), summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(longText, summary.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("3002", summary.getGroup());
        StatusBarNotification full = fullScreen();
        assertNotNull(full.getNotification().fullScreenIntent);
        // Two are active: summary 3002 and the full-screen notification with an id below 3000.
        assertEquals(2, nm.getActiveNotifications().length);
        assertEquals("1", AppUtil.GetSharedPreferences(app, "NotificationCount"));
        Intent toWeb = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("kr.or.talterel.send_web", toWeb.getAction());
        assertEquals("c9", toWeb.getStringExtra("CustomNo"));

        receive(push("isChat", "Y", "seqNo", null));	// no sequence number: shown, no receipt
        // A chat push posts under 3001 and still raises the count, to "2".
        assertNotNull(shadowOf(nm).getNotification(3001));
        assertEquals("2", AppUtil.GetSharedPreferences(app, "NotificationCount"));
    }

    @Test
    public void tapOpensTarget() {
        // pushType 1 opens MessageAlert, carrying the push fields as extras and the full-screen
        // notification's id as NotiId.
        Intent alert = tapIntent(push("pushType", "1", "msgPath", "http://localhost:8090/web/n/7", "imageUrl", "", "customNo", "c9"));
        assertEquals(MessageAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals("공지", alert.getStringExtra("Title"));
        assertEquals("본문", alert.getStringExtra("Message"));
        assertEquals("7", alert.getStringExtra("SeqNo"));
        assertEquals("http://localhost:8090/web/n/7", alert.getStringExtra("MsgPath"));
        assertEquals("1", alert.getStringExtra("PushType"));
        assertEquals("c9", alert.getStringExtra("CustomNo"));
        assertEquals(String.valueOf(fullScreen().getId()), alert.getStringExtra("NotiId"));

        // pushType 2 without msgPath opens MainWeb at site_url, marked as coming from a message.
        Intent web = tapIntent(push("pushType", "2"));
        assertEquals(MainWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.site_url), web.getStringExtra("target_url"));
        assertEquals("message", web.getStringExtra("from"));

        // A chat push opens NoticeMain without profile values, and NoticeChatting once all three
        // are set. When the nickname equals ClientAdminID, it opens NoticeChatList.
        assertEquals(NoticeMain.class.getName(), tapIntent(push("isChat", "Y")).getComponent().getClassName());
        AppUtil.SetSharedPreferences(app, "ProfileImagePath", "/p.png");
        AppUtil.SetSharedPreferences(app, "ProfileNickName", "kim");
        AppUtil.SetSharedPreferences(app, "ClientAdminID", "admin");
        Intent chat = tapIntent(push("isChat", "Y"));
        assertEquals(NoticeChatting.class.getName(), chat.getComponent().getClassName());
        assertEquals("admin", chat.getStringExtra("target_user_id"));
        AppUtil.SetSharedPreferences(app, "ProfileNickName", "admin");
        assertEquals(NoticeChatList.class.getName(), tapIntent(push("isChat", "Y")).getComponent().getClassName());
    }

    @Test
    public void openMainWebHearsPushAndOpensItsTap() {
        // MainWeb is open before the push arrives, so it hears the push and runs checkOnNotice
        // with the customNo in its first web view.
        ActivityController<MainWeb> web = Robolectric.buildActivity(MainWeb.class).setup();
        int seq = Backend.addNotice(1, "공지", "본문", "", "");
        Intent tap = tapIntent(push("pushType", "2", "msgPath", "http://localhost:8090/web/n/7", "customNo", "c9", "seqNo", String.valueOf(seq), "messageType", "2"));
        Await.until(() -> read(seq));
        assertEquals("javascript:if (typeof checkOnNotice === 'function') checkOnNotice('c9');",
                shadowOf(web.get().getMyWebView(0)).getLastLoadedUrl());

        Backend.<Map<?, ?>>table("reads").clear(); // one receipt per push (messageType 2): the next one is the tap's
        // newIntent hands the tap to the open activity. It loads msgPath in the same web view and
        // posts a fresh receipt.
        web.newIntent(tap);
        assertEquals("http://localhost:8090/web/n/7", shadowOf(web.get().getMyWebView(0)).getLastLoadedUrl());
        Await.until(() -> read(seq));
    }

    @Test
    public void filtersDropPush() {
        // Each filter is applied alone and then lifted: notifications switched off, PushYn "N",
        // and a notiTypeNo of 2 under NotiTypeSum "5".
        shadowOf(nm).setNotificationsEnabled(false);
        receive(push());
        shadowOf(nm).setNotificationsEnabled(true);
        AppUtil.SetSharedPreferences(app, "PushYn", "N");
        receive(push());
        AppUtil.SetSharedPreferences(app, "PushYn", "Y");
        AppUtil.SetSharedPreferences(app, "NotiTypeSum", "5");
        receive(push("notiTypeNo", "2"));
        assertEquals(0, nm.getActiveNotifications().length);
        // Under the same NotiTypeSum, type 3 passes and posts two notifications.
        receive(push("notiTypeNo", "3"));
        assertEquals(2, nm.getActiveNotifications().length);

        nm.cancelAll();
        // While IsChatting is "Y", a chat push posts nothing and instead broadcasts chat_refresh
        // with its message and customNo.
        AppUtil.SetSharedPreferences(app, "IsChatting", "Y");
        receive(push("isChat", "Y", "customNo", "c9"));
        assertEquals(0, nm.getActiveNotifications().length);
        // The last broadcast is taken, because earlier pushes in this test also broadcast.
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("kr.or.talterel.chat_refresh", last.getAction());
        assertEquals("본문", last.getStringExtra("Message"));
        assertEquals("c9", last.getStringExtra("CustomNo"));
    }

    @Test
    public void tokenRefreshStoresNewTokenAndOpenMainWebSavesIt() throws Exception {
        // An open MainWeb is what hears token_refresh and saves the token to the backend.
        Robolectric.buildActivity(MainWeb.class).setup();
        // Plays the push service's part: hands a token to the store FirebaseInstanceId.getToken() reads.
        FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
        // The app version code is read from the instance's own metadata and stored with the token.
        String version = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(iid, "metadata"), "getAppVersionCode");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(FirebaseInstanceId.class, "store"), "saveToken",
                from(String.class, ""), from(String.class, app.getString(R.string.gcm_defaultSenderId)),
                from(String.class, "*"), from(String.class, "tok-2"), from(String.class, version));
        assertEquals("tok-2", iid.getToken());
        // The stored token differs from the new one, so the refresh counts as a change.
        AppUtil.SetSharedPreferences(app, "my_token", "tok-1");
        shadowOf(app).clearBroadcastIntents();
        // The refresh stores new_token and broadcasts token_refresh. MainWeb then writes tok-2 to
        // the backend's tokens table under the device UUID and updates my_token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("tok-2", AppUtil.GetSharedPreferences(app, "new_token"));
        Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("kr.or.talterel.token_refresh", refresh.getAction());
        assertEquals("tok-2", refresh.getStringExtra("token"));
        String uuid = new DeviceInfo(app).getDeviceUuid().toString();
        Await.until(() -> "tok-2".equals(Backend.<Map<String, String>>table("tokens").get(uuid)));
        Await.until(() -> "tok-2".equals(AppUtil.GetSharedPreferences(app, "my_token")));

        // another installed app broadcasts a token of its own: the open MainWeb doesn't take it
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // Sent from the other package's context, so the broadcast's sender is not this app.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("kr.or.talterel.token_refresh").putExtra("token", "tok-x"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper and sleeping give any handler time to reach the backend before the
        // check.
        Thread.sleep(500);
        assertEquals("tok-2", Backend.<Map<String, String>>table("tokens").get(uuid));

        shadowOf(app).clearBroadcastIntents();
        // my_token now equals the current token, so this refresh clears new_token to "" and
        // broadcasts nothing.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("", AppUtil.GetSharedPreferences(app, "new_token"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Firebase's token store outlives this test (FirebaseApp is made once per JVM).
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(FirebaseInstanceId.class, "store"), "deleteAll");
    }

    @Test
    public void textToSpeech() {
        // The shadow reports Korean as available, so the service can select it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        AppUtil.SetSharedPreferences(app, "TTSYn", "Y");
        JavascriptBridge bridge = new JavascriptBridge(app, null);
        bridge.ttsPlay("안녕");
        // Idling lets the bridge's service start go through, so getNextStartedService returns its
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The service is started with the intent the bridge sent, using startId 1.
        ServiceController<TtsService> tts = Robolectric.buildService(TtsService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speech starts only once the engine reports successful init, so the test invokes the
        // listener.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("제목: 내용:안녕", speech.getLastSpokenText());
        assertEquals(Locale.KOREAN, speech.getCurrentLanguage());
        bridge.ttsPlay("또 만나요");	// a second message reaches the running service
        shadowOf(Looper.getMainLooper()).idle();
        // The second start reuses the running service and its engine, using startId 2.
        tts.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals("제목: 내용:또 만나요", speech.getLastSpokenText());
        // After idling, the service stops itself with the newest startId, 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(tts.get()).isStoppedBySelf());
        assertEquals(2, shadowOf(tts.get()).getStopSelfId());	// stopped for the newest start

        // ttsOnOff("N") stores the preference and stops a service that is already running.
        tts = Robolectric.buildService(TtsService.class).create();
        bridge.ttsOnOff("N");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("N", AppUtil.GetSharedPreferences(app, "TTSYn"));
        assertTrue(shadowOf(tts.get()).isStoppedBySelf());

        tts = Robolectric.buildService(TtsService.class).create();
        // A screen-off broadcast also makes a running service stop itself.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(tts.get()).isStoppedBySelf());
    }
}
