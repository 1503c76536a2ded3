/*
 * Robolectric tests drive the notice screens (NoticeMain, NoticeReceiveList, NoticeChatList,
 * NoticeChatting) against the in-process Backend, whose tables map a device uuid to stored values.
 * setUp resets and seeds the Backend before each test, and the glideTagFree hook clears a Glide
 * static after it. Helpers tie the work together: row waits for a list row to lay out, stored
 * reads this device's server value, and device switches which id the app reports. Results of
 * activities started for a result are forwarded by hand with receiveResult, so each screen's
 * answer reaches its caller in the same order a device would deliver it.
 */
package kr.or.talterel.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.or.talterel.Await;
import kr.or.talterel.Dialogs;
import kr.or.talterel.PageLog;
import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.backend.Backend;
import kr.or.talterel.browser.MainWeb;
import kr.or.talterel.message.PushNoticeTest;

/**
 * The qualifier gives a 1000dp-high screen, and registering PageLog as a shadow lets the
 * notice-tap test read the page MainWeb loads through PageLog.last().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = PageLog.class)
public class NoticeTest {
    /**
     * Two fixed device ids. setUp maps MEMBER to the nickname "※홍길동" in users and registers ADMIN
     * as the admin device named "관리자". The chat tests switch between the two with device().
     */
    private static final String MEMBER = "00000000-0000-0000-0000-00000000000a", ADMIN = "00000000-0000-0000-0000-00000000000b";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The id DeviceInfo reports in setUp. stored() and the reads key look up rows under it, and it
     * is not re-read after device() changes the preference.
     */
    private String uuid;

    @After
    public void glideTagFree() {
        // MyApplication sets Glide's view tag id once per Application: a device makes one, this host one per test
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Before
    public void setUp() {
        // Order matters: the Backend is started and reset before seeding. The seeded types 1 to 3,
        // the admin device and the member nickname are what the row positions, refusal messages
        // and chat targets below rely on.
        Backend.start();
        Backend.reset();
        uuid = new DeviceInfo(ctx).getDeviceUuid().toString();
        Backend.noticeType(1, "전체 알림", "모든 알림");
        Backend.noticeType(2, "공지", "공지 알림");
        Backend.noticeType(3, "행사", "행사 알림");
        Backend.adminDevice(ADMIN, "관리자");
        Backend.<Map<String, String>>table("users").put(MEMBER, "※홍길동");
    }

    /** The row at an adapter position once the list has laid it out. */
    static View row(Activity activity, int position) {
        // Idles the main looper in 100 ms steps inside Await.until until the holder at the
        // position exists, because layout and Backend replies land on the main looper. The holder
        // is then looked up a second time to return its itemView.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean checked(Activity activity, int position) {
        ImageView push = row(activity, position).findViewById(R.id.push);
        // The push icon is judged by the resource it was created from. A row counts as checked
        // only when that resource is R.drawable.checked.
        return shadowOf(push.getDrawable()).getCreatedFromResId() == R.drawable.checked;
    }

    private String stored(String table) {
        // Returns null when the table has no row for this device, which refusedNicknamesSayWhy
        // relies on for users.
        return Backend.<Map<String, String>>table(table).get(uuid);
    }

    private void device(String id) {
        // Writes straight into the DeviceInfo preferences, so activities built afterwards act as
        // that device, while uuid keeps the value read in setUp.
        ctx.getSharedPreferences("DeviceInfo", 0).edit().putString("device_uuid", id).commit();
    }

    private NoticeChatting chatWith(String target) {
        // setup() runs the activity through create, start and resume, so the conversation load
        // starts before the caller waits on the adapter.
        return Robolectric.buildActivity(NoticeChatting.class, new Intent(ctx, NoticeChatting.class).putExtra("target_user_id", target)).setup().get();
    }

    private static RecyclerView.Adapter<?> adapter(NoticeChatting chat) {
        return ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static void send(NoticeChatting chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        // The click sends whatever the input holds, so the text must be set first. The tests
        // expect the input to be cleared afterwards.
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pushSwitchSetsEveryTypeAndTypeRowsSaveTheirSum() {
        // A mask of 2 checks only type 2. Each type owns a bit: type 1 is 1, type 2 is 2 and type
        // 3 is 4.
        Backend.<Map<String, String>>table("mask").put(uuid, "2");
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class).setup().get();
        assertTrue(checked(main, 3));	// type 2, bit 2
        assertFalse(checked(main, 4));	// type 3, bit 4

        // Tapping type 3's push adds its bit, so the saved mask becomes 2 + 4 = 6.
        row(main, 4).findViewById(R.id.push).performClick();
        Await.until(() -> "6".equals(stored("mask")));

        row(main, 0).findViewById(R.id.push).performClick();	// all off: none checked is saved as 1
        Await.until(() -> "N".equals(stored("push")) && "1".equals(stored("mask")) && "N".equals(AppUtil.GetSharedPreferences(ctx, "PushYn")));
        assertFalse(checked(main, 3));

        // Turning everything back on saves push "Y" and mask 1 + 2 + 4 = 7.
        row(main, 0).findViewById(R.id.push).performClick();	// all on
        Await.until(() -> "Y".equals(stored("push")) && "7".equals(stored("mask")));
        assertTrue(checked(main, 4));
    }

    /** Picks a picture in the image picker and crops it, as a tap on the profile image starts. */
    private static void pickAndCrop(NoticeMain main) throws Exception {
        // A real 60x40 PNG is written into the cache directory so the picked path exists on disk
        // for the cropper to read.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.image).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The profile image tap must start the picker with request code 100. The picked images
        // come back under the "ImagePickerImages" extra.
        assertEquals(100, picker.requestCode);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(picked.getPath()));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));

        IntentForResult cropper = shadowOf(main).getNextStartedActivityForResult();
        // Receiving the picker result makes main start the cropper itself, with request code 203.
        // The cropper is then built from that same intent.
        assertEquals(203, cropper.requestCode);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropper.intent).setup().get();
        ViewGroup cropRoot = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        cropRoot.getChildAt(1).performClick();	// 자르기
        // The crop activity's result code and intent are handed back to main as its answer to
        // request 203.
        shadowOf(main).receiveResult(cropper.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void profileIsPickedCroppedAndRegistered() throws Exception {
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class).setup().get();
        View save = main.findViewById(R.id.fab_save);
        // With no image path yet, saving is refused first for the picture, before the nickname is
        // checked.
        save.performClick();
        assertEquals(main.getString(R.string.regist_image), Dialogs.message());

        pickAndCrop(main);
        String path = AppUtil.GetSharedPreferences(ctx, "ProfileImagePath");
        assertTrue(new File(path).exists());
        ImageView image = main.findViewById(R.id.image);
        // The cropped picture is displayed as a RoundedBitmapDrawable, which may arrive after the
        // path is stored, hence the wait.
        Await.until(() -> image.getDrawable() instanceof RoundedBitmapDrawable);

        save.performClick();
        assertEquals(main.getString(R.string.regist_nickname), Dialogs.message());

        EditText nickname = main.findViewById(R.id.nickname);
        nickname.setText("영희");
        save.performClick();
        Await.until(() -> save.getVisibility() == View.GONE);
        assertFalse(nickname.isEnabled());
        assertEquals(main.getString(R.string.regist_complete), Dialogs.message());
        // The server keeps the nickname with a ※ prefix in both users and nicknames, while the
        // local preference holds it without the prefix.
        assertEquals("※영희", stored("users"));
        assertEquals("※영희", stored("nicknames"));
        assertEquals("영희", AppUtil.GetSharedPreferences(ctx, "ProfileNickName"));
    }

    @Test
    public void refusedNicknamesSayWhy() {
        // Any non-empty image path passes the picture check, so these saves reach the nickname
        // checks.
        AppUtil.SetSharedPreferences(ctx, "ProfileImagePath", "/none.png");
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class).setup().get();
        EditText nickname = main.findViewById(R.id.nickname);

        nickname.setText("홍길동");	// N1: someone else's
        main.findViewById(R.id.fab_save).performClick();
        Await.until(() -> Dialogs.latest() != null && main.getString(R.string.profile_reg_error1).equals(Dialogs.message()));

        nickname.setText("관리자");	// N2: the admin's name on a device that is not the admin's
        main.findViewById(R.id.fab_save).performClick();
        Await.until(() -> main.getString(R.string.profile_reg_error2).equals(Dialogs.message()));
        // Neither refused nickname creates a users row for this device.
        assertEquals(null, stored("users"));
    }

    @Test
    public void existingProfileOnTheServerFillsTheFormAndANewPictureKeepsItsNickname() throws Exception {
        Backend.<Map<String, String>>table("nicknames").put(uuid, "※철수");
        Backend.<Map<String, String>>table("pictures").put(uuid, "profile/chulsoo.png");
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class).setup().get();

        EditText nickname = main.findViewById(R.id.nickname);
        Await.until(() -> !nickname.isEnabled());
        assertEquals("철수", nickname.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fab_save).getVisibility());
        assertEquals("철수", AppUtil.GetSharedPreferences(ctx, "ProfileNickName"));
        // The server's relative picture path is stored locally with server_url in front.
        assertEquals(main.getString(R.string.server_url) + "profile/chulsoo.png", AppUtil.GetSharedPreferences(ctx, "ProfileImagePath"));

        pickAndCrop(main);
        // A new picture is uploaded under profile/<uuid>.png, while the existing server nickname
        // is kept unchanged.
        Await.until(() -> ("profile/" + uuid + ".png").equals(stored("pictures")));
        assertEquals("※철수", stored("nicknames"));
        assertEquals("철수", AppUtil.GetSharedPreferences(ctx, "ProfileNickName"));
    }

    @Test
    public void aNicknameSavedBesideThePictureOnTheServerIsRegistered() {
        // A server URL then decodes to no bitmap, so the screen must still fill in the image path
        // without displaying it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);	// as on a device, a URL decodes as no file to nothing
        Backend.<Map<String, String>>table("pictures").put(uuid, "profile/chulsoo.png");
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class).setup().get();
        Await.until(() -> AppUtil.GetSharedPreferences(ctx, "ProfileImagePath").length() > 0);

        ((EditText) main.findViewById(R.id.nickname)).setText("철수");
        main.findViewById(R.id.fab_save).performClick();
        Await.until(() -> "철수".equals(AppUtil.GetSharedPreferences(ctx, "ProfileNickName")));
        // The nickname alone is registered, and the server picture path stays as it was.
        assertEquals("※철수", stored("users"));
        assertEquals("profile/chulsoo.png", stored("pictures"));
    }

    @Test
    public void typeRowOpensItsNoticesAndATapBringsMainWebToTheNotice() {
        Backend.addNotice(1, "전체 공지", "모두에게", "http://localhost:8090/web/all", "");
        int seq = Backend.addNotice(2, "점검 안내", "내일 점검합니다", "http://localhost:8090/web/notice/2", "images/notice.png");
        MainWeb web = Robolectric.buildActivity(MainWeb.class).setup().get();
        // appSettingGo starts NoticeMain for a result, and that intent is kept so main's answer
        // can be routed back to MainWeb.
        web.appSettingGo();
        IntentForResult toMain = shadowOf(web).getNextStartedActivityForResult();
        NoticeMain main = Robolectric.buildActivity(NoticeMain.class, toMain.intent).setup().get();

        row(main, 2).performClick();	// the general list
        NoticeReceiveList general = Robolectric.buildActivity(NoticeReceiveList.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("전체 공지", text(row(general, 0), R.id.title));

        row(main, 3).performClick();	// type 2
        IntentForResult toList = shadowOf(main).getNextStartedActivityForResult();
        // A type row opens its list with request code 120. The list is titled with the type's name
        // and holds only that type's notice.
        assertEquals(120, toList.requestCode);
        NoticeReceiveList list = Robolectric.buildActivity(NoticeReceiveList.class, toList.intent).setup().get();
        assertEquals("공지", list.getTitle().toString());
        View notice = row(list, 0);
        assertEquals("내일 점검합니다", text(notice, R.id.desc));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        notice.performClick();
        // Tapping a notice records a read under "<uuid>/<seq>", using the seq that addNotice
        // returned.
        Await.until(() -> Backend.<Map<String, String>>table("reads").containsKey(uuid + "/" + seq));
        // The list's result makes main finish, and main's result in turn makes MainWeb load the
        // tapped notice's URL.
        shadowOf(main).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(main.isFinishing());
        shadowOf(web).receiveResult(toMain.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        assertEquals("http://localhost:8090/web/notice/2", PageLog.last());
    }

    @Test
    public void chatRowOpensTheChatWithTheAdminForAMemberAndTheChatListForTheAdmin() {
        AppUtil.SetSharedPreferences(ctx, "ProfileImagePath", "/profile.png");
        AppUtil.SetSharedPreferences(ctx, "ProfileNickName", "홍길동");
        AppUtil.SetSharedPreferences(ctx, "ClientAdminID", "관리자");
        AppUtil.SetSharedPreferences(ctx, "IsClientAdmin", "N");
        NoticeMain member = Robolectric.buildActivity(NoticeMain.class).setup().get();
        // Rows 0 to 4 hold the switch, the lists and the three types. Which screen row 5 opens
        // depends only on IsClientAdmin.
        row(member, 5).performClick();	// the chat row, after the three types
        Intent started = shadowOf(member).getNextStartedActivity();
        assertEquals(NoticeChatting.class.getName(), started.getComponent().getClassName());
        // A member's chat is opened with ClientAdminID as its target.
        assertEquals("관리자", started.getStringExtra("target_user_id"));

        AppUtil.SetSharedPreferences(ctx, "IsClientAdmin", "Y");
        NoticeMain admin = Robolectric.buildActivity(NoticeMain.class).setup().get();
        row(admin, 5).performClick();
        assertEquals(NoticeChatList.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesSentFromOneDeviceReachTheOthersHistory() {
        device(MEMBER);
        NoticeChatting member = chatWith("관리자");
        send(member, "문의드립니다");
        Await.until(() -> adapter(member).getItemCount() == 1);
        assertEquals(1, Backend.<List<?>>table("messages").size());
        assertEquals("", ((EditText) member.findViewById(R.id.message_input)).getText().toString());

        device(ADMIN);
        NoticeChatList list = Robolectric.buildActivity(NoticeChatList.class).setup().get();
        View partner = row(list, 0);
        // The chat list shows the partner's nickname without the ※ prefix but passes the prefixed
        // form as target_user_id.
        assertEquals("홍길동", text(partner, R.id.nickname));
        assertEquals("문의드립니다", text(partner, R.id.contents));
        partner.performClick();
        Intent toChat = shadowOf(list).getNextStartedActivity();
        assertEquals("※홍길동", toChat.getStringExtra("target_user_id"));

        NoticeChatting admin = Robolectric.buildActivity(NoticeChatting.class, toChat).setup().get();
        Await.until(() -> adapter(admin).getItemCount() == 1);
        // View type 200 marks the other party's message and 100 the device's own, as the test's
        // notes say.
        assertEquals(200, adapter(admin).getItemViewType(0));	// theirs, on the left
        send(admin, "답변드립니다");
        assertEquals("답변드립니다", text(row(admin, 1), R.id.text_content));
        assertEquals(100, adapter(admin).getItemViewType(1));	// mine, on the right
    }

    private void message(String from, String to, String text) {
        // Messages are filed under the app_number string together with their sender and receiver.
        Backend.message(ctx.getString(R.string.app_number), from, to, text);
    }

    private static void chatPush(String text) {
        Bundle push = new Bundle();
        // isChat "Y" marks the push as a chat message. The seqNo and text are handed to the app
        // through PushNoticeTest.receive.
        push.putString("isChat", "Y");
        push.putString("seqNo", "7");
        push.putString("message", text);
        PushNoticeTest.receive(push);
    }

    @Test
    public void pushForTheOpenChatRereadsItsConversationWhileItIsShown() {
        device(MEMBER);
        ActivityController<NoticeChatting> chat = Robolectric.buildActivity(NoticeChatting.class,
                new Intent(ctx, NoticeChatting.class).putExtra("target_user_id", "관리자")).setup();
        // IsChatting is "Y" while the chat is resumed and goes back to "N" on pause, as the two
        // assertions check.
        assertEquals("Y", AppUtil.GetSharedPreferences(ctx, "IsChatting"));
        message("관리자", "※홍길동", "답변입니다");
        chatPush("답변입니다");
        assertEquals("답변입니다", text(row(chat.get(), 0), R.id.text_content));
        chat.pause();
        assertEquals("N", AppUtil.GetSharedPreferences(ctx, "IsChatting"));

        // the admin has the chat with 홍길동 open when 김철수 writes, then 홍길동
        device(ADMIN);
        NoticeChatting admin = chatWith("※홍길동");
        Await.until(() -> adapter(admin).getItemCount() == 1);
        // An array lets the anonymous observer count onChanged calls, with each call standing for
        // one reread of the conversation.
        final int[] reread = {0};
        adapter(admin).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { reread[0]++; }
        });
        message("※김철수", "관리자", "다른 회원입니다");
        chatPush("다른 회원입니다");
        // A push from another member still triggers a reread, but the conversation stays at one
        // message because it holds only this partner's messages.
        Await.until(() -> reread[0] == 1);
        assertEquals(1, adapter(admin).getItemCount());
        message("※홍길동", "관리자", "또 문의드립니다");
        chatPush("또 문의드립니다");
        // The second reread brings 홍길동's new message in as row 1, shown as the other party's.
        Await.until(() -> reread[0] == 2);
        assertEquals("또 문의드립니다", text(row(admin, 1), R.id.text_content));
        assertEquals(200, adapter(admin).getItemViewType(1));
    }

    @Test
    public void chatAdapterNotifiesTheRowsItInserts() {
        final List<int[]> inserted = new ArrayList<>();
        ChatAdapter adapter = new ChatAdapter(ctx);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        adapter.insertItemAll(Arrays.asList(new ChatMessage(1, "a", true, ""), new ChatMessage(2, "b", false, "")));
        adapter.insertItem(new ChatMessage(3, "c", true, ""));
        // Bulk insertion notifies its whole range, [0, 2], and a single insert appends after it at
        // [2, 1].
        assertEquals("[0, 2][2, 1]", Arrays.toString(inserted.get(0)) + Arrays.toString(inserted.get(1)));
    }
}
