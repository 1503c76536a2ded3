// Stand-in for the image picker library the app was built with (not served by any registry here):
// the builder that starts ImagePickerActivity for a result. Colours and titles are accepted and not used.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private final Activity activity;
    private int requestCode = 100;
    private int maxSize = 1;
    private boolean multipleMode;
    private String limitMessage;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setToolbarColor(String color) { return this; }

    public ImagePicker setStatusBarColor(String color) { return this; }

    public ImagePicker setToolbarTextColor(String color) { return this; }

    public ImagePicker setToolbarIconColor(String color) { return this; }

    public ImagePicker setProgressBarColor(String color) { return this; }

    public ImagePicker setBackgroundColor(String color) { return this; }

    /**
     * Camera-only, folder, show-camera, save-path, done-button and keep-screen-on settings are
     * also ignored in this stub, unlike the library, which honours them, for instance by opening
     * the camera at once in camera-only mode.
     */
    public ImagePicker setCameraOnly(boolean cameraOnly) { return this; }

    public ImagePicker setFolderMode(boolean folderMode) { return this; }

    public ImagePicker setShowCamera(boolean showCamera) { return this; }

    public ImagePicker setFolderTitle(String title) { return this; }

    public ImagePicker setImageTitle(String title) { return this; }

    public ImagePicker setDoneTitle(String title) { return this; }

    public ImagePicker setSavePath(String path) { return this; }

    public ImagePicker setAlwaysShowDoneButton(boolean show) { return this; }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) { return this; }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImagePicker setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MULTIPLE, multipleMode);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT_MESSAGE, limitMessage);
        activity.startActivityForResult(intent, requestCode);
    }
}
