// Stand-in for the dynamic-link service (shut down by its owner): reads the link an intent's
// dynamic link carries in its "link" query parameter; an intent without one has no dynamic link (null).
package c.c.b.f;

import android.content.Intent;
import android.net.Uri;

import c.c.a.a.g.Task;

public class b_2 {

    private static final b_2 instance = new b_2();

    private b_2() {
    }

    public static b_2 getInstance() {
        return instance;
    }

    public Task<c_2> getDynamicLink(Intent intent) {
        try {
            Uri data = intent == null ? null : intent.getData();
            String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
            return Task.forResult(link == null ? null : new c_2(Uri.parse(link)));
        } catch (RuntimeException e) {
            return Task.forException(e);
        }
    }
}
