/*
 * Works in two calls joined by the photo field. onCreate reserves a file name and gives the camera
 * app a writable content URI for it. onActivityResult then decides what happens to that file once
 * the camera app returns. No layout is set, so only the capture intent is seen.
 */
package com.ku;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.light.cam.newapp.ku.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

/**
 * Takes a photo with the device's camera app into the app's folder, then opens the collection;
 * a cancelled photo leaves no file and goes home.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Identifies the capture request, so onActivityResult can tell its result apart from any
     * other.
     */
    private static final int REQUEST_CAPTURE = 1;

    public InterstitialAd2 navigator = null;
    private File photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFeature(Window.FEATURE_NO_TITLE);
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));

        // The string resource is joined to the Pictures path by plain concatenation, so any
        // separator between them has to come from the resource itself.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + getString(R.string.a4));
        folder.mkdirs();
        // The name is the current time in milliseconds, so a time of 1000 ms gives 1000.jpg. new
        // File only names the file; nothing is written until the camera app writes to the URI.
        this.photo = new File(folder, System.currentTimeMillis() + ".jpg");
        // getUriForFile throws IllegalArgumentException when the file does not lie under a root
        // configured for this authority.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".files", this.photo);
        // The write grant is what lets the camera app write through this content URI.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            this.navigator.launchActivity(CollectionActivity.class, true);
        } else {
            // On cancel the reserved name is deleted, so nothing the camera app may have started
            // writing stays in the folder.
            this.photo.delete();
            this.navigator.launchActivity(MainActivity.class, true);
        }
    }

    @Override
    public void onDestroy() {
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        super.onDestroy();
    }
}
