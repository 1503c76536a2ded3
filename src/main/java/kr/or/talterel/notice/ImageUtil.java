/*
 * Groups static display helpers: a circular avatar loader, a month/day time formatter and a status
 * bar color setter. displayImageRound shows a bundled placeholder when the path is null. Otherwise
 * it fetches the image with Glide, crops it to the center and wraps the result in a circular
 * drawable.
 */
package kr.or.talterel.notice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.or.talterel.R;

public class ImageUtil {

    public static void displayImageRound(final Context context, final ImageView image, String path) {
        try {
            // A null path shows the no_media drawable cut to a circle; the cast requires that
            // resource to be a bitmap drawable.
            if(path == null) {
                Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.no_media)).getBitmap();

                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);

                image.setImageDrawable(roundedBitmapDrawable);
            }else{
                // The bitmap is center-cropped to the view's bounds before setResource wraps it,
                // so the circle is cut from an image that already fills the view.
                Glide
                        .with(context)
                        .asBitmap()
                        .load(path)
                        .apply(RequestOptions.centerCropTransform())
                        .into(new BitmapImageViewTarget(image) {

                            // Overriding setResource swaps the default plain bitmap for a circular
                            // drawable each time Glide delivers the image.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                roundedBitmapDrawable.setCircular(true);

                                image.setImageDrawable(roundedBitmapDrawable);
                            }
                        });

            }
        } catch (Exception e) {}
    }

    /**
     * Uses the default locale and time zone; a null millis throws when unboxed. For example, 0 in
     * UTC formats as "01/01 00:00".
     */
    public static String getFormattedTimeEvent(Long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        Date date = new Date(millis);
        return formatter.format(date);
    }

    public static void setSystemBarColorInt(Activity activity, int color) {
        // Status bar coloring exists from Lollipop onward; on older versions the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds and must not have a translucent status
            // bar for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

}
