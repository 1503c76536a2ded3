package kr.or.talterel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import kr.or.talterel.backend.Backend;

/**
 * The start command (README): launches the app under Robolectric as a tap on its launcher icon
 * would, prints each screen it reaches and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Earlier pictures are removed so the numbering starts at 1 on every run.
        for (File old : dir.listFiles()) old.delete();
        // Each picture's number is the count of files already saved plus one, so files sort in the
        // order screens were reached: 1-SplashActivity.png, 2-PermissionActivity.png, and so on.
        new AppHost(activity -> save(activity, new File(dir, dir.list().length + 1 + "-" + activity.getClass().getSimpleName() + ".png"))).launch();
    }

    private static void save(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        // A view that was never laid out has width or height 0, which createBitmap rejects; 1 by 1
        // is the smallest picture it takes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("saved " + file);
    }
}
