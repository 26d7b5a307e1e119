/*
 * onCreate reads a file path from the launching intent and shows the decoded image. The share
 * button turns the same path into a content URI and sends it inside an intent offered through a
 * chooser. The back key returns to CollectionActivity through the navigator, which onDestroy
 * releases.
 */
package com.ku;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.light.cam.newapp.ku.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

/**
 * Shows one saved photo and offers it to other apps.
 */
public class ShareActivity extends BaseActivity {
    public InterstitialAd2 navigator = null;
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share);
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
        // The extra is a plain file path. decodeFile returns null when the file cannot be read,
        // and that leaves the image view empty.
        this.path = getIntent().getStringExtra(KeyDecoder.decode(""));
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(this.path));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A content URI, which other apps may read with the granted permission.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".files", new File(ShareActivity.this.path));
                // The type is always image/jpeg, and the read grant extends to whichever app the
                // user picks for the stream URI.
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser asks the user to pick the receiving app each time, under the
                // R.string.share title.
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-downs end here without super.onKeyDown, so the move to CollectionActivity
            // is left to the navigator.
            this.navigator.launchActivity(CollectionActivity.class, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
