/*
 * A WebViewClient for MainWeb. On page start the progress bar is shown only when the
 * HideProgressBar setting is "N"; on finish it is always hidden, and the page title and address go
 * to MainWeb.savePageInfo. Both shouldOverrideUrlLoading variants use the string version: web
 * schemes stay in the WebView, and any other scheme is turned into an Intent and started with the
 * same context.
 */
package kr.or.talterel.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.URISyntaxException;

import kr.or.talterel.browser.MainWeb;

/**
 * Shows the progress bar while a page loads, hands each finished page to MainWeb, and sends
 * the links a web view cannot open itself (tel:, mailto:, sms:, market:, intent:) to the app that
 * handles them.
 */
public class BrowserWebViewClient extends WebViewClient {
	/**
	 * Cast to MainWeb in onPageFinished, so it must be that activity.
	 */
	private Context context;
	private ProgressBar progressBar;

	public BrowserWebViewClient(Context context, ProgressBar progressBar) {
		this.context = context;
		this.progressBar = progressBar;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The constant is on the left, so a null or any value other than "N" leaves the bar as it
		// is.
		if ("N".equals(AppUtil.getMyData(context, "HideProgressBar"))) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Hidden whatever the setting, so a bar shown at page start never stays on screen.
		progressBar.setVisibility(View.GONE);
		((MainWeb) context).savePageInfo(view.getTitle(), url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// The request variant forwards to the string variant, so both callback forms follow one
		// set of rules.
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// getScheme returns null for a string with no scheme; none of the checks below match null,
		// so such a string goes to the ACTION_VIEW branch.
		String scheme = Uri.parse(url).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
				|| "about".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme) || "blob".equalsIgnoreCase(scheme)) {
			// Returning false lets the WebView load the address itself.
			return false;
		}
		try {
			Intent intent;
			if ("intent".equalsIgnoreCase(scheme)) {
				// Builds the Intent that the intent: address describes; a malformed address throws
				// URISyntaxException, which is caught below.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// Only activities that accept BROWSABLE intents can match. Clearing the component
				// makes the system resolve the target instead of opening a class that the link
				// itself names.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
			} else {
				// Other schemes such as tel:, mailto:, sms: or market: are opened by whichever app
				// handles a VIEW of that address.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			// Throws ActivityNotFoundException when no installed app handles the intent.
			context.startActivity(intent);
		} catch (URISyntaxException | ActivityNotFoundException e) {
			// The failure is only logged; the user sees nothing and the page stays where it was.
			AppUtil.PrintLogInfo("no app for " + url);
		}
		// true is returned even when no app was found, so the WebView never tries to load a
		// non-web scheme itself.
		return true;
	}
}
