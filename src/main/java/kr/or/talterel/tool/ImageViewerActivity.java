/*
 * Shows one image full screen and closes on its button. The "source" extra is turned into an
 * address Glide can load, Glide puts the image into the image view, and the close button finishes
 * the activity.
 */
package kr.or.talterel.tool;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;

/**
 * Shows the image named by the "source" extra: a full address, or a path on the server (server_url).
 */
public class ImageViewerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);

		String source = getIntent().getStringExtra("source");
		// A source with no scheme, such as upload/a.png or /upload/a.png, is taken as a path on
		// the server. Any leading slash is dropped before it is joined to the server URL, so
		// /upload/a.png and upload/a.png give the same address.
		if (Uri.parse(source).getScheme() == null) {
			source = AppUtil.getServerUrl(this) + (source.startsWith("/") ? source.substring(1) : source);
		}
		// Glide loads off the main thread and binds the request to this activity's lifecycle, so
		// the image may appear after onCreate returns.
		Glide.with(this).load(source).into((ImageView)findViewById(R.id.ivImage));

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
