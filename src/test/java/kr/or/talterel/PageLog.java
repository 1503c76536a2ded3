package kr.or.talterel;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's web view keeps only the last URL given to it; this one also keeps every page
 * (javascript: calls aside) in order. Use with @Config(shadows = PageLog.class).
 */
@Implements(WebView.class)
public class PageLog extends ShadowWebView {
    /**
     * Static, so it is one list for every web view in a test. The resetter clears it between
     * tests.
     */
    public static final List<String> pages = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // javascript: calls are left out, so last() is the last page actually loaded.
        if (!url.startsWith("javascript:")) pages.add(url);
        super.loadUrl(url);
    }

    @Resetter
    public static void clear() {
        pages.clear();
    }

    public static String last() {
        // Null when no page has been loaded.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
