package kr.or.talterel.Util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Turns a picked content into a file path the page can be handed.
 */
public class FileUtil {

	/**
	 * A file: address gives its path directly. A media store path comes next; otherwise the
	 * content is copied. Returns null when the copy fails.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			String path = AppUtil.getPath(context, uri);
			if (path != null) return path;
		} catch (Exception e) {
			// not a media store item: copied below
		}
		// Contents without a file of their own are copied into the cache under their last segment.
		File file = new File(context.getCacheDir(), AppUtil.GetFilename(uri.getLastPathSegment()));
		// A second content with the same last segment overwrites the earlier copy.
		try (InputStream is = context.getContentResolver().openInputStream(uri); FileOutputStream os = new FileOutputStream(file)) {
			AppUtil.CopyStream(is, os);
		} catch (Exception e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
