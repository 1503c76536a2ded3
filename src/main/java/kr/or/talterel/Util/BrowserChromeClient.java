/*
 * Handles browser-side events for a stack of WebViews hosted by the MainWeb activity, which every
 * cast here assumes the context to be. onCreateWindow builds a popup WebView tagged level + 1,
 * configures it in setWebView with its own nested client, adds it to the main view's FrameLayout
 * parent and hands it back through the WebViewTransport, while onCloseWindow removes it and clears
 * subWebView. onProgressChanged injects the bundled script once per finished load, and the
 * file-chooser callbacks build camera, video and file intents and leave the path, callback and
 * capture type on the host for its activity result. Fullscreen video, JavaScript dialogs,
 * permissions and downloads are handled along the way.
 */
package kr.or.talterel.Util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;
import kr.or.talterel.browser.JavascriptBridge;
import kr.or.talterel.browser.MainWeb;
import kr.or.talterel.browser.MyWebView;
import kr.or.talterel.browser.SwipeGestureListener;

public class BrowserChromeClient extends WebChromeClient
{
    /**
     * Must be the MainWeb activity, since many calls cast it to MainWeb or Activity.
     */
    private Context context;
    /**
     * Saved in onShowCustomView and told the view is hidden in onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private MyWebView mainWebView;  // 메인 화면 웹뷰
    private MyWebView subWebView;  // 팝업용 웹뷰
    /**
     * Non-null only while fullscreen video is shown, so it guards against showing or hiding twice.
     */
    private View customView;
    private FullscreenContainer fullscreenContainer;
    /**
     * Requested orientation read on entering fullscreen and set again on leaving it.
     */
    private int originalOrientation;
    private ProgressBar progressBar;
    private boolean pageLoaded; // 페이지 로딩 완료 여부
    /**
     * Set to null when no camera app resolves or the output file cannot be created, which disables
     * that option in the chooser.
     */
    private Intent photoIntent;
    private Intent videoIntent;
    private Intent fileIntent;
    /**
     * Depth of the WebView this client serves, starting from the value the creator passes; popups
     * get level + 1, which also becomes their tag and scales their margins.
     */
    private int level;

    public BrowserChromeClient(Context context, MyWebView mainWebView, ProgressBar progressBar, int level)
    {
        this.context = context;
        this.mainWebView = mainWebView;
        this.subWebView = null;
        this.progressBar = progressBar;
        this.pageLoaded = false;
        this.level = level;
    }

    /**
     * Mode 1 gives a JPEG file; any other value gives an MP4 file. createTempFile inserts a random
     * part between prefix and suffix, so repeated captures do not collide in the cache directory.
     */
    private File createMediaFile(int mode) throws IOException
    {
        String prefix = null;
        String fileExt = null;
        if (mode == 1) {
            prefix = "JPEG_";
            fileExt = ".jpg";
        } else {
            prefix = "VIDEO_";
            fileExt = ".mp4";
        }
        return File.createTempFile(prefix, fileExt, context.getCacheDir());
    }

