/*
 * Checks MainWeb's own jobs: menus, back and swipe navigation, bookmarks, link handling, sharing,
 * file choosing, downloads, popup windows, page dialogs and bridge calls. setUp builds a fresh
 * MainWeb and keeps its web view, that view's shadow, the registered JavascriptBridge and the
 * WebChromeClient. Each test drives the page's side through these and reads results from the
 * shadow's last URL, the started intents and the dialogs. Static state kept by FileProvider, the
 * sign-in session and Glide is cleared around every test, because each test builds another
 * activity in the same process.
 */
package kr.or.talterel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.ViewTarget;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.kakao.auth.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import kr.or.talterel.Await;
import kr.or.talterel.Dialogs;
import kr.or.talterel.PageLog;
import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.backend.Backend;
import kr.or.talterel.notice.NoticeMain;
import kr.or.talterel.tool.ImageViewerActivity;
import kr.or.talterel.tool.MoreMenuFragment;

/** The main web screen's jobs, the page's part played through its bridge and the clients' callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainWebTest.DeviceWebView.class)
public class MainWebTest {
    /** A device's web view takes the focus it asks for; the host's refuses it, and its activity's focus is what a test sets. */
    @Implements(WebView.class)
    public static class DeviceWebView extends PageLog {
        /**
         * The WebView this shadow belongs to; its context is the activity hosting it.
         */
        @RealObject WebView real;

        @Implementation
        protected boolean requestFocus(int direction, Rect rect) {
            // Focus is recorded on the activity so that getCurrentFocus reports this view, which
            // the popup test checks.
            shadowOf((Activity) real.getContext()).setCurrentFocus(real);
            return true;
        }
    }

    /**
     * The site's home address as MainWeb loads it here; many expected URLs are built from it.
     */
    static final String SITE = "http://localhost:8090/web/";
    MainWeb activity;
    MyWebView webView;
    ShadowWebView page;
    JavascriptBridge bridge;
    WebChromeClient chrome;

    @Before
    public void setUp() {
        // FileProvider keeps the folders it was first given for the life of the process; each test has its own
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // so does the sign-in session with the callbacks of earlier tests' screens, which are never destroyed here
        ReflectionHelpers.<List<?>>getField(Session.getCurrentSession(), "callbacks").clear();
        // setup() runs create, start and resume, so the first page load and the bridge
        // registration are done before any test body runs.
        activity = Robolectric.buildActivity(MainWeb.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        page = shadowOf(webView);
        bridge = (JavascriptBridge) page.getJavascriptInterface("android");
        chrome = page.getWebChromeClient();
    }

    @After
    public void glideTagFree() { // a device makes one Application (which sets Glide's tag id) per process, this host one per test
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /**
     * Runs everything posted to the main looper. Many bridge calls post their work, so tests idle
     * before reading the result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    View moreMenuItem(int id) {
        // The bottom sheet is added by a fragment transaction that runs only when the looper
        // idles; idling first makes its view exist.
        idle();
        return moreMenu().requireView().findViewById(id);
    }

    /** The more menu, if shown (the dynamic-link task keeps a fragment of its own beside it). */
    MoreMenuFragment moreMenu() {
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof MoreMenuFragment) return (MoreMenuFragment) shown;
        }
        return null;
    }

    void swipe(float fromX, float toX) {
        // A press, a move to the midpoint and a release 40 ms later, all at the same height, make
        // a horizontal swipe. From 100 to 400 goes back; from 400 to 100 goes forward.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void bottomMenuAndFabReachTheBottomLayerAndTheMoreMenu() {
        View layer = activity.findViewById(R.id.layerPopup);
        activity.findViewById(R.id.nav_menu).performClick();
        // The bottom menu button shows the layer, and choosing an item in it hides the layer
        // again.
        assertEquals(View.VISIBLE, layer.getVisibility());
        activity.findViewById(R.id.menu_home).performClick();
        assertEquals(SITE, page.getLastLoadedUrl());
        assertEquals(View.GONE, layer.getVisibility());
        activity.findViewById(R.id.nav_menu).performClick();
        activity.findViewById(R.id.menu_refresh).performClick();
        // Refresh reloads through script rather than loading the address again.
        assertEquals("javascript:document.location.reload();", page.getLastLoadedUrl());

        FloatingActionsMenu fab = activity.findViewById(R.id.fab_menu);
        fab.expand();
        activity.findViewById(R.id.fab_bottom).performClick();
        // The FAB's bottom item collapses the FAB menu before it shows the layer.
        assertFalse(fab.isExpanded());
        assertEquals(View.VISIBLE, layer.getVisibility());
        activity.findViewById(R.id.menu_exit).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        // Exit asks for confirmation; cancelling keeps the activity open for the rest of the test.
        Dialogs.latest().findViewById(R.id.btnCancel).performClick();

        activity.findViewById(R.id.nav_more).performClick();
        // The sheet's settings item closes the sheet and shows a dialog that contains the push
        // alert message.
        moreMenuItem(R.id.more_setting).performClick();
        idle();
        assertNull(moreMenu());
        assertTrue(Dialogs.message().contains(activity.getString(R.string.message_alert_push)));
    }

    @Test
    public void backKeySwipesAndPullToRefresh() {
        // Three entries put the page in the middle of a history, so both back and forward have
        // somewhere to go.
        page.pushEntryToHistory(SITE);
        page.pushEntryToHistory(SITE + "a");
        page.pushEntryToHistory(SITE + "b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with history goes back in the page and reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
        swipe(100, 400);
        assertEquals(2, page.getGoBackInvocations());
        swipe(400, 100);
        assertEquals(1, page.getGoForwardInvocations());

        SwipeRefreshLayout pull = activity.findViewById(R.id.swipeRefreshLayout);
        // Scrolled down, pull-to-refresh is turned off; back at the top it is on again. The
        // scroll-changed listeners are fired by hand after each scroll.
        webView.scrollTo(0, 200);
        ReflectionHelpers.callInstanceMethod(pull.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(pull.isEnabled());
        webView.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(pull.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(pull.isEnabled());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertEquals("javascript:document.location.reload();", page.getLastLoadedUrl());

        // With no history left, back asks whether to quit, and OK finishes the activity.
        page.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialogs.latest().findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarksListOpenAndAdd() {
        activity.findViewById(R.id.nav_more).performClick();
        moreMenuItem(R.id.more_bookmark).performClick();
        idle();
        MaterialDialog list = Dialogs.latest();
        RecyclerView rows = (RecyclerView) list.getCustomView();
        // The list is measured and laid out by hand so that the RecyclerView creates its row
        // views.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Row 0 holds the site's home address: choosing it loads the site and dismisses the list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SITE, page.getLastLoadedUrl());
        assertFalse(list.isShowing());

        activity.loadUrl(SITE + "news");
        // onPageFinished records the current address, which the add dialog then offers as the
        // default title.
        page.getWebViewClient().onPageFinished(webView, SITE + "news");
        activity.openBookmark();
        Dialogs.press(DialogAction.POSITIVE);
        EditText title = (EditText) Dialogs.latest().getCustomView();
        assertEquals(SITE + "news", title.getText().toString());
        // An emptied title is saved as empty, while the address goes into slot 2, making two
        // bookmarks in the list.
        title.setText("");
        Dialogs.press(DialogAction.POSITIVE);
        assertEquals(SITE + "news", AppUtil.GetSharedPreferences(activity, "bm_url_2"));
        assertEquals("", AppUtil.GetSharedPreferences(activity, "bm_title_2"));
        assertEquals(2, activity.getListBookmark().size());
    }

    @Test
    public void bookmarksStopAtTwenty() {
        // Slots 1 to 20 are filled, so adding one more leaves slot 21 unset.
        for (int no = 1; no <= 20; no++) AppUtil.SetSharedPreferences(activity, "bm_url_" + no, SITE + no);
        activity.openBookmark();
        activity.addBookmark("스물한째");
        assertEquals("", AppUtil.GetSharedPreferences(activity, "bm_url_21"));
    }

    @Test
    public void pagesShowProgressAndLinksTheWebViewCannotOpenGoToTheirApps() {
        WebViewClient client = page.getWebViewClient();
        ProgressBar bar = activity.findViewById(R.id.pro);
        // The progress bar is shown while a page loads and hidden when it finishes.
        client.onPageStarted(webView, SITE, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(webView, SITE);
        assertEquals(View.GONE, bar.getVisibility());

        // Ordinary web links stay in the web view (false); the other schemes below are handed to
        // an activity (true).
        assertFalse(client.shouldOverrideUrlLoading(webView, SITE + "next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.org"));
        assertEquals("mailto:help@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://pay?no=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("kvp.jjy.MispAndroid320", app.getPackage());
        assertEquals("ispmobile://pay?no=1", app.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, a market link that no app resolves is still reported as handled
        // and the page stays where it is.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=kvp.jjy.MispAndroid320")); // no store: stays put
    }

    @Test
    public void imageViewerShowsAnImageByPathOrAddressAndCloses() throws Exception {
        // The viewer loads from Backend, so Backend is started here; a server path and a full
        // address to the same file must both load.
        Backend.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Backend.putFile("upload/viewer.png", png.toByteArray());
        for (String source : new String[] {"upload/viewer.png", "http://localhost:8090/upload/viewer.png"}) {
            ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("source", source)).setup().get();
            ImageView image = viewer.findViewById(R.id.ivImage);
            // Glide loads on another thread, so the drawable is polled for.
            Await.until(() -> image.getDrawable() != null);
            viewer.findViewById(R.id.btnClose).performClick();
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void shareCopiesTheAddressOrSendsItToAnApp() {
        // One app that accepts shared text makes two entries in the share list: copying the
        // address, and that app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                ShadowResolveInfo.newResolveInfo("메일", "com.mail", "com.mail.Compose"));
        activity.loadUrl(SITE + "news");
        activity.findViewById(R.id.nav_more).performClick();
        moreMenuItem(R.id.more_share).performClick();
        // Item 0 copies the current address to the clipboard.
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        shadowOf(dialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SITE + "news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.openShareDialog();
        // Item 1 sends the address to the resolved app's activity as EXTRA_TEXT.
        shadowOf(dialog()).clickOnItem(1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.mail.Compose", sent.getComponent().getClassName());
        assertEquals(SITE + "news", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fileChooserResultsReachThePage() throws Exception {
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("카메라", "com.cam", "com.cam.Shoot"));
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> pageInput = got::add;
        bridge.setFileType("image/*");
        idle();
        chrome.onShowFileChooser(webView, pageInput, null);
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is reported at the path the activity prepared before starting the camera, so a
        // null result intent and an empty one both give that path.
        assertEquals(activity.getCameraPhotoPath(), got.get(0)[0].toString());
        chrome.onShowFileChooser(webView, pageInput, null);
        shadowOf(dialog()).clickOnItem(0);
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent()); // a camera app that answers with an empty intent
        assertEquals(activity.getCameraPhotoPath(), got.get(1)[0].toString());

        bridge.setFileType("*/*");
        idle();
        Uri doc = Uri.parse("content://docs/report.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("보고서".getBytes()));
        // Three answers to the picker: one file as data, two files as ClipData, and a cancel. The
        // page gets a one-element array, a two-element array and null.
        for (Intent answer : Arrays.asList(new Intent().setData(doc), new Intent(), null)) {
            chrome.onShowFileChooser(webView, pageInput, null);
            assertEquals(3, dialog().getListView().getAdapter().getCount());
            shadowOf(dialog()).clickOnItem(2);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            if (answer != null && answer.getData() == null) {
                // An answer with no data gets two ClipData items: the picked document and a second
                // URI.
                answer.setClipData(ClipData.newRawUri("", doc));
                answer.getClipData().addItem(new ClipData.Item(Uri.parse("content://docs/b.txt")));
            }
            shadowOf(activity).receiveResult(picker, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        }
        // A single picked document is copied into a local file whose contents match the registered
        // stream.
        assertEquals("보고서", new String(Files.readAllBytes(new File(got.get(2)[0].getPath()).toPath())));
        assertEquals(2, got.get(3).length);
        assertNull(got.get(4));
    }

    @Test
    public void downloadsGoToDownloadManagerOrTheDownloadsFolder() throws Exception {
        // The encoded filename in the Content-Disposition header is decoded before it names the
        // DownloadManager destination under Download.
        page.getDownloadListener().onDownloadStart(SITE + "file?no=3", "UA", "attachment; filename=\"%EB%B3%B4%EA%B3%A0%EC%84%9C.pdf\"", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath().endsWith("Download/보고서.pdf"));
        // Parameters after the filename, such as size, are not taken into the name.
        page.getDownloadListener().onDownloadStart(SITE + "blobs/8", "UA", "attachment; filename=report.pdf; size=10", "application/pdf", 10);
        assertTrue(shadowOf(shadowOf(manager).getRequest(1)).getDestination().getPath().endsWith("Download/report.pdf"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath()); // where a device keeps Download
        // A data: URL is decoded in the app and written straight into the Downloads folder. A
        // notification is posted whose intent opens the file through the FileProvider.
        page.getDownloadListener().onDownloadStart("data:application/pdf;base64,JVBERg==", "UA", "", "application/pdf", 4);
        assertEquals("%PDF", new String(Files.readAllBytes(downloads.listFiles()[0].toPath())));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("kr.or.talterel.fileprovider", open.getData().getAuthority());

        chrome.onProgressChanged(webView, 100); // the page has loaded: the app's script (app_send) goes in
        assertEquals("javascript:app_init()", page.getLastLoadedUrl());
        // A blob: URL is handed to the page's app_send. The page answers through
        // getBase64FromBlobData with a data: URL, and that answer saves a second file.
        page.getDownloadListener().onDownloadStart("blob:" + SITE + "7f3a", "UA", "", "image/png", 4);
        assertEquals("javascript: app_send('blob:" + SITE + "7f3a')", page.getLastLoadedUrl());
        bridge.getBase64FromBlobData("data:image/png;base64,iVBORw==");
        assertEquals(2, downloads.listFiles().length);
    }

    @Test
    public void windowOpenAddsAnAnimatedPopupAndWindowCloseRemovesIt() {
        // With animation 3, the popup starts fully transparent and reaches full opacity and scale
        // within 600 ms.
        bridge.setAnimation("3");
        idle();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        // The transport is how a new window is handed back to the web view; onCreateWindow places
        // the popup in it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        open.obj = transport;
        assertTrue(chrome.onCreateWindow(webView, false, true, open));
        MyWebView popup = (MyWebView) transport.getWebView();
        FrameLayout frame = (FrameLayout) webView.getParent();
        // The popup is added above the main web view in the same FrameLayout and takes the focus.
        assertEquals(popup, frame.getChildAt(1));
        assertEquals(popup, activity.getCurrentFocus());
        assertEquals(0f, popup.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, popup.getAlpha(), 0f);
        assertEquals(1f, popup.getScaleX(), 0f);
        for (WebView view : Arrays.asList(webView, popup)) // no insecure script on a secure page
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Both header forms, unquoted with a trailing parameter and quoted, give the file name
        // report.pdf.
        for (String disposition : Arrays.asList("attachment; filename=report.pdf; size=10", "attachment; filename=\"report.pdf\""))
            shadowOf(popup).getDownloadListener().onDownloadStart(SITE + "file?no=4", "UA", disposition, "application/pdf", 10);
        for (int i = 0; i < 2; i++)
            assertTrue(shadowOf(shadowOf(manager).getRequest(i)).getDestination().getPath().endsWith("/report.pdf"));

        // Back while a popup is open asks the popup's page to close itself instead of navigating
        // back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:self.close()", shadowOf(popup).getLastLoadedUrl());
        // onCloseWindow removes the popup and gives focus back to the main web view.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(1, frame.getChildCount());
        assertEquals(webView, activity.getCurrentFocus());
    }

    @Test
    public void pageAlertAndConfirmAnswerThroughDialogButtons() {
        List<JsResult> confirmed = new ArrayList<>();
        // Each result adds itself to the list when confirmed. The alert's button and the confirm's
        // positive button confirm; the negative button cancels.
        JsResult alert = new JsResult(confirmed::add), no = new JsResult(confirmed::add), yes = new JsResult(confirmed::add);
        assertTrue(chrome.onJsAlert(webView, SITE, "저장했습니다", alert));
        assertEquals("저장했습니다", Dialogs.message());
        Dialogs.press(DialogAction.POSITIVE);
        chrome.onJsConfirm(webView, SITE, "지울까요?", no);
        Dialogs.press(DialogAction.NEGATIVE);
        chrome.onJsConfirm(webView, SITE, "지울까요?", yes);
        Dialogs.press(DialogAction.POSITIVE);
        assertEquals(Arrays.asList(alert, yes), confirmed);
        assertTrue(shadowOf(no).wasCancelled()); // the host's JsResult keeps a cancel to itself
    }

    @Test
    public void pageLocalCallsAnswerInThePage() {
        AppUtil.SetSharedPreferences(activity, "LastLoginID", "kim");
        // Each of these bridge calls posts its answer to the main thread, so the test idles before
        // reading the last URL.
        bridge.getLastLoginID4Web();
        idle();
        assertEquals("javascript: if (typeof getLastLoginID === 'function') getLastLoginID('kim');", page.getLastLoadedUrl());
        bridge.getVersionCode();
        idle();
        assertEquals("javascript:setVersionCode(107)", page.getLastLoadedUrl());
        bridge.getVersionName();
        idle();
        assertEquals("javascript:setVersionName('1.1')", page.getLastLoadedUrl());
        bridge.checkConnection();
        idle();
        assertEquals("javascript: resultConnection('connected')", page.getLastLoadedUrl());
        // With no active network, the same call answers notconnected.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bridge.checkConnection();
        idle();
        assertEquals("javascript: resultConnection('notconnected')", page.getLastLoadedUrl());
        bridge.goHome();
        idle();
        assertEquals(SITE, page.getLastLoadedUrl());

        // These calls change state instead of loading a page: the login flag, zoom support, the
        // FAB's state and a toast with the given text.
        bridge.appLoginYN("Y");
        bridge.setZoomWindow("N");
        FloatingActionsMenu fab = activity.findViewById(R.id.fab_menu);
        fab.expand();
        bridge.closeFab();
        bridge.consoleLog("로그");
        idle();
        assertEquals("Y", AppUtil.GetSharedPreferences(activity, "isLoginYN"));
        assertFalse(webView.getSettings().supportZoom());
        assertFalse(fab.isExpanded());
        assertEquals("로그", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLocalCallsOpenOtherScreensAndApps() {
        bridge.appGoSetting(1);
        // A relative link is resolved against the site address before it leaves the app; a full
        // address goes out unchanged.
        bridge.goExternalLink("board?no=1");
        bridge.goExternalLink("https://example.org/");
        bridge.goMarket();
        bridge.goTel("0212345678");
        bridge.goSms("안녕");
        bridge.viewImage("upload/a.png");
        bridge.appSetting();
        idle();
        assertEquals(NoticeMain.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity(); // started last, taken first
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("upload/a.png", viewer.getStringExtra("source"));
        assertEquals("안녕", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertEquals("market://details?id=kr.or.talterel", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(SITE + "board?no=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("package:kr.or.talterel", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, an SMS intent that no app can take shows a message dialog
        // instead of starting anything.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.goSms("안녕");
        idle();
        assertEquals("문자발송앱이 없습니다.", Dialogs.message());
        bridge.setPushAlert();
        idle();
        assertTrue(Dialogs.message().endsWith(activity.getString(R.string.message_alert_push)));
        bridge.finishApp();
        idle();
        // finishApp asks before quitting; OK finishes the activity.
        Dialogs.latest().findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kakaoLoginWithoutSessionFailsToThePage() {
        // With no sign-in session open, the call ends in the page's failure callback.
        bridge.kakaotalkLogin();
        idle();
        assertEquals("javascript: if (typeof failLoginInApp === 'function') failLoginInApp();", page.getLastLoadedUrl());
    }

    private static Intent dynamicLink(String target) {
        // A dynamic link carries its target, encoded, in the link query parameter.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://talterel.page.link/?link=" + Uri.encode(target)));
    }

    @Test
    public void dynamicLinkIsLoadedOnceOnResumeAndOnlyOnTheSite() {
        PageLog.pages.clear();
        ActivityController<MainWeb> controller = Robolectric.buildActivity(MainWeb.class, dynamicLink(SITE + "event?no=7")).setup();
        MainWeb main = controller.get();
        // The site's home loads first and the link's target after it; isDynamicLink is then set to
        // Y.
        assertEquals(Arrays.asList(SITE, SITE + "event?no=7"), PageLog.pages);
        assertEquals("Y", AppUtil.GetSharedPreferences(main, "isDynamicLink"));
        main.loadUrl(SITE + "notice/3");
        // A later resume does not load the link again: the page opened since stays the last one.
        controller.pause().resume();
        assertEquals(SITE + "notice/3", PageLog.last());

        PageLog.pages.clear();
        // A link to another host loads only the site's home.
        Robolectric.buildActivity(MainWeb.class, dynamicLink("https://example.com/event")).setup();
        assertEquals(Arrays.asList(SITE), PageLog.pages);
    }

    private String askForTheCamera(String origin) {
        final String[] answer = {null};
        // The answer is read right after the call, so the client must grant or deny before
        // onPermissionRequest returns.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answer[0] = "granted"; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test
    public void cameraIsGrantedToTheSitesPagesOnly() {
        // An origin matching the site gets the camera; the other origin is denied.
        assertEquals("granted", askForTheCamera("http://localhost:8090"));
        assertEquals("denied", askForTheCamera("https://example.com"));
    }
}
