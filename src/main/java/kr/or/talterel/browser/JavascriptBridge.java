/*
 * Exposes app functions to page JavaScript through @JavascriptInterface methods on a WebView.
 * Almost every method wraps its work in a Runnable posted to one Handler, so that work runs on the
 * looper of the thread that built the bridge, not on the thread that delivers the JavaScript call.
 * Results go back to the page as javascript: URLs loaded into the shared webView. Screen-level
 * work is forwarded to the context cast to MainWeb or Activity, so the context must be of that
 * type for those calls. Login calls hand off to DeepLinkLoginTask and LoginAllTask, which read
 * context and webView from this bridge.
 */
package kr.or.talterel.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import kr.or.talterel.R;
import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.message.TtsService;
import kr.or.talterel.tool.ImageViewerActivity;

public class JavascriptBridge {
    /**
     * Created with no argument, so it is bound to the looper of the thread running the
     * constructor; every posted Runnable, including the login tasks, runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Package-visible so the login tasks can read the context and web view directly.
     */
    Context context;
    MyWebView webView;
    /**
     * Shows the alert in goSms when no app can handle the SMS intent.
     */
    private AlertDialogHelper dialogHelper;

    public JavascriptBridge(Context context, MyWebView webView) {
        this.context = context;
        this.webView = webView;
        this.dialogHelper = new AlertDialogHelper(context);
    }

    @JavascriptInterface
    public void appGoSetting(final int i) {
        this.handler.post(new Runnable() {
	        public void run() {
		        // Only the value 1 opens the app's system details screen; any other value does
		        // nothing.
		        if (i == 1) {
			        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			        // Casts the context to Activity to build the package: URI for this app.
			        intent.setData(Uri.parse("package:" + ((Activity) context).getPackageName()));
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        ((Activity) context).startActivity(intent);
		        }
	        }
        });
    }

    @JavascriptInterface
    public void appLoginYN(final String loginYn) {
        this.handler.post(new Runnable() {
            public void run() {
                // Stores the page's value under isLoginYN as given; the value is not checked.
                AppUtil.SetSharedPreferences(context, "isLoginYN", loginYn);
            }
        });
    }

    @JavascriptInterface
    public void appSetting() {
        this.handler.post(new Runnable() {
            public void run() {
                ((MainWeb) context).appSettingGo();
            }
        });
    }

