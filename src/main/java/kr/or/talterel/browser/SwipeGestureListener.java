/*
 * Turns one-finger horizontal flings into page navigation on the MainWeb context: a leftward swipe
 * calls goNextScript, a rightward swipe calls goBackScript(0).
 */
package kr.or.talterel.browser;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import kr.or.talterel.Util.AppUtil;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;

    public SwipeGestureListener(Context context) {
        this.context = context;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            // A fling is rejected if it drifts more than 250 px vertically or moves slower than
            // 200 px/s horizontally; otherwise it still needs more than 120 px of horizontal
            // travel.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
                return false;
            }
            if (Math.abs(velocityX) < 200.0f) {
                return false;
            } else if (e1.getX() - e2.getX() > 120.0f) {
                kr.or.talterel.Util.AppUtil.PrintLogInfo("right->left" + (e1.getX() - e2.getX()) + " " + (e1.getY() - e2.getY()));
                ((MainWeb) this.context).goNextScript();
                return true;
            } else if (e2.getX() - e1.getX() > 120.0f) {
                kr.or.talterel.Util.AppUtil.PrintLogInfo("left->right" + (e1.getX() - e2.getX()) + " " + (e1.getY() - e2.getY()));
                ((MainWeb) this.context).goBackScript(0);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception, including a failed cast when the context is not MainWeb, reports the
            // fling as unhandled.
            return false;
        }
    }
}