    /**
     * Prepares up to three intents, fills a dialog list whose entries depend on the host's accept
     * type, and launches the picked intent with request code 1 after telling the host which
     * capture type to expect.
     */
    private void showFileChooser()
    {
        this.photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (this.photoIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = this.createMediaFile(1);
                this.photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
            } catch (IOException e) {
                Log.e(this.getClass().getName(), "Unable to create Image File", e);
                this.photoIntent = null;
            }

            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws; the content URI then replaces the earlier EXTRA_OUTPUT
                // value.
                Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
                ((MainWeb)context).setCameraPhotoPath("file:" + photoFile.getAbsolutePath());
                this.photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                this.photoIntent = null;
            }
        }
        this.videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (this.videoIntent.resolveActivity(context.getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = this.createMediaFile(2);
                this.videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoFile);
            } catch (IOException e) {
                Log.e(this.getClass().getName(), "Unable to create Image File", e);
                this.videoIntent = null;
            }

            if (videoFile != null) {
                Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", videoFile);
                ((MainWeb)context).setVideoPath("file:" + videoFile.getAbsolutePath());
                this.videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            } else {
                this.videoIntent = null;
            }
        }

        final String acceptType = ((MainWeb)context).getFileType();

        this.fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        this.fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Lets the picker return several documents, matching the Uri[] callback used by
        // onShowFileChooser.
        this.fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        this.fileIntent.setType(acceptType);

        List<String> titles = new ArrayList<String>();
        final List<Drawable> icons = new ArrayList<Drawable>();

        if (!"video/*".equals(acceptType)) {
            titles.add(context.getString(R.string.file_chooser_camera));
            icons.add(context.getResources().getDrawable(R.drawable.ic_camera));
        }
        if (!"image/*".equals(acceptType)) {
            titles.add(context.getString(R.string.file_chooser_video));
            icons.add(context.getResources().getDrawable(R.drawable.ic_camcoder));
        }
        titles.add(context.getString(R.string.file_chooser_file));
        icons.add(context.getResources().getDrawable(R.drawable.ic_folder));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_chooser, titles){
            class ListItemHolder {
                ImageView icon;
                TextView title;
            }

            // Holder caching avoids repeated findViewById calls when a row view is recycled; the
            // tag links each row view to its holder.
            ListItemHolder holder;
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_chooser, null);

                    holder = new ListItemHolder();
                    holder.icon = (ImageView)convertView.findViewById(R.id.ivIcon);
                    holder.title = (TextView)convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                } else {
                    holder = (ListItemHolder)convertView.getTag();
                }

                holder.title.setText(titles.get(position));
                holder.icon.setImageDrawable(icons.get(position));

                return convertView;
            }
        };

        AlertDialog.Builder chooser = new AlertDialog.Builder(context);
        chooser.setTitle(context.getString(R.string.file_chooser_title));
        chooser.setPositiveButton(context.getString(R.string.notice_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainWeb)context).setFilePathCallbackNull();
                dialog.dismiss();
            }
        });
        chooser.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if ("image/*".equals(acceptType)) {
                        if (photoIntent != null)
                        {
                            ((MainWeb)context).setCaptureType(0);
                            ((Activity)context).startActivityForResult(photoIntent, 1);
                        }
                    } else if ("video/*".equals(acceptType)) {
                        if (videoIntent != null)
                        {
                            ((MainWeb)context).setCaptureType(1);
                            ((Activity)context).startActivityForResult(videoIntent, 1);
                        }
                    } else {
                        if (photoIntent != null)
                        {
                            ((MainWeb)context).setCaptureType(0);
                            ((Activity)context).startActivityForResult(photoIntent, 1);
                        }
                    }
                } else if (which == 1) {
                    if ("*/*".equals(acceptType)) {
                        if (videoIntent != null)
                        {
                            ((MainWeb)context).setCaptureType(1);
                            ((Activity)context).startActivityForResult(videoIntent, 1);
                        }
                    } else {
                        if (fileIntent != null)
                        {
                            ((MainWeb)context).setCaptureType(2);
                            ((Activity)context).startActivityForResult(fileIntent, 1);
                        }
                    }
                } else {
                    if (fileIntent != null)
                    {
                        ((MainWeb)context).setCaptureType(2);
                        ((Activity)context).startActivityForResult(fileIntent, 1);
                    }
                }

                dialog.dismiss();
            }
        });

        // Width and height are converted by AppUtil.GetPx and set on a copy of the dialog's
        // attributes, then applied after show().
        AlertDialog d = chooser.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = AppUtil.GetPx(context, 220);
        lp.height = AppUtil.GetPx(context, 290);
        // Not cancelable, so only the close button or a list pick ends the dialog.
        d.setCancelable(false);
        d.show();
        d.getWindow().setAttributes(lp);
    }

    /**
     * Slides the view in from the right when showing and out to the right when hiding.
     */
    public void animate1(View view, boolean visibled)
    {
        if(visibled)
            view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_in_right));
        else
            view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_out_right));
    }

    /**
     * Slides the view up from the bottom when showing and down when hiding.
     */
    public void animate2(View view, boolean visibled)
    {
        if(visibled)
            view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
        else
            view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
    }

    /**
     * Scales and fades over 500 ms; hiding shrinks to zero, and showing grows from zero.
     */
    public void animate3(View view, boolean visibled)
    {
        if(!visibled)
        {
            // 애니메이션이 끝나면 속성을 초기화합니다.
            view.animate().alpha(0).scaleX(0).scaleY(0).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Restoring alpha and scale to 1 leaves the view at normal size if it is shown
                    // again.
                    view.setAlpha(1);
                    view.setScaleX(1);
                    view.setScaleY(1);
                }
            }).start();
        }
        else
        {
            view.setAlpha(0);
            view.setScaleX(0);
            view.setScaleY(0);
            view.animate().alpha(1).scaleX(1).scaleY(1).setDuration(500).start();
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return super.getDefaultVideoPoster();
    }

    public MyWebView getMainWebView()
    {
        return mainWebView;
    }

    /**
     * True between onCreateWindow and onCloseWindow on this client.
     */
    public boolean hasSubWebView()
    {
        return subWebView != null;
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback)
    {
        super.getVisitedHistory(callback);
    }

    /**
     * Returns the popup WebView, or null when none is open.
     */
    public MyWebView getWebView()
    {
        return subWebView;
    }

    public int getWebViewLevel()
    {
        return level;
    }

    // 자바스크립트를 문자열로 읽기
    public String loadJs()
    {
        // Text of the bundled asset script, injected by onProgressChanged when a page finishes.
        return AppUtil.readAsset(context, "js/callapp_min.js");
    }
    /**
     * Black full-screen holder added to the window's decor view for video played in fullscreen.
     */
    static class FullscreenContainer extends FrameLayout
    {
        public FullscreenContainer(Context ctx)
        {
            super(ctx);

            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            // Consuming every touch its children leave unhandled keeps it from reaching views
            // beneath the container.
            return true;
        }
    }
    @Override
    public void onCloseWindow(WebView window)
    {
        super.onCloseWindow(window);

        FrameLayout webviewLyt = (FrameLayout)window.getParent();
        // The tag is the Integer set in onCreateWindow, turned into a string and parsed back; for
        // a popup opened from level 0 it is 1.
        int iNo = Integer.valueOf(window.getTag().toString());

        AppUtil.PrintLogInfo("MyWebChromeClient onCloseWindow iNo:" + iNo );

        String animationStyle = ((MainWeb)context).getAnimation();
        if("1".equals(animationStyle)) {
            animate1(window, false);
        }
        else if("2".equals(animationStyle))
        {
            animate2(window, false);
        }
        else if("3".equals(animationStyle))
        {
            animate3(window, false);
        }

        if(webviewLyt != null)
        {
            // removeSubWindow() 호출
            window.loadUrl("javascript: if (typeof removeSubWindow === 'function') removeSubWindow();");
            webviewLyt.removeView(window);

            ((MainWeb) context).delMyWebView(iNo);
            // Makes hasSubWebView report false again.
            subWebView = null;
        }

        AppUtil.PrintLogInfo("onCloseWindow");
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID)
    {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
    {
        AppUtil.PrintLogInfo("onCreateWindow");

        // Popups stack by depth: from the main view (level 0) the popup is 1, and from that popup
        // the next is 2.
        int iNo = level + 1;

        subWebView = new MyWebView(context);
        subWebView.setTag(iNo);

        AppUtil.PrintLogInfo("MyWebChromeClient onCreateWindow iNo:" + iNo );

        ((MainWeb)context).addMyWebView(subWebView);

        // Must follow the assignment of subWebView, since setWebView configures that field.
        setWebView();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels and grow with depth: depth 1 gives 50 on each side, depth 2 gives
        // 100, so nested popups sit inset over their parent.
        lp.setMargins(iNo * 50, iNo * 50, iNo * 50, iNo * 50);

        ((FrameLayout)mainWebView.getParent()).addView(subWebView, lp);

        String animationStyle = ((MainWeb)context).getAnimation();
        if("1".equals(animationStyle)) {
            animate1(subWebView, true);
        }
        else if("2".equals(animationStyle))
        {
            animate2(subWebView, true);
        }
        else if("3".equals(animationStyle))
        {
            animate3(subWebView, true);
        }

        // The transport passes the new WebView back to the requesting WebView; sendToTarget
        // completes the request, and returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(subWebView);
        resultMsg.sendToTarget();
        subWebView.requestFocus();

        return true;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt()
    {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Grants location to every origin without retaining the grant, so the prompt callback is
        // reached again next time.
        callback.invoke(origin, true, false);
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();

        if (customView == null)
        {
            // Nothing to undo when no fullscreen view is showing.
            return;
        }

        FrameLayout decor = (FrameLayout)((Activity)context).getWindow().getDecorView();
        decor.removeView(fullscreenContainer);

        // Fields are cleared before notifying the callback, so a repeated hide returns early
        // above.
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        ((Activity)context).setRequestedOrientation(originalOrientation);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        // While the activity is finishing, false lets WebView apply its default handling instead
        // of showing a dialog on a closing window.
        if (((Activity)context).isFinishing() == false)
        {
            // The dialog is not cancelable, so the page's alert stays blocked until the positive
            // button confirms the result.
            new MaterialDialog.Builder(view.getContext())
                    .title(R.string.notice_title)
                    .content(message)
                    .positiveText(R.string.notice_positive)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            result.confirm();
                        }
                    })
                    .show();

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result)
    {

        // Same finishing check as onJsAlert; the positive button confirms and the negative button
        // cancels the pending result.
        if (((Activity)context).isFinishing() == false)
        {
            new MaterialDialog.Builder(view.getContext())
                    .title(R.string.notice_title)
                    .content(message)
                    .positiveText(R.string.notice_positive)
                    .negativeText(R.string.notice_negative)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                                result.confirm();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            result.cancel();
                        }
                    })
                    .show();

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result)
    {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout()
    {
        return super.onJsTimeout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request)
    {
		// PermissionRequest exists only from API 21, which this check matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Camera and microphone go only to the app's own site.
			if (AppUtil.isSiteUrl(context, request.getOrigin().toString())) request.grant(request.getResources());
			else request.deny();
		}
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        super.onProgressChanged(view, progress);

        // Each progress update also drives the page-loaded state that controls script injection
        // below.
        progressBar.setProgress(progress);
        if (progress >= 100) {
            // pageLoaded limits injection to once per load: it is set at 100 and reset by any
            // value below 100, so a following load injects again. The script is queued before the
            // app_init() call.
            if (!pageLoaded) {
                AppUtil.PrintLogInfo("loadjs");
                String js = loadJs();
                mainWebView.loadUrl("javascript:" + js);
                mainWebView.loadUrl("javascript:app_init()");

                pageLoaded = true;
            }
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
        else {
            pageLoaded = false;

            // The bar is shown only when the stored HideProgressBar value is exactly "N"; any
            // other value, including none, hides it.
            if("N".equals(AppUtil.getMyData(context,"HideProgressBar"))) {
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        AppUtil.PrintLogInfo("progress=" + progress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
    {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view)
    {
        super.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
        // A second fullscreen request while one is showing is rejected by telling its callback the
        // view is already hidden.
        if (customView != null)
        {
            callback.onCustomViewHidden();
            return;
        }

        originalOrientation = ((Activity)context).getRequestedOrientation();
        FrameLayout decor = (FrameLayout)((Activity)context).getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer((Activity)context);
        fullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container goes on the decor view so it covers the whole window, not just the
        // WebView's layout.
        decor.addView(fullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
        customView = view;
        customViewCallback = callback;

        ((Activity)context).setRequestedOrientation(originalOrientation);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // Any previously stored callback is cleared on the host before the new one replaces it.
        if (((MainWeb)context).getFilePathCallback() != null)
        {
            ((MainWeb)context).setFilePathCallbackNull();
        }
        ((MainWeb)context).setFilePathCallback(filePathCallback);
        this.showFileChooser();
        // True means the app will deliver the selection through filePathCallback, which the host
        // holds until its activity result.
        return true;
    }

    /**
     * Single-URI variant that skips the dialog and opens the document picker directly with the
     * host's file type and request code 1.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        ((MainWeb)context).setUploadMessage(uploadMsg);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(((MainWeb)context).getFileType());
        ((Activity)context).startActivityForResult(i, 1);
    }

    /**
     * Applies settings, cookies, a JavaScript bridge named "android", clients and download
     * handling to subWebView, so subWebView must be set first.
     */
    public void setWebView()
    {
        // 1. 웹뷰에서 userAgent 값을 가져온다.
        String mainUserAgent = subWebView.getSettings().getUserAgentString();
        // 2. userAgent 값 뒤에 " APPMAKE-ANDROID" 값을 추가시켜 줍니다.
        subWebView.getSettings().setUserAgentString(mainUserAgent+ (" APPMAKE-ANDROID"));

        CookieManager cookieMan = CookieManager.getInstance();
        cookieMan.setAcceptCookie(true);

        // Android 버전별로 Cookie Sync Manager 필요여부 체크
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Android api version 21 보다 낮은 경우 sync manager 필요
            CookieSyncManager.createInstance(context);
        } else {
            // Android api version 21 부터는 서드파티 쿠키를 허용
            cookieMan.setAcceptThirdPartyCookies(subWebView, true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            WebView.setWebContentsDebuggingEnabled(AppUtil.isWebviewDebug());
        }

        // 웹뷰의 여러 설정들을 지정
        subWebView.getSettings().setAppCacheEnabled(true);
        subWebView.getSettings().setAllowFileAccess(true);
        subWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        subWebView.getSettings().setSupportMultipleWindows(true);
        subWebView.getSettings().setDefaultTextEncodingName("utf-8");
        subWebView.getSettings().setJavaScriptEnabled(true);
        subWebView.getSettings().setDomStorageEnabled(true);
        subWebView.getSettings().setDatabaseEnabled(true);
        subWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        subWebView.getSettings().setUseWideViewPort(true); //wide viewport user setting
        subWebView.getSettings().setBuiltInZoomControls(true);
        subWebView.getSettings().setDisplayZoomControls(false);
        subWebView.getSettings().setSupportZoom(true) ;
        subWebView.getSettings().setLoadWithOverviewMode(true) ;

        subWebView.getSettings().setAllowContentAccess(true);

        // Cache
        File dir = context.getCacheDir();
        if (!dir.exists()) { dir.mkdirs(); }

        subWebView.getSettings().setAppCachePath(dir.getPath());
        subWebView.getSettings().setAppCacheEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            subWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 웹뷰의 가로 세로 scroll bar 없애기
        subWebView.setHorizontalScrollBarEnabled(false);
        subWebView.setVerticalScrollBarEnabled(false);

        final JavascriptBridge javascriptBridge = new JavascriptBridge(context, subWebView);
        subWebView.addJavascriptInterface(javascriptBridge, "android");

        BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(context, progressBar);

        subWebView.setWebViewClient(browserWebViewClient);
        // The popup gets its own chrome client one level deeper, so popups opened from it stack
        // again through onCreateWindow.
        subWebView.setWebChromeClient(new BrowserChromeClient(context, subWebView, progressBar, this.level + 1));

        // A swipe gesture detector is attached only when the stored GestureUI setting is "1", "2"
        // or "Y".
        if("1".equals(AppUtil.getMyData(context,"GestureUI"))||"2".equals(AppUtil.getMyData(context,"GestureUI"))||"Y".equals(AppUtil.getMyData(context,"GestureUI")))
        {
            final SwipeGestureListener mGestureListener = new SwipeGestureListener (context);
            subWebView.setGestureDetector (new GestureDetector (context, mGestureListener));
        }

        setWebviewDownload();
    }

    public void setWebviewDownload()
    {
        // Downloads are queued on the system DownloadManager with the page's cookies and user
        // agent, into the app's external Downloads directory.
        subWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                String fileName = uri.getLastPathSegment();
                String lowerDisposition = contentDisposition.toLowerCase();
                // A name from Content-Disposition overrides the last URL path segment. For
                // attachment; filename="a%20b.pdf" the text after the nine-character "filename="
                // is "a%20b.pdf" with quotes; quotes are stripped, and decoding gives "a b.pdf".
                int index = lowerDisposition.lastIndexOf("filename=");
                if (index >= 0) {
                    fileName = contentDisposition.substring(index + 9);
                    // ; 으로 구분되는 filename 인 경우 처리
                    index = fileName.lastIndexOf(";");
                    // Text after a later ";" belongs to another parameter and is cut off.
                    if (index > 0) {
                        fileName = fileName.substring(0, index);
                    }
                    fileName = fileName.replace("\"", "");
                }

                if (fileName != null && !"".equals(fileName)) {
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With no dot, lastIndexOf gives -1, so the index is 0 and the extension is the
                // whole lowercased name; "report.PDF" gives "pdf".
                int startIndex = fileName.lastIndexOf(".") + 1;
                String extension = fileName.substring(startIndex, fileName.length()).toLowerCase();
                File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
                File downloadFile = new File(downloadDir, fileName);
                // A name that would resolve outside the download directory is logged and the
                // download is skipped.
                if (!isInsideDirectory(downloadDir, downloadFile)) {
                    Log.e(BrowserChromeClient.this.getClass().getName(), "Invalid download file name: " + fileName);
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                request.addRequestHeader("User-Agent", userAgent);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.setDescription(url);
                request.setMimeType(mimeType);
                request.setDestinationUri(Uri.fromFile(downloadFile));
                dm.enqueue(request);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before comparing, so "../x" inside /a/dl resolves
     * outside and fails. The trailing separator keeps "/a/dl2/x" from matching base "/a/dl", and
     * the directory itself also fails. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file)
    {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Two-argument form that forwards with an empty capture value.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        openFileChooser(uploadMsg, acceptType, "");
    }

    /**
     * Keeps the single-URI callback on the host and shows the same chooser dialog; the list comes
     * from the host's getFileType, not from acceptType or capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        ((MainWeb)context).setUploadMessage(uploadMsg);
        this.showFileChooser();
    }
}