    @JavascriptInterface
    public void checkConnection() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The online result reaches MainWeb in a second posted message, so callConnection
                // runs only after messages already queued when that post is made.
                final boolean online = AppUtil.isOnline(context);
	            handler.post(new Runnable() {
		            public void run() {
			            ((MainWeb) context).callConnection(online);
		            }
	            });
            }
        });
    }

    @JavascriptInterface
    public void closeFab() {
	    handler.post(new Runnable() {
		    public void run() {
			    ((MainWeb) context).closeFab();
		    }
	    });
    }

    @JavascriptInterface
    public void consoleLog(String message) {
        // Called without posting to the handler; the page's message is shown as a toast exactly as
        // given.
        AppUtil.showToast(this.context, message);
    }

    @JavascriptInterface
    public void downloadApk(final String updateUrl) {
        this.handler.post(new Runnable() {
            public void run() {
                // Shows the start message first, then passes the URL unchanged to
                // MainWeb.DownloadApk.
                AppUtil.showToast(context, context.getString(R.string.message_start_download));
                ((MainWeb) context).DownloadApk(updateUrl);
            }
        });
    }

    @JavascriptInterface
    public void finishApp() {
        this.handler.post(new Runnable() {
            public void run() {
                 ((MainWeb) context).AppFinish();
           }
       });
    }

    /**
     * Not posted to the handler: MainWeb receives the data URL on the thread that delivers the
     * JavaScript call.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(final String base64Url) {
        ((MainWeb) this.context).createAndSaveFileFromBase64Url(base64Url);
    }

    @JavascriptInterface
    public void getLastLoginID4Web() {
        this.handler.post(new Runnable() {
            public void run() {
                // Passes the stored last login id back inside single quotes; the typeof guard
                // makes the call do nothing when the page defines no getLastLoginID function.
                String lastLoginID = AppUtil.GetSharedPreferences(context, "LastLoginID");
                webView.loadUrl("javascript: if (typeof getLastLoginID === 'function') getLastLoginID('" + lastLoginID + "');");
            }
        });
    }

    @JavascriptInterface
    public void getPush() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtil.getPush(context);
            }
        });
    }

    @JavascriptInterface
    public void getVersionCode() {
        this.handler.post(new Runnable() {
	        public void run() {
		        // The version code goes in as a bare number, while getVersionName wraps its value
		        // in quotes; neither call checks that the page function exists.
		        webView.loadUrl("javascript:setVersionCode(" + ((MainWeb) context).getVersionCode() + ")");
	        }
        });
    }

    @JavascriptInterface
    public void getVersionName() {
        this.handler.post(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:setVersionName('" + ((MainWeb) context).getVersionName() + "')");
            }
        });
    }

    @JavascriptInterface
    public void goExternalLink(final String value) {
	    handler.post(new Runnable() {
		    public void run() {
			    String tempUrl = value;
			    if (value.indexOf("http") < 0) {
				    tempUrl = AppUtil.getSiteUrl(context) + value;
			    }
			    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tempUrl));
			    context.startActivity(intent);
		    }
	    });
    }

    @JavascriptInterface
    public void goHome() {
	    handler.post(new Runnable() {
		    public void run() {
			    ((MainWeb) context).goHome();
		    }
	    });
    }

    @JavascriptInterface
    public void goMarket() {
	    handler.post(new Runnable() {
		    public void run() {
			    // A market: URI built from this app's own package name, opened with a VIEW intent.
			    String url = "market://details?id=" + context.getPackageName();
			    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			    context.startActivity(intent);
		    }
	    });
    }

    @JavascriptInterface
    public void goSms(final String body) {
	    handler.post(new Runnable() {
		    public void run() {
			    try {
				    Intent sendIntent = new Intent("android.intent.action.VIEW");
				    // The empty address leaves the recipient for the user to fill in; only the
				    // body is prefilled.
				    sendIntent.putExtra("address", "");
				    sendIntent.putExtra("sms_body", body);
				    sendIntent.setType("vnd.android-dir/mms-sms");
				    context.startActivity(sendIntent);
			    } catch (ActivityNotFoundException e) {
				    // When no app can handle the SMS intent, an alert is shown instead of the
				    // exception escaping the Runnable.
				    dialogHelper.alertMessage(R.string.notice_title, "문자발송앱이 없습니다.");
			    }
		    }
	    });
    }

    @JavascriptInterface
    public void goTel(final String number) {
	    handler.post(new Runnable() {
		    public void run() {
			    // The number goes into a tel: URI as given, and DIAL only opens the dialer,
			    // without placing the call.
			    String url = "tel:" + number;
			    context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
		    }
	    });
    }

    @JavascriptInterface
    public void kakaotalkLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((MainWeb) context).kakaotalkLogin();
            }
        });
    }

    @JavascriptInterface
    public void loginComplete(final String id) {
	    handler.post(new Runnable() {
		    public void run() {
				// Same bookkeeping as the first two steps of the login tasks, with no deep-link or
				// first-login follow-up.
				AppUtil.loginCount(context);
				AppUtil.connectDeviceToId(context, id, "Y");
		    }
	    });
    }

    @JavascriptInterface
    public void loginComplete4deeplink(final String id, final String type, final String value) {
        // The task reads context and webView from this bridge when the handler runs it.
        handler.post(new DeepLinkLoginTask(this, id, type, value));
    }

    @JavascriptInterface
    public void loginCompleteAll(final String id, final String deepLinkType, final String deepLinkValue, final String firstLoginUuid, final String firstLoginUserId) {
	    // LoginAllTask decides the follow-up itself and schedules at most one: the dynamic-link
	    // update or the first-login update.
	    handler.post(new LoginAllTask(this, id, deepLinkType, deepLinkValue, firstLoginUuid, firstLoginUserId));
    }

    @JavascriptInterface
    public void multiImagePicker(String str, int i, String str2) {
        this.handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void removeToken() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtil.removeToken(context);
            }
        });
    }

    @JavascriptInterface
    public void saveToken() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((MainWeb) context).setMain();
            }
        });
    }

    @JavascriptInterface
    public void scanBarcode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @JavascriptInterface
    public void sendGoodsInfo(final String intId, final String extId, final String apiUrl, final String memberId) {
        this.handler.post(new Runnable() {
            public void run() {
                // Only an empty memberId is skipped; a null memberId still reaches MainWeb,
                // because "".equals(null) is false.
                if (!"".equals(memberId)) {
                    ((MainWeb) context).sendGoodsInfo(intId, extId, apiUrl, memberId);
                }
            }
        });
    }

    @JavascriptInterface
    public void setAnimation(final String animation) {
	    handler.post(new Runnable() {
		    public void run() {
			    ((MainWeb) context).setAnimation(animation);
		    }
	    });
    }

    @JavascriptInterface
    public void setFileType(final String fileType) {
	    handler.post(new Runnable() {
		    public void run() {
			    ((MainWeb) context).setFileType(fileType);
		    }
	    });
    }

    @JavascriptInterface
    public void setPush(final String push) {
	    handler.post(new Runnable() {
		    public void run() {
			    AppUtil.savePush(context, push);
		    }
	    });
    }

    @JavascriptInterface
    public void setPushAlert() {
        this.handler.post(new Runnable() {
            public void run() {
                ((MainWeb) context).appSetting();
            }
        });
    }

    @JavascriptInterface
    public void setZoomWindow(final String zoom) {
	    handler.post(new Runnable() {
		    public void run() {
			    // Only the exact value Y enables zoom; null or any other string disables it.
			    if ("Y".equals(zoom)) {
				    webView.getSettings().setSupportZoom(true);
			    } else {
				    webView.getSettings().setSupportZoom(false);
			    }
		    }
	    });
    }

    @JavascriptInterface
    public void ttsOnOff(String ttsYn) {
	    handler.post(new Runnable() {
		    public void run() {
			    // Any value other than Y, including null, stores N and also broadcasts the
			    // kr.or.talterel.stop_tts action; Y only stores the preference.
			    if ("Y".equals(ttsYn)) {
				    AppUtil.SetSharedPreferences(context, "TTSYn", "Y");
			    } else {
				    AppUtil.SetSharedPreferences(context, "TTSYn", "N");
				    context.sendBroadcast(new Intent("kr.or.talterel.stop_tts"));
			    }
		    }
	    });
    }

    @JavascriptInterface
    public void ttsPlay(final String message) {
	    handler.post(new Runnable() {
		    public void run() {
			    Intent startIntent = new Intent(context, TtsService.class);
			    // Each call starts TtsService with an empty title and the page's message.
			    startIntent.putExtra("title", "");
			    startIntent.putExtra("message", message);
			    context.startService(startIntent);
		    }
	    });
    }

    @JavascriptInterface
    public void viewImage(final String value) {
	    handler.post(new Runnable() {
		    public void run() {
			    // Null or empty values are ignored; otherwise the value goes in as the source
			    // extra, with from set to Web.
			    if (value != null && !"".equals(value)) {
				    Intent intent = new Intent(context, ImageViewerActivity.class);
				    intent.putExtra("source", value);
				    intent.putExtra("from", "Web");
				    context.startActivity(intent);
			    }
		    }
	    });
    }
}
