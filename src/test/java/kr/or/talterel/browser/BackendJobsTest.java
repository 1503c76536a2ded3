/*
 * Checks MainWeb's server jobs against the Backend test class, whose tables the tests read and
 * fill directly. setUp starts Backend, clears its tables and takes this device's UUID, the key for
 * the per-device rows. The page's side is played by calling the JavascriptBridge registered as
 * "android" on the web view. Results are waited for with Await.until, which idles the main looper
 * while polling, because the HTTP calls end on OkHttp threads. Shared preferences are read through
 * AppUtil to see what the app stored.
 */
package kr.or.talterel.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import kr.or.talterel.Await;
import kr.or.talterel.Dialogs;
import kr.or.talterel.R;
import kr.or.talterel.SplashActivity;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.backend.Backend;

/** The jobs that talk to the backend, played against its stand-in as MainWeb and its page join them. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Device UUID from DeviceInfo. The token, push and users tables are keyed by it, and read
	 * receipts by it plus "/" plus the notice number.
	 */
	private String uuid;

	@Before
	public void setUp() {
		Backend.start();
		// start() is called before every test, and reset() clears the tables so that rows from one
		// test never reach the next.
		Backend.reset();
		uuid = new DeviceInfo(app).getDeviceUuid().toString();
	}

	private MainWeb start() {
		return Robolectric.buildActivity(MainWeb.class).setup().get();
	}

	private static JavascriptBridge page(MainWeb web) {
		// The object the page reaches as "android"; calling its methods directly plays the page's
		// script.
		return (JavascriptBridge) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
	}

	private static String lastUrl(MainWeb web) {
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private String pref(String key) {
		return AppUtil.GetSharedPreferences(app, key);
	}

	private static Map<String, String> table(String name) {
		return Backend.table(name);
	}

	/** Lets every call in flight end and its callback run. */
	private static void settle() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// A call counts as running while any thread named like OkHttp's connection threads is
		// alive. The sleep before this gives a just-queued call time to start its thread, so the
		// wait does not end too early.
		Await.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
		// A final idle runs the callbacks the finished calls posted to the main thread.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void tokenIsSavedAtStartAndByThePageAndRemoved() {
		AppUtil.SetSharedPreferences(app, "new_token", "token-1");
		MainWeb web = start();
		// At start MainWeb sends the pending new_token. Once the server holds it, the app copies
		// it to my_token and blanks new_token.
		Await.until(() -> "token-1".equals(pref("my_token")));
		assertEquals("", pref("new_token"));
		assertEquals("token-1", table("tokens").get(uuid));

		AppUtil.SetSharedPreferences(app, "new_token", "token-2");
		page(web).saveToken();
		Await.until(() -> "token-2".equals(table("tokens").get(uuid)) && "token-2".equals(pref("my_token")));

		AppUtil.SetSharedPreferences(app, "new_token", "token-3");
		// removeToken deletes the device's row on the server and clears both token preferences.
		page(web).removeToken();
		Await.until(() -> "".equals(pref("my_token")) && "".equals(pref("new_token")));
		assertFalse(table("tokens").containsKey(uuid));
	}

	@Test
	public void tokensStayWhenTheServerDoesNotKnowTheDevice() {
		MainWeb web = start();
		AppUtil.SetSharedPreferences(app, "my_token", "token-1");
		// The server has no token row for this device, so the removal does not succeed and
		// my_token keeps its value.
		page(web).removeToken();
		settle();
		assertEquals("token-1", pref("my_token"));
	}

	@Test
	public void firstLoginLinksTheIdAndIsRewardedOnce() {
		MainWeb web = start();
		// The push flag N stored for this device on the server is what the login copies into
		// LastLoginIDPushYN.
		table("push").put(uuid, "N");
		page(web).loginCompleteAll("kim", "a", "b", "c", "d");
		Await.until(() -> "kim".equals(pref("LastLoginID")));
		assertEquals("N", pref("LastLoginIDPushYN"));
		assertEquals("1", pref("LoginCount"));
		assertEquals("kim", table("users").get(uuid));
		// The page's attendance callback receives the new LoginCount of 1 as its last argument.
		assertTrue(lastUrl(web), lastUrl(web).contains("resultAttendance(1, '출석체크', '1일째 출석' + '1')"));

		// The reward call follows the login after a delay; two seconds of looper time pass it, and
		// the reward toast shows that the server answered.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		Await.until(() -> app.getString(R.string.firstlogin_reward).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> firstLogins = Backend.table("firstLogins");
		assertEquals("kim", firstLogins.get(0).get("id_check"));

		// Two more logins raise LoginCount to 3. The server still holds one first-login row and
		// only one toast was shown, so the reward is given once per ID.
		page(web).loginComplete("kim");
		page(web).loginCompleteAll("kim", "a", "b", "c", "d");
		settle();
		// Settling, then passing the reward delay, then settling again lets any second reward call
		// end before the counts are checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		assertEquals("3", pref("LoginCount"));
		assertEquals(1, firstLogins.size());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void deepLinkLoginCallsThePageAndSendsTheLink() {
		MainWeb web = start();
		AppUtil.SetSharedPreferences(app, "isDynamicLink", "Y");
		page(web).loginComplete4deeplink("kim", "event", "7");
		// runOneTask runs only the posted page call, so the last URL is the deep-link callback and
		// not whatever the login posts later.
		shadowOf(getMainLooper()).runOneTask();
		assertEquals("javascript: if (typeof update4deeplink === 'function') update4deeplink('kim', 'event', '7');", lastUrl(web));
		// The login resets the isDynamicLink flag that was set to Y above.
		assertEquals("N", pref("isDynamicLink"));
		Await.until(() -> "kim".equals(pref("LastLoginID")));

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		Await.until(() -> app.getString(R.string.deeplink_reward).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> links = Backend.table("dynamicLinks");
		// The page's second and third arguments land in the row's uuid and user_id fields, in that
		// order.
		assertEquals("event", links.get(0).get("uuid"));
		assertEquals("7", links.get(0).get("user_id"));
	}

	@Test
	public void pushFlagIsReadAndSavedByThePage() {
		MainWeb web = start();
		table("push").put(uuid, "N");
		table("users").put(uuid, "kim");
		page(web).getPush();
		Await.until(() -> "N".equals(pref("PushYn")));
		// The page callback carries the user ID from the users table, followed by the push flag.
		assertEquals("javascript: if (typeof isPushYN === 'function') isPushYN( 'kim', 'N' );", lastUrl(web));

		// An unrecognised value such as maybe changes nothing: after every call has ended, the
		// stored flag is still N.
		page(web).setPush("maybe");
		settle();
		assertEquals("N", pref("PushYn"));

		page(web).setPush("Y");
		Await.until(() -> "Y".equals(pref("PushYn")));
		assertEquals("Y", table("push").get(uuid));
	}

	@Test
	public void goodsInfoReachesTheServerOnlyWithAMemberId() {
		MainWeb web = start();
		page(web).sendGoodsInfo("int-1", "ext-1", "http://shop/api", "");
		page(web).sendGoodsInfo("int-2", "ext-2", "http://shop/api", "kim");
		List<Map<String, String>> goods = Backend.table("goods");
		// Waiting for the first row and then settling lets the call without a member ID finish as
		// well. A second row would therefore appear before the size check.
		Await.until(() -> !goods.isEmpty());
		settle();
		assertEquals(1, goods.size());
		assertEquals("kim", goods.get(0).get("member_id"));
		assertEquals("int-2", goods.get(0).get("int_id"));
		assertEquals("ext-2", goods.get(0).get("ext_id"));
	}

	@Test
	public void stoppedAppShowsTheMessageAndCloses() {
		// The backend answers the app check with a stop message; MainWeb shows it in a dialog and
		// finishes when the dialog is confirmed.
		Backend.stopApp("서비스 점검 중입니다.");
		// an installed app is signed: checkApp reads the signature
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("30")};
		MainWeb web = start();
		// Fifteen seconds of looper time cover the delay before MainWeb runs its app check.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		Await.until(() -> Dialogs.latest() != null);
		assertEquals("서비스 점검 중입니다.", Dialogs.message());
		Dialogs.press(DialogAction.POSITIVE);
		assertTrue(web.isFinishing());
	}

	@Test
	public void adminDeviceGetsTheLatestImagesAndTheNextSplashShowsThem() throws Exception {
		// Marking this device as an admin makes MainWeb fetch the latest splash and banner images
		// into its files directory.
		Backend.adminDevice(uuid, "admin");
		byte[] splash = png(0xFF2E7D32), banner = png(0xFF1565C0);
		Backend.putFile("images/splash_7.png", splash);
		Backend.putFile("images.v7/banner_7", banner); // a dot in the folder only
		// The arguments are the splash path, the banner path and the banner link. Each file is
		// saved under the last segment of its path, and the banner's local path and link go into
		// preferences.
		Backend.latestImages("images/splash_7.png", "images.v7/banner_7", "http://localhost:8090/web/event");
		MainWeb web = start();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		File bannerFile = new File(web.getFilesDir(), "banner_7");
		// The wait compares lengths, not just existence, so it lasts until the whole banner file
		// is written.
		Await.until(() -> bannerFile.length() == banner.length);
		assertEquals("Y", pref("IsClientAdmin"));
		assertEquals("admin", pref("ClientAdminID"));
		assertArrayEquals(splash, Files.readAllBytes(new File(web.getFilesDir(), "splash_7.png").toPath()));
		assertEquals(bannerFile.getPath(), pref("Banner"));
		assertEquals("http://localhost:8090/web/event", pref("Banner_link"));

		// create() alone is enough: the new splash shows the saved splash image, checked here by
		// its first pixel's colour.
		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).create().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.ivSplash)).getDrawable()).getBitmap();
		assertEquals(0xFF2E7D32, shown.getPixel(0, 0));
	}

	private static byte[] png(int argb) throws Exception {
		// An 8×8 image in one colour: index i sets column i % 8 and row i / 8, so i from 0 to 63
		// covers every pixel; i = 10 sets column 2, row 1.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, argb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void updateIsDownloadedThenAsksForThePermissionOrInstalls() throws Exception {
		// Any bytes will do, because the download is only compared byte for byte and never
		// installed.
		byte[] apk = "PK-apk".getBytes();
		Backend.putFile("web/app/talterel-2.apk", apk);
		MainWeb web = start();
		page(web).downloadApk("app/talterel-2.apk");
		Await.until(() -> Dialogs.latest() != null);
		// The download is saved in the files directory under the last segment of its path.
		assertArrayEquals(apk, Files.readAllBytes(new File(web.getFilesDir(), "talterel-2.apk").toPath()));
		assertEquals(app.getString(R.string.message_go_setting), Dialogs.message());
		Dialogs.press(DialogAction.POSITIVE);
		Intent settings = shadowOf(web).getNextStartedActivity();
		// Without permission to install packages, the dialog leads to the unknown-sources settings
		// for this package.
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
		assertEquals("package:kr.or.talterel", settings.getDataString());

		// With the permission granted, the same download leads to the install dialog.
		// ShadowDialog.reset drops the earlier dialog, so the wait below sees only the new one.
		shadowOf(web.getPackageManager()).setCanRequestPackageInstalls(true);
		ShadowDialog.reset();
		page(web).downloadApk("app/talterel-2.apk");
		Await.until(() -> Dialogs.latest() != null);
		assertEquals(app.getString(R.string.message_go_install), Dialogs.message());
		Dialogs.press(DialogAction.POSITIVE);
		Intent install = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent reaches the APK through the app's FileProvider authority and its
		// files path.
		assertEquals("content://kr.or.talterel.fileprovider/files/talterel-2.apk", install.getDataString());
	}

	@Test
	public void receiptMarksTheNoticeRead() {
		int seq = Backend.addNotice(1, "공지", "내용", "http://localhost:8090/web/notice/1", "");
		// A receipt for the notice's sequence number creates a read row keyed by this device's
		// UUID and that number.
		AppUtil.sendReceiveInfo(app, String.valueOf(seq));
		Await.until(() -> table("reads").containsKey(uuid + "/" + seq));
	}
}
