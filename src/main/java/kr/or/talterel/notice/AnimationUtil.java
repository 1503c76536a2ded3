package kr.or.talterel.notice;

import android.view.View;

/**
 * Entry animation of list rows: style 1 slides in from the right, any other style fades in from
 * below. A position of 0 or more delays the row by its position so rows come in one after another.
 */
public class AnimationUtil {

    public static void animate(View view, int position, int style) {
        // 100 ms per position: row 3 starts after 300 ms. A negative position starts at once.
        long delay = position >= 0 ? position * 100L : 0L;

        view.setAlpha(0f);
        if (style == 1) {
            // Starts one full screen width to the right.
            view.setTranslationX(view.getResources().getDisplayMetrics().widthPixels);
            view.animate().translationX(0f).alpha(1f).setStartDelay(delay).setDuration(400).start();
        } else {
            // 50 dp below: at density 3.0 that is 150 px.
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 50);
            view.animate().translationY(0f).alpha(1f).setStartDelay(delay).setDuration(400).start();
        }
    }
}
