// Stand-in for the image picker library the app was built with (not served by any registry here):
// lists the device's images by file name; a tap returns it (single mode), or taps mark up to the
// maximum and "완료" returns them (multiple mode). Back returns RESULT_CANCELED.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

    public static final String EXTRA_IMAGES = "ImagePickerImages";
    static final String EXTRA_MULTIPLE = "multiple";
    static final String EXTRA_MAX_SIZE = "maxSize";
    static final String EXTRA_LIMIT_MESSAGE = "limitMessage";

    private final List<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean multiple = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false);
        final int maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
        final String limitMessage = getIntent().getStringExtra(EXTRA_LIMIT_MESSAGE);

        List<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) continue;
                paths.add(path);
                names.add(new File(path).getName());
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, multiple
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multiple) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button done = new Button(this);
            done.setText("완료");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Image> images = new ArrayList<>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < paths.size(); i++) {
                        if (checked.get(i)) images.add(new Image(paths.get(i)));
                    }
                    finishWith(images);
                }
            });
            root.addView(done);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multiple) {
                    ArrayList<Image> images = new ArrayList<>();
                    images.add(new Image(paths.get(position)));
                    finishWith(images);
                } else if (listView.getCheckedItemCount() > maxSize) {
                    listView.setItemChecked(position, false);
                    if (limitMessage != null) Toast.makeText(ImagePickerActivity.this, limitMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(root);
    }

    private void finishWith(ArrayList<Image> images) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        setResult(RESULT_OK, data);
        finish();
    }
}
