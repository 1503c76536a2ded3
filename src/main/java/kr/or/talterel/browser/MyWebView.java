/*
 * WebView that also feeds each touch to an externally supplied GestureDetector when the stored
 * GestureUI setting is 1, 2 or Y.
 */
package kr.or.talterel.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import kr.or.talterel.Util.AppUtil;

public class MyWebView extends WebView {
    private Context context;
    /**
     * Must be set through setGestureDetector before touches arrive while GestureUI has one of
     * those values, because onTouchEvent uses it without a null check.
     */
    private GestureDetector gestureDetector;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The setting is read again on every touch, so a change takes effect from the next event
        // without rebuilding the view.
        if ("1".equals(kr.or.talterel.Util.AppUtil.getMyData(context, "GestureUI")) || "2".equals(kr.or.talterel.Util.AppUtil.getMyData(context, "GestureUI")) || "Y".equals(kr.or.talterel.Util.AppUtil.getMyData(context, "GestureUI"))) {
            // Both always see the event, so the web view finishes a touch the detector handled.
            return gestureDetector.onTouchEvent(event) | super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

}
