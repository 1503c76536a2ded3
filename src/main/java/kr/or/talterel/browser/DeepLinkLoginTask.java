/*
 * Runs on the bridge handler after a deep-link login: records the login and links the device to
 * the id. If a dynamic link is pending, it hands the link to the page and schedules
 * DeepLinkDelayTask two seconds later.
 */
package kr.or.talterel.browser;

import android.os.Handler;

import kr.or.talterel.Util.AppUtil;

class DeepLinkLoginTask implements Runnable {
    final JavascriptBridge bridge;
    final String id;
    final String type;
    final String value;

    DeepLinkLoginTask(JavascriptBridge bridge, String id, String type, String value) {
        this.bridge = bridge;
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public void run() {
        AppUtil.loginCount(bridge.context);
        AppUtil.connectDeviceToId(bridge.context, this.id, "Y");
        if ("Y".equals(AppUtil.GetSharedPreferences(bridge.context, "isDynamicLink"))) {
            bridge.webView.loadUrl("javascript: if (typeof update4deeplink === 'function') update4deeplink('" + this.id + "', '" + this.type + "', '" + this.value + "');");
            // Clearing the flag before scheduling keeps a later login from replaying the same
            // link.
            AppUtil.SetSharedPreferences(bridge.context, "isDynamicLink", "N");
            new Handler().postDelayed(new DeepLinkDelayTask(this), 2000);
        }
    }
}
