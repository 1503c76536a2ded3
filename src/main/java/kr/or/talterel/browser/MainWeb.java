/*
 * Hosts the app's web site in a WebView and links it to native features: it sets up the view,
 * routes launch, push and deep-link URLs into it, and reports native results back by calling the
 * page's JavaScript functions. Startup runs onCreate, which builds the controls in setControl,
 * configures the view in setWebView and loads a target URL. The first onResume then waits one
 * second before calling checkAdminDevice, whose response starts loadLatestBanner and the chained
 * downloadBanners. Many behaviours depend on AppUtil.getMyData flags such as GestureUI, FabMenu
 * and BottomMenu. Shared state includes the focused MyWebView and the webViews list, the
 * file-chooser callbacks answered in onActivityResult, pageInfo for bookmarks, and handler
 * runnables, some of which onDestroy cancels.
 */
package kr.or.talterel.browser;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import kr.or.talterel.MyApplication;
import kr.or.talterel.R;
import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.BookmarkAdapter;
import kr.or.talterel.Util.BrowserChromeClient;
import kr.or.talterel.Util.BrowserWebViewClient;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.Util.FileUtil;
import kr.or.talterel.Util.RetrofitServiceFactory;
import kr.or.talterel.Util.ServiceAPI;
import kr.or.talterel.data.ReceiveData;
import kr.or.talterel.data.ReceiveDataMessage;
import kr.or.talterel.data.checkAppData;
import kr.or.talterel.notice.NoticeMain;
import kr.or.talterel.notice.SelectionState;
import kr.or.talterel.tool.MoreMenuFragment;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainWeb extends AppCompatActivity {

	/**
	 * Main view, found in setControl, tagged 0 and stored first in webViews. Every native-to-page
	 * JavaScript call in this class targets this view, not a popup view.
	 */
	private MyWebView webView = null;    //웹뷰
	/**
	 * Open web views in the order they were added. Each carries an integer tag, 0 for the main
	 * view, which goBack and delMyWebView read to choose between closing a window and quitting.
	 */
	private List<MyWebView> webViews = new java.util.ArrayList<MyWebView>();

	private SwipeRefreshLayout swipeRefresh = null;

	private ProgressBar progressBar = null;

	private LinearLayout dimmLayout;
	private ViewGroup popupLayer;
	private FloatingActionsMenu fabMenu;
	private ImageView menuPrev;
	private ImageView menuNext;

	private String versionName;
	private String versionCode;
	private FirebaseAnalytics analytics;

	private BrowserWebViewClient webViewClient;
	private BrowserChromeClient chromeClient;

	private KakaoSessionCallback kakaoCallback;

	/**
	 * Created in onCreate before setControl runs, because checkAppStatus posts to it from inside
	 * setControl.
	 */
	private Handler handler;
	/**
	 * Passed as a quoted string argument to the page's checkOnPause and checkOnResume hooks.
	 */
	private String pageParam;

	/**
	 * Overwritten in setControl before checkAppStatus reads it.
	 */
	private int delayTime = 1000 * 10;

	/**
	 * Paths returned by the picker screens for request codes 11 to 14.
	 */
	private String []selectedPaths;

	private AlertDialogHelper dialogHelper;
	private String targetUrl;

	/**
	 * MIME filter for file choosing, defaulting to any type; read only through getFileType.
	 */
	private String fileType = "*/*";
	/**
	 * Selects the stored capture path that getUriFromIntent uses when a result has no data: 0 uses
	 * cameraPhotoPath, 1 uses videoPath, and any other value gives null.
	 */
	private int captureType = 0;

	private String animation = "N";

	/**
	 * Set by DownloadApk and read when the install-source settings screen returns with request
	 * code 15.
	 */
	private String downloadedApkPath;

	/**
	 * True until the first onResume, which is the only one that schedules checkAdminDevice.
	 */
	private boolean firstResume = true;

	/**
	 * Pending auto-hide for the bottom menu layer; downToBottom and onDestroy remove it from the
	 * handler.
	 */
	private Runnable hideBottomRunnable;
	private Runnable resumeRunnable;
	private Runnable delayedRunnable;
	private MoreMenuFragment moreMenu;

	private BroadcastReceiver tokenReceiver = null;

	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	/**
	 * Single-file chooser callback used below Lollipop; filePathCallback is the multi-file form
	 * used from Lollipop on. Whichever one is set must be answered in onActivityResult and then
	 * cleared.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> filePathCallback;
	private String cameraPhotoPath;
	private String videoPath;

	/**
	 * Bookmark list shown in bookmarkDialog; addBookmark appends to it and to the bm_title_N and
	 * bm_url_N preferences.
	 */
	private BookmarkAdapter bookmarkAdapter;
	private List<SelectionState> bookmarks = new ArrayList<SelectionState>();
	private MaterialDialog bookmarkDialog;

	/**
	 * Title and URL of the last page passed to savePageInfo. addBookmark stores index 1 as the
	 * bookmark URL, and the title editor is prefilled from index 0.
	 */
	private String []pageInfo = new String[2];

	/**
	 * Returns false, so goBack and goBackScript always go on to history navigation.
	 */
	public boolean checkLogin() {

		// Modify by your login policy.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 프로그레스 표시 사용.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// The progress feature is requested before this call and before setContentView, because
		// Window.requestFeature must run before any content is added.
		super.onCreate(savedInstanceState);

		// firebase app metrics
		analytics = FirebaseAnalytics.getInstance(this);

		setContentView(R.layout.main_web);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_bgcolor));
		}

		setMain();

		// 토큰 갱신 방송을 받을 때 처리하기 위한 등록
		registerTokenReceiver();

		handler = new Handler();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppUtil.CheckFolder(this);
        }

		// setControl must run before setWebView and setupFabAutoHide, because it assigns webView,
		// fabMenu and the progress bar that they use.
		setControl();
		setWebView();

		setupFabAutoHide();	 //플로팅 버튼으로 변경한 경우

		MyApplication.setCurrentActivity(this);

		// KAKAOTALK - Initialize current session [kakaotalk]
		kakaotalkInit();

		// Lifts all StrictMode thread checks for the main thread, so disk or network work done on
		// it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		AppUtil.visitCount(this);

		// Seeds isDynamicLink with N on the first run; onResume sets it to Y once it consumes a
		// dynamic link.
		if ("".equals(AppUtil.GetSharedPreferences(this, "isDynamicLink"))) {
			AppUtil.SetSharedPreferences(this, "isDynamicLink", "N");
		}

		/* firebase dynamic link */
		Intent intent = getIntent();
		// A launch URI with a non-empty web_url query parameter opens that page and ends onCreate.
		// Otherwise the push extra or the site root is loaded.
		Uri linkData = intent.getData();
		if (linkData != null) {
			String webUrl = linkData.getQueryParameter("web_url");
			String type = linkData.getQueryParameter("type");
			if (webUrl != null && !"".equals(webUrl)) {
				String strData = linkData.toString();
				String []dataArray = strData.split("web_url=");
				if (dataArray.length == 2) {
					webUrl = dataArray[1];
				}

				// Absolute http or https links are used as given; anything else is treated as a
				// path and prefixed with the site URL. A type parameter, when present, is appended
				// as &type=.
				if (isWebUrl(webUrl)) {
					if (type != null) {
						targetUrl = webUrl + "&type=" + type;
					} else {
						targetUrl = webUrl;
					}
				} else {
					if (type != null) {
						targetUrl = AppUtil.getSiteUrl(this) + webUrl + "&type=" + type;
					} else {
						targetUrl = AppUtil.getSiteUrl(this) + webUrl;
					}
				}

				// A link opens only the app's own site, whose pages use the app's bridge.
				if (!AppUtil.isSiteUrl(this, targetUrl)) targetUrl = AppUtil.getSiteUrl(this);
				loadUrl(targetUrl);

				// Returning here keeps the push extra below from overriding the deep link.
				return;
			}


		}

		/* notice push */
		targetUrl = intent.getStringExtra("target_url");
		// Push taps deliver target_url as an extra. Only http or https values are loaded; anything
		// else falls back to the site root.
		if (targetUrl != null && !"".equals(targetUrl) && isWebUrl(targetUrl)) {
			loadUrl(targetUrl);
		} else {
			loadUrl(AppUtil.getSiteUrl(this));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Makes sure a push token is saved. The value cached under new_token is reused; otherwise the
	 * current token is fetched from FirebaseInstanceId, which can be null before registration
	 * finishes. AppUtil.saveToken receives mode 0 in both paths.
	 */
	public void setMain() {

		/* new token */
		String new_token = AppUtil.GetSharedPreferences(this, "new_token");
		if (new_token == null || "".equals(new_token)) {
			new_token = FirebaseInstanceId.getInstance().getToken();

			if (new_token != null && !"".equals(new_token)) {
				AppUtil.saveToken(this, new_token, 0);
			}

		} else {
			AppUtil.saveToken(this, new_token, 0);
		}

		// Logs only whether a token exists, never its value.
		AppUtil.PrintLogInfo("=================> Firebase Token: " + ((new_token == null || "".equals(new_token)) ? "none" : "received"));

	}

	/**
	 * Listens for two app-defined actions: token_refresh saves the token in the extra, and
	 * send_web forwards a notice number to the page's checkOnNotice function. onDestroy
	 * unregisters this receiver through unregisterTokenReceiver.
	 */
	private void registerTokenReceiver() {
		tokenReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				/* 토큰 갱신 방송 수신 */
				if("kr.or.talterel.token_refresh".equals(action)) {

					String new_token = intent.getStringExtra("token");
					if (new_token != null && !"".equals(new_token)) {
						AppUtil.saveToken(MainWeb.this, new_token, 0);
					}
				} else if ("kr.or.talterel.send_web".equals(action)) {

					/* 공지사항 유알엘 새로고침 (웹) */
					String custom_no = intent.getStringExtra("CustomNo");
					// 자바스크립트 문자열 안에 넣으므로 역슬래시와 따옴표를 이스케이프
					String safe_no = String.valueOf(custom_no).replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes are doubled before quotes are escaped. In the other order, the
					// backslash added before each quote would itself be doubled and the quote
					// would end the string. Example: a'b becomes a\'b. A missing extra becomes the
					// text null through String.valueOf.
					webView.loadUrl("javascript:if (typeof checkOnNotice === 'function') checkOnNotice('" + safe_no + "');");
				}
			}
		};

		// 방송받을 동작(action) 설정
		IntentFilter filter = new IntentFilter();
		filter.addAction("kr.or.talterel.token_refresh");
		filter.addAction("kr.or.talterel.send_web");

		// Only senders holding the app's signature permission (the app itself) reach this receiver.
		registerReceiver(tokenReceiver, filter, "kr.or.talterel.permission.BROADCAST", null);

	}

	/**
	 * No typeof guard is used here, so the page is expected to define resultConnection; it
	 * receives the literal connected or notconnected.
	 */
	public void callConnection(boolean isOn) {
		if (isOn) {
			webView.loadUrl("javascript: resultConnection('connected')");
		} else {
			webView.loadUrl("javascript: resultConnection('notconnected')");
		}
	}

	/**
	 * Logs an address as a SELECT_CONTENT analytics event keyed by the device UUID, with content
	 * type URL. savePageInfo calls it for every page it records.
	 */
	public void writeFirebaseLog(String address) {

		DeviceInfo deviceInfo = new DeviceInfo(this);

		Bundle firebaseParam = new Bundle();
		firebaseParam.putString(FirebaseAnalytics.Param.ITEM_ID, deviceInfo.getDeviceUuid().toString());
		firebaseParam.putString(FirebaseAnalytics.Param.ITEM_NAME, address);
		firebaseParam.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "URL");

		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseParam);

	}

    /* IMAGE, BANNER DOWNLOAD, REPLACE */
    private void loadLatestBanner() {

	    // Runs only when the ChangeBanner setting is Y; the request sends the app number as a
	    // multipart text field.
	    if (!"Y".equals(AppUtil.getMyData(this, "ChangeBanner"))) return;

        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);

        String sno = getString(R.string.app_number);
        RequestBody snoBody = RequestBody.create(MediaType.parse("multipart/form-data"), sno);

        Call<ReceiveData> call = service.selectLatestImage(snoBody);
        call.enqueue(new Callback<ReceiveData>() {

            @Override
            public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {

                // Set-Cookie headers from the API response are handed to
                // AppUtil.setCookieDataFromApi before the body is read. The checkApp,
                // admin-device, push and goods calls repeat this step; the file downloads do not.
                if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
                    AppUtil.setCookieDataFromApi(MainWeb.this, response.headers().values("Set-Cookie"));
                }

                ReceiveData receive = response.body();

                // Info slots: 0 is the splash image URL, 1 the banner URL and 2 the banner link.
                // An empty splash or banner slot clears the matching preference, so the old image
                // is no longer referenced.
                if (receive != null) {
                    if ("Y".equals(receive.getResult())) {

                        String []banners = new String[2];

                        // bannerCount drops to 1 when there is no banner URL, which keeps
                        // downloadBanners from reading banners[1], left null in that case.
                        int bannerCount = 2;
                        String splashData = receive.getInfo(0);
                        if (splashData == null || "".equals(splashData)) {
                            splashData = "";
                            banners[0] = splashData;
                            AppUtil.SetSharedPreferences(MainWeb.this, "Splash", "");
                        } else {
                            banners[0] = splashData;

                        }

                        String bannerData = receive.getInfo(1);
                        String linkData = receive.getInfo(2);

                        // An empty link falls back to the site URL before it is stored as
                        // Banner_link.
                        if (linkData == null || "".equals(linkData)) {
                            linkData = AppUtil.getSiteUrl(MainWeb.this);
                        }

                        AppUtil.SetSharedPreferences(MainWeb.this, "Banner_link", linkData);

                        if (bannerData == null || "".equals(bannerData)) {
                            AppUtil.SetSharedPreferences(MainWeb.this, "Banner", "");

                            bannerCount = 1;

                        } else {
                            banners[1] = bannerData;

                        }

                        // Downloads run one after another, starting at the splash slot.
                        downloadBanners(banners, 0, bannerCount);

                    }
                }
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                AppUtil.PrintLogInfo("ImagesResourceCheck error:" + t.getMessage());
            }
        });
    }

    /**
     * Handles banners[index], then recurses to index+1 from the response or failure callback. At
     * most one download is in flight, and a failure does not stop the chain, which ends when index
     * reaches count. Example with count 2 and an empty splash: index 0 is skipped at once, then
     * index 1 stores the Banner path and fetches the file unless it already exists.
     */
    private void downloadBanners( final String []banners, final int index, final int count ) {

        if ( index >= count ) return;

        if ("".equals(banners[index])) {
            downloadBanners(banners, index+1, count);
            return;
        }

        // The local name is what AppUtil.GetFilename gives for the URL, so an unchanged URL maps
        // to the same cached file.
        final String fileName = AppUtil.GetFilename(banners[index]);

        if (index == 0) {
            // The preference points at the local file before the download finishes. An existing
            // file with the same name is reused instead of fetched again.
            AppUtil.SetSharedPreferences(MainWeb.this, "Splash", getFilesDir().toString() + "/" + fileName);

            File logoFile = new File(getFilesDir(), fileName);
            if (logoFile.exists()) {
                downloadBanners(banners, index+1, count);
                return;
            }
        } else {
            AppUtil.SetSharedPreferences(MainWeb.this, "Banner", getFilesDir().toString() + "/" + fileName);
            File bannerFile = new File(getFilesDir(), fileName);
            // The banner is the last slot, so returning here ends the chain.
            if (bannerFile.exists()) return;
        }

        /* logo download */
        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory(this);

        ServiceAPI apiService = retrofitServiceFactory.createService(ServiceAPI.class);
        Call<ResponseBody> callDownload = apiService.downloadUrl(banners[index]);
        callDownload.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null) {
                    if (response.body() != null) {

                        try {
                            File file = new File(getFilesDir(), fileName);

                            // The whole body is read into memory and written to the file. Write
                            // errors are only logged, and the chain still advances.
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(response.body().bytes());
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                downloadBanners(banners, index+1, count);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadBanners(banners, index+1, count);
            }
        });

    }

	/**
	 * When FabMenu is Y, hides the floating menu while the soft keyboard is open, checked on every
	 * global layout of the web view.
	 */
	private void setupFabAutoHide() {

		// Enable Keyboard Detection
		if ("Y".equals(AppUtil.getMyData(this, "FabMenu"))) {
			webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					Rect r = new Rect();
					webView.getWindowVisibleDisplayFrame(r);
					int screenHeight = webView.getRootView().getHeight();

					// r.bottom is the position above soft keypad or device button.
					// if keypad is shown, the r.bottom is smaller than that before.
					int keypadHeight = screenHeight - (r.bottom - r.top);

					// Example: a root height of 2000 px with a visible frame from 0 to 1200 px
					// gives 800 px, above the 100 dp threshold converted to px, so the menu is
					// hidden. With no keyboard, only system bars make up the difference.
					if (keypadHeight > AppUtil.GetPx(MainWeb.this, 100)) {
						// keyboard is opened
						fabMenu.setVisibility(View.GONE);
					} else {
						fabMenu.setVisibility(View.VISIBLE);
					}


				}
			});
		}
	}

	/**
	 * Skips unregistering when no receiver was created.
	 */
	private void unregisterTokenReceiver() {
		if(tokenReceiver != null) {
			unregisterReceiver(tokenReceiver);
		}
	}

	/* 버전 체크 */
	private void checkAppStatus() {

		/* Check delay */
		delayedRunnable = new Runnable() {
			@Override
			public void run() {

				// Runs after delayTime milliseconds and reports this install to the server through
				// checkApp. It sends the app number, device UUID, package name, the signing
				// certificate's subject fields, installer package, first install time, language
				// and site URL. The runnable is stored so onDestroy can remove it if the activity
				// ends first.
				new AsyncTask<Integer, Void, Void>() {

					private String appId = "kr.or.talterel";
					private String packageName = null;
					private String certInfo = null;
					private String installer = null;
					private String installDate = null;

					// Runs from onPreExecute on the main thread, so the fields are filled before
					// doInBackground reads them. A missing package or an unreadable certificate
					// leaves the affected fields null; installer is sent as an empty string when
					// null.
					private void loadPackageInfo() {
						//패키지명은 현재 패키지명
						final PackageManager pm = getPackageManager();
						packageName = getPackageName();
						try {
							installer = pm.getInstallerPackageName(packageName);
							installDate = AppUtil.GetDateTime(pm.getPackageInfo(packageName, 0).firstInstallTime, "yyyyMMddHHmmss");
							PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
							Signature[] signatures = info.signatures;
							// Only the first signature is read.
							ByteArrayInputStream input = new ByteArrayInputStream(signatures[0].toByteArray());

							try {
								CertificateFactory certFactory = CertificateFactory.getInstance("X509");
								X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(input);
								X500Principal subjectPrincipal = x509Cert.getSubjectX500Principal();

								StringBuffer certBuffer = new StringBuffer();
								// Keeps only the CN, O and OU parts of the subject, joined with
								// comma and space in their order of appearance. Example: CN=App,
								// OU=Dev, O=Org, L=City, C=KR gives CN=App, OU=Dev, O=Org.
								for(String subjectInfo : subjectPrincipal.getName("RFC1779").split(", ")) {
									if(subjectInfo.startsWith("CN=") || subjectInfo.startsWith("O=") || subjectInfo.startsWith("OU=")) {
										if(certBuffer.length() > 0) {
											certBuffer.append(", ");
										}
										certBuffer.append(subjectInfo.trim());
									}
								}

								certInfo = certBuffer.toString();
							} catch (CertificateException e) {
								e.printStackTrace();
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPreExecute() {
						loadPackageInfo();
					}

					@Override
					protected Void doInBackground(Integer... params) {

						// The call is enqueued rather than executed, so the background thread only
						// builds it. The answer arrives later on Retrofit's callback.
						DeviceInfo deviceInfo = new DeviceInfo(MainWeb.this);
						String uuid = deviceInfo.getDeviceUuid().toString();
						String cln_no = getString(R.string.app_number);
						String lang = Locale.getDefault().getLanguage();
						String site = AppUtil.getSiteUrl(MainWeb.this);

						RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory(MainWeb.this);
						ServiceAPI service = retrofitServiceFactory.createService(ServiceAPI.class);

						Call<checkAppData> call = service.checkApp( cln_no, uuid, appId, packageName, certInfo
                                                     ,installer==null?"":installer, installDate, "1", lang, site);
						call.enqueue(new Callback<checkAppData>() {

							@Override
							public void onResponse(Call<checkAppData> call, Response<checkAppData> response) {

								if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
									AppUtil.setCookieDataFromApi(MainWeb.this, response.headers().values("Set-Cookie"));
								}

								if (response != null) {
									if (response.body() != null) {

										checkAppData appStatus = response.body();
										// Only a result of complete with action Y shows the
										// non-cancellable message whose button finishes the
										// activity. Any other answer, an empty body or a network
										// failure lets the app keep running.
										if (appStatus!= null && "complete".equals(appStatus.getResult())) {

											String action = appStatus.getAction();
											if (action != null && "Y".equals(action)) {

												String msg = appStatus.getMessage();
												MaterialDialog.SingleButtonCallback singleListener = new MaterialDialog.SingleButtonCallback() {

													@Override
													public void onClick(MaterialDialog dialog, DialogAction which) {
														finish();
													}
												};

												dialogHelper.alertMessage_notcancel(msg, singleListener);

											}
										}
									}
								}
							}

							@Override
							public void onFailure(Call<checkAppData> call, Throwable t) {

								AppUtil.PrintLogInfo(t.getMessage());

							}
						});

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}

				}.execute();

			}
		};

		// after delay
		handler.postDelayed(delayedRunnable, delayTime);

	}


	/* 관리자 기기 여부 확인 */
	private void checkAdminDevice() {

		// Asks the server whether this device UUID is an admin device for the app number. It
		// stores IsClientAdmin as Y or N and ClientAdminID from the message.
		ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);

        String sno = getString(R.string.app_number);
        RequestBody snoBody = RequestBody.create(MediaType.parse("multipart/form-data"), sno);

		DeviceInfo deviceInfo = new DeviceInfo(this);
		String uuid = deviceInfo.getDeviceUuid().toString();
        RequestBody uuidBody = RequestBody.create(MediaType.parse("multipart/form-data"), uuid);

		Call<ReceiveDataMessage> call = service.checkAdminDevice(snoBody, uuidBody);
		call.enqueue(new Callback<ReceiveDataMessage>() {

			@Override
			public void onResponse(Call<ReceiveDataMessage> call, Response<ReceiveDataMessage> response) {

				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					AppUtil.setCookieDataFromApi(MainWeb.this, response.headers().values("Set-Cookie"));
				}

				ReceiveDataMessage receive = response.body();
				if (receive != null) {
                    if ("Y".equals(receive.getResult())) {
                        AppUtil.SetSharedPreferences(MainWeb.this, "IsClientAdmin", "Y");
                    } else {
                        AppUtil.SetSharedPreferences(MainWeb.this, "IsClientAdmin", "N");
                    }

                    AppUtil.SetSharedPreferences(MainWeb.this, "ClientAdminID", receive.getMessage());

				}

                // The banner refresh is chained here and runs after any response, including one
                // with no body, but not after a network failure.
                loadLatestBanner();	/* image banner download */

			}

			@Override
			public void onFailure(Call<ReceiveDataMessage> call, Throwable t) {
				AppUtil.PrintLogInfo("CheckAdminDevice error:" + t.getMessage());
			}
		});
	}

	/**
	 * Acts on whichever MyWebView holds focus. With history, it goes back; without history, a view
	 * tagged above 0 is closed through window.close, while the main view asks to quit through
	 * AppFinish. Returns true on every path, and does nothing when focus is on another view.
	 */
	public boolean goBack() {

		View view = getCurrentFocus();
		if (view != null && view instanceof MyWebView) {
			WebView webview = (MyWebView)getCurrentFocus();
			// Tags hold integers and are read back through their string form.
			int wv_tag = Integer.valueOf(webview.getTag().toString());

			if (webview.canGoBack()) {
			    if (checkLogin()) {
			        return true;
                }
				webview.goBack();
			} else {
				if (wv_tag > 0) {
					webview.loadUrl("javascript:self.close()");
				} else {
					AppFinish();
				}
			}
		}

		return true;

	}

	public void goHome() {

		String url_home = AppUtil.getSiteUrl(this);
		loadUrl(url_home);

	}

	/**
	 * Goes back only when the focused view is the main one (tag 0) and has history; in a popup or
	 * at the start of history it does nothing.
	 */
	public void goBackScript(int wv_tag) {

		View view = getCurrentFocus();
		if (view != null && view instanceof MyWebView) {

			WebView webview = (MyWebView)getCurrentFocus();
			int currentTag = Integer.valueOf(webview.getTag().toString());
			if (currentTag == 0) {
				if (webview.canGoBack()) {
				    if (checkLogin()) return;

					webview.goBack();
				}
			}
		}
	}

	/**
	 * Moves forward in the view the chrome client reports as main, not in the focused view.
	 */
	public void goNextScript() {

		WebView webview = chromeClient.getMainWebView();
		if (webview.canGoForward()) {
			webview.goForward();
		}
	}


	/**
	 * Reloads through script in the main view, so a popup in focus is not reloaded.
	 */
	public void goReload() {
		webView.loadUrl("javascript:document.location.reload();");
	}

	/**
	 * Finds the layout views; wires pull-to-refresh, the floating menu, the bottom layer and the
	 * navigation; and ends by scheduling checkAppStatus. It also assigns webView.
	 */
	public void setControl() {

		dialogHelper = new AlertDialogHelper(this);

		progressBar = (ProgressBar)findViewById(R.id.pro);

		if ("Y".equals(AppUtil.getMyData(this, "HideProgressBar"))) progressBar.setVisibility(View.GONE);

		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

		// GestureUI values 1, 3 and Y allow pull-to-refresh, while setWebView attaches swipe
		// gestures for 1, 2 and Y. So 1 and Y get both, 2 only swipes, 3 only refresh, and 4 and N
		// neither.
		scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {

				// Refresh is re-enabled only at scroll position 0, so pulling down in the middle
				// of a page scrolls instead of refreshing.
				if (webView.getScrollY() == 0) {
					if ("1".equals(AppUtil.getMyData(MainWeb.this, "GestureUI")) || "3".equals(AppUtil.getMyData(MainWeb.this, "GestureUI")) || "Y".equals(AppUtil.getMyData(MainWeb.this, "GestureUI")))
						swipeRefresh.setEnabled(true);	//swipeRefresh 가능
				} else {
					swipeRefresh.setEnabled(false);	//swipeRefresh 방지
				}

			}
		};
		swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
		webView = (MyWebView)findViewById(R.id.webView);
		// Starts the main view with no history or cache, and tags it 0 so goBack treats it as the
		// root window, which quits the app rather than closes.
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearView();
		webViews.add(webView);
		webView.setTag(0);	//tag
		// Focus matters because goBack and goBackScript act on the focused view.
		webView.requestFocus();

		if ("4".equals(AppUtil.getMyData(this, "GestureUI")) || "2".equals(AppUtil.getMyData(this, "GestureUI")) || "N".equals(AppUtil.getMyData(this, "GestureUI")))
			swipeRefresh.setEnabled(false);	//swipeRefresh 방지

		// 스와이프 시 발동할 스레드 처리.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// The mode is checked again at refresh time; in other modes the callback only
				// stops the spinner.
				if ("1".equals(AppUtil.getMyData(MainWeb.this, "GestureUI")) || "3".equals(AppUtil.getMyData(MainWeb.this, "GestureUI")) || "Y".equals(AppUtil.getMyData(MainWeb.this, "GestureUI"))) {
					goReload();
				}

				// 자신의 새로고침 처리.
				swipeRefresh.setRefreshing(false);
			}
		});

		final LinearLayout layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
		LinearLayout lineLayoutBottom = (LinearLayout)findViewById(R.id.layout_line_bottom);
		LinearLayout adLayoutTop = (LinearLayout)findViewById(R.id.layout_admob_top);

		// Fixed values returned by getVersionCode and getVersionName.
		versionCode = String.valueOf(107);
		versionName = "1.1";

		dimmLayout = (LinearLayout)findViewById(R.id.layoutDimm);
		// Tapping the dimmed backdrop collapses the floating menu; the menu's update listener
		// shows and hides that backdrop.
		dimmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fabMenu.collapse();
			}
		});

		popupLayer = (ViewGroup)findViewById(R.id.layerPopup);		//하단 메뉴

		//float menu
		fabMenu = (FloatingActionsMenu)findViewById(R.id.fab_menu);

		if (!"Y".equals(AppUtil.getMyData(this, "FabMenu")))
			fabMenu.setVisibility(View.GONE);

		fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				dimmLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMenuCollapsed() {
				dimmLayout.setVisibility(View.GONE);
			}
		});

		menuPrev = (ImageView)findViewById(R.id.menu_prev);
		menuNext = (ImageView)findViewById(R.id.menu_next);
		ImageView menuHome = (ImageView)findViewById(R.id.menu_home);
		ImageView menuRefresh = (ImageView)findViewById(R.id.menu_refresh);
		ImageView menuExit = (ImageView)findViewById(R.id.menu_exit);

		// Each bottom-layer button performs its action and then hides the layer through
		// downToBottom.
		menuPrev.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goBack();

				downToBottom();
			}
		});

		menuNext.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goNextScript();

				downToBottom();

			}
		});

		menuHome.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goHome();

				downToBottom();

			}
		});

		menuRefresh.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goReload();

				downToBottom();

			}
		});

		menuExit.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppFinish();

				downToBottom();

			}
		});


		BottomNavigationView navigation = (BottomNavigationView)findViewById(R.id.bottom_navigation_view);

		// Unless BottomMenu is Y, both divider lines and the navigation bar are hidden; the
		// listener below is attached either way.
		if (!"Y".equals(AppUtil.getMyData(this, "BottomMenu"))) {
			LinearLayout lineLayout = (LinearLayout)findViewById(R.id.layout_line);
			lineLayout.setVisibility(View.GONE);

			lineLayoutBottom.setVisibility(View.GONE);

			navigation.setVisibility(View.GONE);
		}

		// 하단 메뉴와 플로팅 버튼: 메뉴 -> 하단 레이어, 더보기 -> 더보기 메뉴
		navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				// The menu item opens the bottom layer; any other item opens the more menu.
				if (item.getItemId() == R.id.nav_menu) upToBottom(); else viewMoreMenu();
				return true;
			}
		});

		View.OnClickListener fabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabMenu.collapse();
				// The floating menu collapses first; fab_bottom then opens the bottom layer, and
				// every other button given this listener opens the more menu.
				if (v.getId() == R.id.fab_bottom) upToBottom(); else viewMoreMenu();
			}
		};
		findViewById(R.id.fab_bottom).setOnClickListener(fabListener);
		findViewById(R.id.fab_more).setOnClickListener(fabListener);

		/* 5~14초 사이의 임의 지연 */
		delayTime = ((int)(Math.random() * 10.0) + 5) * 1000;
		// Example: a Math.random() value of 0.37 gives (3 + 5) * 1000 = 8000 ms; the full range is
		// 5000 to 14000 ms.
		AppUtil.PrintLogInfo("delayTime: " + String.valueOf(delayTime));

		checkAppStatus();

	}

	/**
	 * Plays the slide-down animation, hides the layer at once, and cancels any pending auto-hide
	 * so it cannot run later.
	 */
	public void downToBottom() {
		Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
		popupLayer.startAnimation(bottomDown);
		popupLayer.setVisibility(View.GONE);

		handler.removeCallbacks(hideBottomRunnable);
	}

	/**
	 * Before showing the layer, sets the arrow icons from the main view's history. Prev is active
	 * when the current index is above 0, and next when it is below size minus 1. Example: size 3
	 * at index 0 shows a disabled prev and an active next. The layer hides itself after 5000 ms
	 * unless downToBottom runs first.
	 */
	public void upToBottom() {

		WebBackForwardList backForwardList = webView.copyBackForwardList();
		int currentPosition = backForwardList.getCurrentIndex();
		if (currentPosition > 0) {
			menuPrev.setImageDrawable(getResources().getDrawable(R.drawable.mnu_prev));
		} else {
			menuPrev.setImageDrawable(getResources().getDrawable(R.drawable.mnu_prev_un));
		}

		if (currentPosition < backForwardList.getSize() - 1) {
			menuNext.setImageDrawable(getResources().getDrawable(R.drawable.mnu_next));
		} else {
			menuNext.setImageDrawable(getResources().getDrawable(R.drawable.mnu_next_un));
		}

		Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		popupLayer.startAnimation(bottomUp);
		popupLayer.setVisibility(View.VISIBLE);

		/* for 5 sec => time check */
		hideBottomRunnable = new Runnable() {
			@Override
			public void run() {
				downToBottom();
			}
		};
		handler.postDelayed(hideBottomRunnable, 5000);
	}

	//앱 설정
	public void appSetting() {
		// When AllPushReceiveList is Y, opens the notice screen for request 102, whose OK result
		// loads the returned link; otherwise AppUtil.AlertPush is shown.
		if ("Y".equals(AppUtil.getMyData(this, "AllPushReceiveList"))) {
			Intent i = new Intent(this, NoticeMain.class);
			startActivityForResult(i, 102);
		} else {
			AppUtil.AlertPush(this);
		}
	}

	public void appSettingGo() {
		//알림 설정
		Intent i = new Intent(this, NoticeMain.class);
		startActivityForResult(i, 102);
	}

	/**
	 * Asks before quitting; only the dialog's button finishes the activity.
	 */
	public void AppFinish(){

		View.OnClickListener singleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};

		dialogHelper.alertMessageWithImage(R.string.notice_title, getString(R.string.message_finish), singleListener, R.layout.image_dialog);

	}

	/**
	 * Configures the main view's settings, cookies, clients, JavaScript bridge, download handling
	 * and optional swipe gestures. Both clients receive the progressBar that setControl found.
	 */
	public void setWebView() {

		String userAgent = webView.getSettings().getUserAgentString();
		// The suffix lets page scripts and the server tell requests from this app apart from a
		// plain browser.
		webView.getSettings().setUserAgentString(userAgent + " APPMAKE-ANDROID");

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		} else {
			// From Lollipop, third-party cookies are enabled per view. Older versions use
			// CookieSyncManager, which onPause and onResume stop and start.
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 웹컨텐츠 디버깅 설정
			boolean isDebug = AppUtil.isWebviewDebug();
			// Content debugging follows AppUtil.isWebviewDebug.
			WebView.setWebContentsDebuggingEnabled(isDebug);
		}

		// 캐쉬 설정
        webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With multiple-window support on, window.open requests are passed to the chrome client
		// instead of loading in place. goBack closes views whose tag is above 0.
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);		// 자바스크립트 사용
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setBuiltInZoomControls(true);    // 줌 컨트롤 허용
		webView.getSettings().setDisplayZoomControls(false);    // 줌 아이콘 제거
		webView.getSettings().setSupportZoom(true);  // 확대 축소 허용

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);	//video 자동재생

		File storageDir = getCacheDir();
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		webView.getSettings().setAppCachePath(storageDir.getPath());
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setAllowContentAccess(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Fixes text zoom at 100 percent, so the system font scale does not resize page text.
			webView.getSettings().setTextZoom(100);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets some insecure subresources load on secure pages, as older
			// WebViews did.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webViewClient = new BrowserWebViewClient(this, progressBar);
		webView.setWebViewClient(webViewClient);

		JavascriptBridge jsBridge = new JavascriptBridge(MainWeb.this, webView);
		// Page scripts reach JavascriptBridge as window.android.
		webView.addJavascriptInterface(jsBridge, "android");

		chromeClient = new BrowserChromeClient(this, webView, progressBar, 0);
		webView.setWebChromeClient(chromeClient);

		setWebviewDownload();	//webview 다운로드

		/* 햅틱 피드백 끄기 */
		webView.setHapticFeedbackEnabled(false);

		if ("1".equals(AppUtil.getMyData(this, "GestureUI")) || "2".equals(AppUtil.getMyData(this, "GestureUI")) || "Y".equals(AppUtil.getMyData(this, "GestureUI"))) {
			SwipeGestureListener swipeGestureListener = new SwipeGestureListener(this);
			final GestureDetector gestureDetector = new GestureDetector(this, swipeGestureListener);
			webView.setGestureDetector(gestureDetector);
		}

	}

	/**
	 * Always loads into the main view; javascript: URLs passed here run in its current page.
	 */
	public void loadUrl(String value) {
		webView.loadUrl(value);
	}

	private boolean isWebUrl(String value) {
		String scheme = Uri.parse(value.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Records the current title and URL for bookmarks and logs the URL to analytics.
	 */
	public void savePageInfo(String title, String url) {

		pageInfo[0] = title;
		pageInfo[1] = url;

		writeFirebaseLog(url);	//firebase log

	}

	/**
	 * Loads the stored bookmarks, seeding slot 1 with Home and the site URL when there are none,
	 * then shows them in a dialog. Tapping an entry loads it in the main view and closes the
	 * dialog. The edit button asks for a title prefilled with the current page title.
	 */
	public void openBookmark() {

		bookmarks = getListBookmark();
		if (bookmarks.size() == 0) {
			SelectionState bookmark = new SelectionState();
			bookmark.no = 1;
			bookmark.strValue[0] = "Home";
			bookmark.strValue[1] = AppUtil.getSiteUrl(MainWeb.this);
			bookmarks.add(bookmark);

			AppUtil.SetSharedPreferences(MainWeb.this, "bm_title_1", "Home");
			AppUtil.SetSharedPreferences(MainWeb.this, "bm_url_1", bookmark.strValue[1]);

		}

		bookmarkAdapter = new BookmarkAdapter(MainWeb.this, bookmarks, new BookmarkAdapter.ItemClickListener() {
			@Override
			public void onItemClick(SelectionState item) {

				webView.loadUrl(item.strValue[1]);

				bookmarkDialog.dismiss();

			}

		});

		/* 북마크 제목 입력 */
		MaterialDialog.SingleButtonCallback editorListener = new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialogHelper.alertMessage_input(getString(R.string.bookmark_title), pageInfo[0]);
			}

		};

		MaterialDialog.SingleButtonCallback cancelListener = new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		};

		bookmarkDialog = dialogHelper.alertMessage(bookmarkAdapter, editorListener, cancelListener);

	}

	public ValueCallback<Uri[]> getFilePathCallback() {
		return  filePathCallback;
	}

	public void setUploadMessage(ValueCallback<Uri> value) {
		uploadMessage = value;
	}

	public void setFilePathCallback(ValueCallback<Uri[]> value) {
		filePathCallback = value;
	}

	/**
	 * Answers the pending chooser with null, which the WebView treats as a cancel, and clears it.
	 * filePathCallback must be set when this is called.
	 */
	public void setFilePathCallbackNull() {

		filePathCallback.onReceiveValue(null);
		filePathCallback = null;
	}

	public void setCameraPhotoPath(String value) {
		cameraPhotoPath = value;
	}

	public void setVideoPath(String value) {
		videoPath = value;
	}

	public String getCameraPhotoPath() {
		return cameraPhotoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setAnimation(String value) {
		animation = value;
	}

	public String getAnimation() {
		return animation;
	}

	public void setFileType(String value) {
		fileType = value;
	}

	public void setCaptureType(int value) {
		captureType = value;
	}

	/**
	 * Routes downloads by URL form: data: URLs are decoded and saved here, blob: URLs are handed
	 * to the page, and anything else goes to the system DownloadManager.
	 */
	public void setWebviewDownload() {

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				if (url.startsWith("data:")) {

					createAndSaveFileFromBase64Url(url);

					return;

				} else if (url.startsWith("blob:")) {

					// A blob URL can only be read inside the page, so it is passed to the page's
					// app_send function.
					getBase64StringFromBlobUrl(url);

					return;

				} else {

					MimeTypeMap.getSingleton();

					/* download */
					DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

					Uri uri;
					String fileName = url;

					uri = Uri.parse(url);

					String segment = uri.getLastPathSegment();
					// The lower-cased copy is used only to find filename=; the name itself is cut
					// from the original so that its case survives.
					String value = contentDisposition.toLowerCase();

					// Example: attachment; filename="Report%20A.pdf" yields "Report%20A.pdf" after
					// the 9-character key. There is no later semicolon, the quotes are removed,
					// and URL-decoding gives Report A.pdf. A semicolon after the name, as in
					// filename=a.txt; size=3, cuts it to a.txt. Without filename=, the URL's last
					// path segment is used.
					int index = value.lastIndexOf("filename=");
					if (index >= 0) {
						value = contentDisposition.substring(index + 9);
						index = value.lastIndexOf(";");
						if (index > 0) {
							value = value.substring(0, index);
						}
					} else {
						value = segment;
					}

					value = value.replaceAll("\"", "");

					// If decoding fails, the undecoded name is kept.
					try {
						value = URLDecoder.decode(value, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					/* extension */
					int extStart = value.lastIndexOf(".") + 1;
					String fileExt = value.substring(extStart, value.length());
					if (fileExt != null) {
						fileExt = fileExt.toLowerCase();
					}

					if (url != null) {
						fileName = value;
					}

					DownloadManager.Request request = new DownloadManager.Request(uri);
					// The page's cookies are copied onto the request because DownloadManager
					// fetches the file separately from the WebView and would otherwise lack the
					// session.
					request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url)); // important

					request.addRequestHeader("User-Agent", userAgent);
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setTitle(fileName);
					request.setDescription(url);
					request.setMimeType(mimetype);
					// The file is saved under the public Downloads folder with the derived name,
					// and a notification is shown while it runs and after it completes.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

					downloadManager.enqueue(request);

				}


			}
		});

	}


	/* 파일 다운로드 Blob 형식 -> base64 변환 */
	public void getBase64StringFromBlobUrl(String blobUrl) {

		// Only URLs starting with blob reach the page.
		if(blobUrl.startsWith("blob")) {

			webView.loadUrl("javascript: app_send('" + blobUrl + "')");

		}
	}

	/**
	 * Registers the session callback and reopens a saved session if one exists, without starting a
	 * new login; kakaotalkLogin starts a login on demand.
	 */
	public void kakaotalkInit() {

		kakaoCallback = new KakaoSessionCallback();

		Session.getCurrentSession().addCallback(kakaoCallback);
		//only Initialize, not login
		//native app에서 카카오톡으로 로그인을 시도했던 상태에 대해 로그인 처리
		Session.getCurrentSession().checkAndImplicitOpen();

	}

	/* 카카오톡 토큰 값을 가져와서 Server, Web에 전달 */
	public void kakaotalkLogin() {

		// An existing refresh token is passed to the page at once. Otherwise a login with any
		// available method starts, and KakaoSessionCallback reports the outcome.
		String refreshToken = Session.getCurrentSession().getRefreshToken();
		if (refreshToken == null || "".equals(refreshToken)) {

			// 로그인 세션 오픈
			Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainWeb.this);

		} else {

			setRefreshTokenToWeb(refreshToken);	//if it exists.

		}
	}

	/**
	 * Reports a session outcome to the page: a non-empty refresh token goes to
	 * setRefreshTokenInWeb. An opened session without a token, or a failure that carries an
	 * exception, goes to failLoginInApp.
	 */
	public class KakaoSessionCallback implements ISessionCallback {

		@Override
		public void onSessionOpened() {

			String refreshToken = Session.getCurrentSession().getRefreshToken();
			if (refreshToken != null && !"".equals(refreshToken)) {

				setRefreshTokenToWeb(refreshToken);	//Web app code for onRefreshToken

			} else {
				setFailLoginInApp();
			}

		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			if (exception != null) {
				setFailLoginInApp();
			}

		}
	}

	/**
	 * Both page hooks below are wrapped in a typeof check, so pages without them ignore the call.
	 */
	public void setFailLoginInApp() {
		webView.loadUrl("javascript: if (typeof failLoginInApp === 'function') failLoginInApp();");
	}
	public void setRefreshTokenToWeb(String value) {
		webView.loadUrl("javascript: if (typeof setRefreshTokenInWeb === 'function') setRefreshTokenInWeb('" + value + "');");
	}

	/**
	 * Sends a push request built from page values as multipart text fields, plus the app number.
	 * The server result goes back to the page's sendPush_result as an object with no, result and
	 * msg. Network failures are only logged.
	 */
	public void callSendPush(final int cln_no, final String cate, final String is_group, final String group_nos, final String group_ids, final int actor, final String title, final String content, final String moreInfo) {

        RetrofitServiceFactory retrofitFactory = new RetrofitServiceFactory(this);

        ServiceAPI service = retrofitFactory.createService(ServiceAPI.class);

        String sno = getString(R.string.app_number);
        RequestBody sno_body = RequestBody.create(MediaType.parse("multipart/form-data"), sno);
        RequestBody cln_no_body = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(cln_no));
        RequestBody cate_body = RequestBody.create(MediaType.parse("multipart/form-data"), cate);
        RequestBody is_group_body = RequestBody.create(MediaType.parse("multipart/form-data"), is_group);
        RequestBody group_nos_body = RequestBody.create(MediaType.parse("multipart/form-data"), group_nos);
        RequestBody group_ids_body = RequestBody.create(MediaType.parse("multipart/form-data"), group_ids);
        RequestBody actor_body = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(actor));
        RequestBody title_body = RequestBody.create(MediaType.parse("multipart/form-data"), title);
        RequestBody contents_body = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        RequestBody info_body = RequestBody.create(MediaType.parse("multipart/form-data"), moreInfo);

        Call<ReceiveDataMessage> call = service.sendPush4ClientFromJS( sno_body, cln_no_body, cate_body, is_group_body, group_nos_body, group_ids_body, actor_body, title_body, contents_body, info_body );
        call.enqueue(new Callback<ReceiveDataMessage>() {

            @Override
            public void onResponse(Call<ReceiveDataMessage> call, Response<ReceiveDataMessage> response) {

                if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
                    AppUtil.setCookieDataFromApi(MainWeb.this, response.headers().values("Set-Cookie"));
                }

                ReceiveDataMessage receive = response.body();
                if (receive != null) {

                    webView.loadUrl("javascript: if (typeof sendPush_result === 'function') sendPush_result( { 'no' : '" + String.valueOf(cln_no) + "' , 'result' : '" + receive.getResult() + "' , 'msg' : '" + receive.getMessage() + "'" + " } );");

                }
            }

            @Override
            public void onFailure(Call<ReceiveDataMessage> call, Throwable t) {
                AppUtil.PrintLogInfo("CheckAdminDevice error:" + t.getMessage());
            }
        });


    }

    /* 참석반영 이후 화면 처리 */
	public void resultAttendance(final String result, final String msg_title, final String msg, final String param) {

		// The page gets three arguments: result inserted as a raw JavaScript expression, msg_title
		// as a string, and msg joined with param into one string by the + inside the script.
		webView.loadUrl("javascript: if (typeof resultAttendance === 'function') resultAttendance(" + result + ", '" + msg_title + "', '" + msg + "' + '" + param + "')");

	}


	/**
	 * Posts the goods identifiers and member ID with the app number; only the response cookies are
	 * used.
	 */
	public void sendGoodsInfo(String int_id, String ext_id, String api_url, String member_id) {

		RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory(this);

		ServiceAPI service = retrofitServiceFactory.createService(ServiceAPI.class);

		String sno = getString(R.string.app_number);
		RequestBody sno_body = RequestBody.create(MediaType.parse("multipart/form-data"), sno);
		RequestBody member_id_body = RequestBody.create(MediaType.parse("multipart/form-data"), member_id);
		RequestBody int_id_body = RequestBody.create(MediaType.parse("multipart/form-data"), int_id);
		RequestBody ext_id_body = RequestBody.create(MediaType.parse("multipart/form-data"), ext_id);
		RequestBody api_url_body = RequestBody.create(MediaType.parse("multipart/form-data"), api_url);

		Call<ReceiveData> call = service.sendGoodsInfo(sno_body, member_id_body, int_id_body, api_url_body, ext_id_body);
		call.enqueue(new Callback<ReceiveData>() {

			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {

				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					AppUtil.setCookieDataFromApi(MainWeb.this, response.headers().values("Set-Cookie"));
				}

				ReceiveData receive = response.body();
			}

			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				AppUtil.PrintLogInfo("CheckAdminDevice error:" + t.getMessage());
			}
		});
	}

	//공유하기
	public void openShareDialog() {

		// Builds a share list. Row 0 copies the current URL to the clipboard, and later rows are
		// activities that accept plain-text ACTION_SEND. Activities whose names contain clipboard
		// are skipped so the copy action is not listed twice.
		List<String> labelList = new ArrayList<>();
		List<Drawable> iconList = new ArrayList();
		List<String> packageNameList = new ArrayList();
		List<String> classList = new ArrayList();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		PackageManager mPackageManager = getPackageManager();

		//add Copy to clipboard
		labelList.add("Copy to Clipboard");
		iconList.add(getResources().getDrawable(R.drawable.ic_copy));

		for (int i = 0; i < resolveInfo.size(); i++) {
			if (resolveInfo.get(i).activityInfo.name.indexOf("clipboard") >= 0) continue;

			labelList.add(resolveInfo.get(i).loadLabel(mPackageManager).toString());
			iconList.add(resolveInfo.get(i).loadIcon(mPackageManager));
			packageNameList.add(resolveInfo.get(i).activityInfo.applicationInfo.packageName);
			classList.add(resolveInfo.get(i).activityInfo.name);

		}

		ArrayAdapter adapter = new ArrayAdapter<String>(
				this,                        //Context for the activity
				R.layout.list_share,        //Layout to use (create)
				labelList) {

			// Rows reuse convertView with a ViewHolder stored in its tag, so each recycled row is
			// inflated only once.
			ViewHolder holder;

			class ViewHolder {
				ImageView icon;
				TextView title;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final LayoutInflater inflater = (LayoutInflater)getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_share, null);

					holder = new ViewHolder();
					holder.icon = (ImageView)convertView.findViewById(R.id.ivIcon);
					holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}

				holder.title.setText(labelList.get(position));
				holder.icon.setImageDrawable(iconList.get(position));

				return convertView;
			}

		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.share_current_webpage));

		builder.setPositiveButton(getString(R.string.notice_close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// pass a listener that's called when the user selects an item
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String link = webView.getUrl();
				if (which == 0) {
					ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Title", link);
					clipboard.setPrimaryClip(clip);

					AppUtil.showToast(MainWeb.this, getResources().getString(R.string.alert_copy_clipboard));
				} else {

					// The adapter has the copy row in front, so row which maps to index which
					// minus 1 in the package and class lists. Example: row 3 launches entry 2.
					int i = which - 1;

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setComponent(new ComponentName(packageNameList.get(i), classList.get(i)));
					sendIntent.putExtra(Intent.EXTRA_TEXT, link);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}

				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());
		// The 400 by 480 dp size is copied into the window attributes, which are applied after
		// show().
		lp.width = AppUtil.GetPx(this, 400);
		lp.height = AppUtil.GetPx(this, 480);

		dialog.show();
		Window window = dialog.getWindow();
		window.setAttributes(lp);

	}

	/**
	 * Expects a data URL of the form data:type/subtype;base64,payload. The payload after the first
	 * comma is decoded into a file in public Downloads, and the media scanner is told about it. A
	 * notification then opens the file in a viewer. Any exception shows a toast.
	 */
	public void createAndSaveFileFromBase64Url(String url) {

		// The text between the first slash and the first semicolon becomes the extension. Example:
		// data:application/pdf;base64,... gives pdf; a subtype containing spreadsheetml becomes
		// xlsx.
		String filetype = url.substring(url.indexOf("/") + 1, url.indexOf(";"));

		if (filetype.indexOf("spreadsheetml") >= 0) {
			filetype = "xlsx";
		}

		// Names are the current time in milliseconds plus the extension, so repeated downloads get
		// distinct names.
		String filename = System.currentTimeMillis() + "." + filetype;
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
				+ "/" + filename);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			String base64EncodedString = url.substring(url.indexOf(",") + 1);
			byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
			OutputStream os = new FileOutputStream(file);
			os.write(decodedBytes);
			os.close();

			//Tell the media scanner about the new file so that it is
			//immediately available to the user.
			MediaScannerConnection.scanFile(MainWeb.this, new String[]{file.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});

			String mime = url.substring(url.indexOf(":") + 1, url.indexOf("/"));

			Intent viewIntent = new Intent();
			viewIntent.setAction(android.content.Intent.ACTION_VIEW);
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// From Nougat, a file URI cannot be handed to another app, so a FileProvider content
			// URI with a read grant is used instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri contentUri = FileProvider.getUriForFile(this, "kr.or.talterel.fileprovider", file);

				viewIntent.setDataAndType(contentUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(filetype));
				viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				viewIntent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(filetype));
			}

			String channelName = getString(R.string.app_name);
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			// Notification channels are required from Oreo; the app number serves as the channel
			// ID.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_number),
						channelName, NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_number));

			// The request code comes from the current time, so each notification keeps its own
			// one-shot PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(MainWeb.this, (int)System.currentTimeMillis(), viewIntent, PendingIntent.FLAG_ONE_SHOT);

			notificationBuilder.setContentTitle(file.getPath()).setContentText("Download completed !!!")
					.setDefaults(NotificationCompat.DEFAULT_ALL)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setSmallIcon(R.mipmap.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
					.setContentIntent(pendingIntent);

			// Notification ID 0 is reused, so each new download notice replaces the previous one.
			notificationManager.notify(0, notificationBuilder.build());

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error downloading", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates a new fragment on every call; closeBottomView dismisses the most recent one.
	 */
	public void viewMoreMenu() {

		moreMenu = new MoreMenuFragment();
		moreMenu.show(getSupportFragmentManager(), moreMenu.getTag());

	}

	public void isPushYN(final String keys, final String index) {
		webView.loadUrl("javascript: if (typeof isPushYN === 'function') isPushYN( '" + keys + "', '" + index + "' );");
	}

	public void popupMessage(String value) {
		dialogHelper.alertMessage(R.string.notice_title, value);
	}

	/**
	 * isFinish chooses whether the OK button finishes the activity or only closes the dialog.
	 */
	public void alertMessage(String contents, boolean isFinish) {
		MaterialDialog.SingleButtonCallback onOklistener = (isFinish) ? new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				finish();
			}
		} : new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		};

		dialogHelper.alertMessage(contents, onOklistener);
	}

	/**
	 * Reads up to 20 slots numbered from 1 and stops at the first empty URL, so slots must stay
	 * contiguous. Example: with URLs in slots 1 and 2 and none in slot 3, two bookmarks are
	 * returned even if slot 4 is set.
	 */
	public List<SelectionState> getListBookmark() {

		List<SelectionState> lists = new ArrayList<SelectionState>();

		for (int i = 0; i < 20; i++) {

			int no = i + 1;
			String url = AppUtil.GetSharedPreferences(this, "bm_url_" + no);

			if ("".equals(url)) break;

			String title = AppUtil.GetSharedPreferences(this, "bm_title_" + no);

			SelectionState bookmark = new SelectionState();
			bookmark.no = no;
			bookmark.strValue[0] = title;
			bookmark.strValue[1] = url;

			lists.add(bookmark);
		}

		return lists;
	}

	/**
	 * Appends the current page URL from pageInfo[1] with the given title as slot total plus 1,
	 * both in memory and in preferences; at 20 bookmarks nothing is added. The adapter is
	 * refreshed either way, so openBookmark must have created it first.
	 */
	public void addBookmark(String title) {

		int total = bookmarks.size();

		if (total < 20) {
			SelectionState bookmark = new SelectionState();
			bookmark.no = total + 1;
			bookmark.strValue[0] = title;
			bookmark.strValue[1] = pageInfo[1];

			bookmarks.add(bookmark);

			bookmarkAdapter.changeData(bookmarks);

			AppUtil.SetSharedPreferences(this, "bm_title_" + bookmark.no, title);
			AppUtil.SetSharedPreferences(this, "bm_url_" + bookmark.no, pageInfo[1]);

		}

		bookmarkAdapter.notifyDataSetChanged();
	}

	public int getCountMyWebView() {
		return webViews.size();
	}

	public void addMyWebView(MyWebView view) {
		webViews.add(view);
	}

	public MyWebView getMyWebView(int index) {
		return webViews.get(index);
	}

	/**
	 * Removes the views whose tag equals value, then focuses the last view left in the list. Focus
	 * returns to the most recently added remaining window, which goBack then acts on.
	 */
	public void delMyWebView(int value) {

		if (webViews.size() > 0) {
			for (int i = 0; i < webViews.size(); i++) {
				if (Integer.valueOf(webViews.get(i).getTag().toString()) == value) {
					webViews.remove(i);

				}
			}

			webViews.get(webViews.size() - 1).requestFocus();

		}

	}

	/**
	 * Dismisses the fragment created by the last viewMoreMenu call, which must have run first.
	 */
	public void closeBottomView() {
		moreMenu.dismiss();
	}

	public void closeFab() {
		if (fabMenu.isExpanded()) {
			fabMenu.collapse();
		}
	}

	public void finishDialog() {
		finish();
	}

	/**
	 * The back key is routed to goBack; other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!goBack()) {
				return super.onKeyDown(keyCode, event);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles intents delivered to the running activity. A push tap (from=message) loads its
	 * target_url and reports seq_no as received. An ACTION_VIEW URI is either a web_url deep link,
	 * handled as in onCreate, or a return from a payment app.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent == null) {
			return;
		}

		/* notice push */
		if ("message".equals(intent.getStringExtra("from"))) {

			targetUrl = intent.getStringExtra("target_url");
			if (targetUrl != null && !"".equals(targetUrl) && isWebUrl(targetUrl)) {
				loadUrl(targetUrl);
			} else {
				loadUrl(AppUtil.getSiteUrl(this));
			}

			/* update notice list data */
			String seq_no = intent.getStringExtra("seq_no");
			// The notice sequence number is reported through AppUtil.sendReceiveInfo only when
			// present.
			if (seq_no != null && !"".equals(seq_no)) {
				AppUtil.sendReceiveInfo(this, seq_no);
			}

			return;
		}

		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action) == false) {

			return;

		} else {

			Uri uri = intent.getData();

			AppUtil.PrintLogInfo( "================uri" + String.valueOf(uri));

			if (uri != null) {

				String webUrl = uri.getQueryParameter("web_url");
				String type = uri.getQueryParameter("type");
				if (webUrl != null && !"".equals(webUrl)) {

					String strData = uri.toString();
					String []dataArray = strData.split("web_url=");
					if (dataArray.length == 2) {
						webUrl = dataArray[1];
					}

					if (isWebUrl(webUrl)) {
						if (type != null) {
							targetUrl = webUrl + "&type=" + type;
						} else {
							targetUrl = webUrl;
						}
					} else {
						if (type != null) {
							targetUrl = AppUtil.getSiteUrl(this) + webUrl + "&type=" + type;
						} else {
							targetUrl = AppUtil.getSiteUrl(this) + webUrl;
						}
					}

					// A link opens only the app's own site, whose pages use the app's bridge.
					if (!AppUtil.isSiteUrl(this, targetUrl)) targetUrl = AppUtil.getSiteUrl(this);
					loadUrl(targetUrl);

					return;
				}

			}

			if (String.valueOf(uri).startsWith("ISP 커스텀스키마를 넣어주세요")) {

				// ISP 결제가 완료되고 신용카드 앱으로부터 돌아온 경우 처리
				// 결제 후 브라우저가 종료되면서 다시 집계앱이 실행되는데 이때 결제성공여부 파라미터를 확인하여 승인프로세스를 호출한다.
				String payResult = uri.getQueryParameter("result");

				// A result of success runs doPostProcess, cancel runs doCancelProcess, and
				// anything else, including a missing result parameter, runs doNoteProcess.
				if ("success".equals(payResult)) {
					loadUrl("javascript:doPostProcess();");
				} else if ("cancel".equals(payResult)) {
					loadUrl("javascript:doCancelProcess();");
				} else {
					loadUrl("javascript:doNoteProcess();");
				}

			} else if (String.valueOf(uri).startsWith("계좌이체 커스텀스키마를 넣어주세요")) {

				// 계좌이체 결과 처리 필요시 추가..

			} else if (String.valueOf(uri).startsWith("paypin 커스텀스키마를 넣어주세요")) {

				// 가상계좌 결제가 완료되고 신용카드 앱으로부터 돌아온 경우 처리
				// 결제 후 브라우저가 종료되면서 다시 집계앱이 실행되는데 이때 결제성공여부 파라미터를 확인하여 승인프로세스를 호출한다.
				// 승인 프로세스를 진행하지 않는 경우 결제가 취소된다.
				loadUrl("javascript:doPostProcess();");

			} else if (String.valueOf(uri).startsWith("paynow 커스텀스키마를 넣어주세요")) {

				// paynow 결제 수단을 선택한 뒤 paynow사의 결제 수단을 선택하고 승인될 경우 집계앱으로 이동된다.

			}

		}

	}

	/**
	 * Tells the page through checkOnPause while the view is still active, then pauses the WebView.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		// for WebView5, below
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			android.webkit.CookieSyncManager.getInstance().stopSync();
		}

		webView.loadUrl("javascript:if (typeof checkOnPause === 'function') checkOnPause('" + pageParam + "');");

		try {
			// WebView.onPause is looked up and invoked by reflection; any failure is only logged.
			Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resumes the WebView, consumes a pending dynamic link, tells the page through checkOnResume,
	 * and on the first resume only schedules checkAdminDevice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
			Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView, (Object[])null);
		}catch (Exception e) {
			e.printStackTrace();
		}


		//APP ROUT
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(getIntent())
				.addOnSuccessListener(MainWeb.this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						// Get deep link from result (may be null if no link is found)
						Uri deepLink = null;

						if (pendingDynamicLinkData != null) {

							deepLink = pendingDynamicLinkData.getLink();
							// Opened once, and only on the app's own site; later resumes keep the current page.
							if (deepLink != null && AppUtil.isSiteUrl(MainWeb.this, deepLink.toString())) loadUrl(deepLink.toString());
							getIntent().setData(null);

							// Records that a dynamic link was consumed; onCreate seeds this flag
							// with N.
							AppUtil.SetSharedPreferences(MainWeb.this, "isDynamicLink", "Y");
						}

					}
				})
				.addOnFailureListener(MainWeb.this, new OnFailureListener() {

					@Override
					public void onFailure(Exception e) {

						AppUtil.PrintLogInfo("getDynamicLink:onFailure" + e.getMessage());
					}
				});

		// for WebView5, below
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().startSync();
		}

		webView.loadUrl("javascript:if (typeof checkOnResume === 'function') checkOnResume('" + pageParam + "');");

		// The one-second delay applies only once per activity instance; checkAdminDevice then
		// starts the banner refresh.
		if (firstResume) {
			firstResume = false;

			resumeRunnable = new Runnable() {
				@Override
				public void run() {
					// check admin device
					checkAdminDevice();

				}
			};
			handler.postDelayed(resumeRunnable, 1000);

		}

	}

	/**
	 * Removes the pending hide and status-check runnables before the activity goes. It then
	 * unregisters the receiver, the Kakao session callback and the scroll listener added during
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {

		handler.removeCallbacks(hideBottomRunnable); //화면에서 없앤다.
		handler.removeCallbacks(delayedRunnable);

		super.onDestroy();

		// 토큰 갱신 방송을 받을 BroadcastReceiver 등록 해제
		unregisterTokenReceiver();

		// Kakaotalk - Stop tracking for Session
		Session.getCurrentSession().removeCallback(kakaoCallback);

		// 레이아웃에서 뷰 트리 id 감시 안함으로 설정
		swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

	}

    /**
     * Kakao login results are consumed first. Other results are dispatched by request code only on
     * RESULT_OK; for other result codes, only the file chooser (1) and code 201 are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Route the activity result to the Kakaotalk Session.
	    if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
	        return;
        }

        super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (requestCode == 101) {
				targetUrl = data.getStringExtra("target_url");
				if (targetUrl != null && !"".equals(targetUrl)) {
					loadUrl(targetUrl);
				}
			} else if (requestCode == 11) {

				selectedPaths = data.getStringArrayExtra("all_path");

				// The page gets a label: one file shows its name, while several show the first
				// name from AppUtil.GetFilename, the word_included string and the count. Example:
				// three paths give the first name, the word and 3. Backslashes and quotes are
				// escaped for the JavaScript string.
				if (selectedPaths.length > 0) {

					String fileName = AppUtil.GetFilename(selectedPaths[0]);
					String outText = "";
					if (selectedPaths.length != 1) {
						outText = fileName + " " + getString(R.string.word_included) + " " + selectedPaths.length;

					} else {
						outText = fileName;
					}

					webView.loadUrl("javascript:setUploadImage('" + outText.replace("\\", "\\\\").replace("'", "\\'") + "')");
				}

			} else if (requestCode == 13) {

				selectedPaths = data.getStringArrayExtra("all_path");
				// Pickers 13 and 14 only report how many pictures were chosen.
				webView.loadUrl("javascript:setSelectedPicture('" + selectedPaths.length + "')");

			} else if (requestCode == 12) {

				selectedPaths = data.getStringArrayExtra("all_path");

				if (selectedPaths.length > 0) {

					String fileName = AppUtil.GetFilename(selectedPaths[0]);
					String outText = "";
					if (selectedPaths.length != 1) {
						outText = fileName + " " + getString(R.string.word_included) + " " + selectedPaths.length;

					} else {
						outText = fileName;
					}

					webView.loadUrl("javascript:setUploadImage('" + outText.replace("\\", "\\\\").replace("'", "\\'") + "')");
				}

			} else if (requestCode == 14) {	//multi-select viewer
				selectedPaths = data.getStringArrayExtra("all_path");
				webView.loadUrl("javascript:setSelectedPicture('" + selectedPaths.length + "')");

			} else if (requestCode == 15) {	//install APK

				// Request 15 returns from the install-source settings screen; the APK saved by
				// DownloadApk is then offered for install.
				File receivedFile = new File(downloadedApkPath);
				installApk(receivedFile);

			} else if (requestCode == 1) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					if (filePathCallback == null)
						return;

					// From Lollipop, the chooser result is sorted into three cases: no data (a
					// camera capture, answered from the stored capture path), a single data URI,
					// or ClipData for several files. Each case answers filePathCallback once and
					// clears it so a later chooser can start.
					if (data == null || data.getData() == null && data.getClipData() == null) {    // camera image chooser
						Uri[] uris = new Uri[]{getUriFromIntent(data)};
						filePathCallback.onReceiveValue(uris);
						filePathCallback = null;
					} else if (data.getData() != null) {    // single file
						Uri[] uris = new Uri[]{getUriFromIntent(data)};
						filePathCallback.onReceiveValue(uris);
						filePathCallback = null;
					} else if (data.getClipData() != null) {    // multiple files
						ClipData clipData = data.getClipData();
						Uri[] uris = new Uri[clipData.getItemCount()];
						for (int i = 0; i < uris.length; i++) {
							uris[i] = clipData.getItemAt(i).getUri();
						}
						filePathCallback.onReceiveValue(uris);
						filePathCallback = null;
					}
				} else if (requestCode != 201) {
					if (uploadMessage == null)
						return;

					uploadMessage.onReceiveValue(getUriFromIntent(data));
					uploadMessage = null;
				}

			} else if (requestCode == 102) {	//alarm setting

				// The notice screen's result carries the link to open.
				loadUrl(data.getStringExtra("link"));

			}

		} else {
			// A cancelled chooser is still answered with null; the WebView does not start another
			// chooser while a callback is pending.
			if (requestCode == 1) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (filePathCallback == null)
						return;
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				} else {
					if (uploadMessage == null)
						return;
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

			} else if (requestCode == 201) {

				// A non-OK result for request 201 closes the activity.
				finish();

			}

		}

	}

	/**
	 * Resolves a chooser result. Data with a URI string becomes a file: URI of the real path from
	 * FileUtil.getRealPath. With no data, the stored camera photo path (captureType 0) or video
	 * path (captureType 1) is used; otherwise the result is null.
	 */
	private Uri getUriFromIntent(Intent data) {

		Uri result = null;
		if (data != null && !TextUtils.isEmpty(data.getDataString())) {
			String strFile = "file:" + FileUtil.getRealPath(this, data.getData());
			result = Uri.parse(strFile);
		} else {
			if (captureType == 0) {
				if (cameraPhotoPath != null) {
					result = Uri.parse(cameraPhotoPath);
				}
			} else if (captureType == 1) {
				if (videoPath != null) {
					result = Uri.parse(videoPath);
				}
			}
		}

		return result;

	}

	/**
	 * Shows a confirm dialog whose positive button opens the system package installer for the
	 * file.
	 */
	private void installApk(final File receivedFile) {

		MaterialDialog.SingleButtonCallback singleListener = new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {

						// From Nougat, the installer gets a FileProvider content URI with a read
						// grant; older versions receive a plain file URI.
						Uri contentUri = FileProvider.getUriForFile(MainWeb.this, "kr.or.talterel.fileprovider", receivedFile);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(contentUri, "application/vnd.android.package-archive");
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(i);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(receivedFile), "application/vnd.android.package-archive");
					startActivity(intent);

				}

			}
		};

		dialogHelper.alertMessage(R.string.notice_title, getString(R.string.message_go_install), R.string.notice_positive, R.string.notice_negative, singleListener);

	}

	public String	getVersionCode() {
		return versionCode;
	}

	public String	getVersionName() {
		return versionName;
	}

    /**
     * Downloads the site URL plus updateURL into internal files under the URL's file name. It
     * remembers that path for request 15 and then checks the install permission. A failed download
     * is ignored.
     */
    public void DownloadApk(final String updateURL) {

        String urlAddr = AppUtil.getSiteUrl(this) + updateURL;
        final String fileName = AppUtil.GetFilename(updateURL);
        downloadedApkPath = getFilesDir().toString() + "/" + fileName;

        //Retrofit Down

        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory(this);

        ServiceAPI apiService = retrofitServiceFactory.createService(ServiceAPI.class);
        Call<ResponseBody> call = apiService.downloadUrl(urlAddr);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null) {
                    if (response.body() != null) {

                        try {
                            File file = new File(getFilesDir(), fileName);

                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(response.body().bytes());
                            fos.close();

                            requestInstallPermission(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

	/**
	 * From Oreo, install permission is granted per app. Without it, a dialog sends the user to
	 * this app's unknown-sources screen with request 15, whose OK result installs the file. Before
	 * Oreo, the global INSTALL_NON_MARKET_APPS setting must equal 1; otherwise the security
	 * settings screen opens with the same request code. If reading the setting throws, the
	 * exception is only logged.
	 */
	private void requestInstallPermission(final File receivedFile) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O
			boolean hasPermission = getPackageManager().canRequestPackageInstalls();
			if (!hasPermission) {

				MaterialDialog.SingleButtonCallback singleListener = new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						Intent i = new Intent( android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:"+getPackageName()));
						startActivityForResult(i, 15);
					}
				};

				dialogHelper.alertMessage(R.string.notice_title, getString(R.string.message_go_setting), R.string.notice_positive, R.string.notice_negative, singleListener);

			} else {

				installApk(receivedFile);

			}
		} else { //Build.VERSION.SDK_INT < Build.VERSION_CODES.O

			try {

				if (Settings.System.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) != 1) {  //알수 없는 소스 접근 권한

					MaterialDialog.SingleButtonCallback singleListener = new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {

							Intent i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
							startActivityForResult(i, 15);

						}
					};

					dialogHelper.alertMessage(R.string.notice_title, getString(R.string.message_go_setting), R.string.notice_positive, R.string.notice_negative, singleListener);

				} else {

					installApk(receivedFile);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
