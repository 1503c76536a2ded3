package kr.or.talterel.browser;

import android.os.Handler;

import kr.or.talterel.Util.AppUtil;

class LoginAllTask implements Runnable {
    final JavascriptBridge bridge;
    final String id;
    final String data1;
    final String data2;
    final String data3;
    final String data4;

    LoginAllTask(JavascriptBridge bridge, String id, String str2, String str3, String str4, String str5) {
        this.bridge = bridge;
        this.id = id;
        this.data1 = str2;
        this.data2 = str3;
        this.data3 = str4;
        this.data4 = str5;
    }

    public void run() {
        int loginCount = AppUtil.loginCount(bridge.context);
        AppUtil.connectDeviceToId(bridge.context, this.id, "Y");
        if ("Y".equals(AppUtil.GetSharedPreferences(bridge.context, "isDynamicLink"))) {
            bridge.webView.loadUrl("javascript: if (typeof update4deeplink === 'function') update4deeplink('" + this.id + "', '" + this.data1 + "', '" + this.data2 + "');");
            AppUtil.SetSharedPreferences(bridge.context, "isDynamicLink", "N");
            new Handler().postDelayed(new DynamicLinkDelayTask(this), 2000);
        } else if (loginCount == 1) {
            new Handler().postDelayed(new FirstLoginDelayTask(this), 2000);
        }
    }
}
