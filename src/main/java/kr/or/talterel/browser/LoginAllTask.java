/*
 * Runs on the bridge handler after a combined login: records the login, links the device to the
 * id, then schedules at most one follow-up two seconds later.
 */
package kr.or.talterel.browser;

import android.os.Handler;

import kr.or.talterel.Util.AppUtil;

class LoginAllTask implements Runnable {
    final JavascriptBridge bridge;
    final String id;
    final String deepLinkType;
    final String deepLinkValue;
    final String firstLoginUuid;
    final String firstLoginUserId;

    LoginAllTask(JavascriptBridge bridge, String id, String deepLinkType, String deepLinkValue, String firstLoginUuid, String firstLoginUserId) {
        this.bridge = bridge;
        this.id = id;
        this.deepLinkType = deepLinkType;
        this.deepLinkValue = deepLinkValue;
        this.firstLoginUuid = firstLoginUuid;
        this.firstLoginUserId = firstLoginUserId;
    }

    public void run() {
        int loginCount = AppUtil.loginCount(bridge.context);
        AppUtil.connectDeviceToId(bridge.context, this.id, "Y");
        // A pending dynamic link takes precedence: even when loginCount returns 1, only the
        // dynamic-link update is scheduled.
        if ("Y".equals(AppUtil.GetSharedPreferences(bridge.context, "isDynamicLink"))) {
            bridge.webView.loadUrl("javascript: if (typeof update4deeplink === 'function') update4deeplink('" + this.id + "', '" + this.deepLinkType + "', '" + this.deepLinkValue + "');");
            AppUtil.SetSharedPreferences(bridge.context, "isDynamicLink", "N");
            // The new Handler binds to the looper running this task, so the follow-up runs on the
            // same thread.
            new Handler().postDelayed(new DynamicLinkDelayTask(this), 2000);
        } else if (loginCount == 1) {
            new Handler().postDelayed(new FirstLoginDelayTask(this), 2000);
        }
    }
}
