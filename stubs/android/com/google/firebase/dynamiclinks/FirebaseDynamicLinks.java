// Stand-in for the dynamic-link service (shut down by its owner): reads the link an intent's
// dynamic link carries in its "link" query parameter; an intent without one has no dynamic link (null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        try {
            Uri data = intent == null ? null : intent.getData();
            String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
            return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
