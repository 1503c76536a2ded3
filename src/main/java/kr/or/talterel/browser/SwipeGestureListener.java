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

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        try {
            if (motionEvent == null || motionEvent2 == null || motionEvent.getPointerCount() > 1 || motionEvent2.getPointerCount() > 1) {
                return false;
            }
            if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
                return false;
            }
            if (Math.abs(f) < 200.0f) {
                return false;
            } else if (motionEvent.getX() - motionEvent2.getX() > 120.0f) {
                kr.or.talterel.Util.AppUtil.PrintLogInfo("right->left" + (motionEvent.getX() - motionEvent2.getX()) + " " + (motionEvent.getY() - motionEvent2.getY()));
                ((MainWeb) this.context).goNextScript();
                return true;
            } else if (motionEvent2.getX() - motionEvent.getX() > 120.0f) {
                kr.or.talterel.Util.AppUtil.PrintLogInfo("left->right" + (motionEvent.getX() - motionEvent2.getX()) + " " + (motionEvent.getY() - motionEvent2.getY()));
                ((MainWeb) this.context).goBackScript(0);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
