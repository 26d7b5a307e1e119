/*
 * Home screen with three buttons that hand PicActivity, CameraActivity and AboutActivity to the
 * navigator; every screen shown here moves between activities through its navigator. Unlike the
 * other screens, it extends Activity directly and requests no title-less window. The back key
 * leads to ExitConfirmActivity instead of closing, and onDestroy releases the banner and then the
 * navigator, setting each to null.
 */
package com.ku;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.light.cam.newapp.ku.R;

import unnamed.AdEvent;
import unnamed.BannerAd;
import unnamed.Helper;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

public class MainActivity extends Activity {
    private final String bannerKey = KeyDecoder.decode("");
    private BannerAd banner = null;
    private final String interstitialKey = KeyDecoder.decode("");
    public InterstitialAd2 navigator = null;


    private void initNavigation() {
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
        // Runs after setContentView because the banner attaches to R.id.bf in layout a8.
        this.banner = new BannerAd(findViewById(R.id.bf), KeyDecoder.decode(""), AdEvent.AdOrientation.VERTICAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        initNavigation();

        Helper.show(this);

        findViewById(R.id.ek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.navigator.launchActivity(PicActivity.class, true);
            }
        });
        findViewById(R.id.ej).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.navigator.launchActivity(CameraActivity.class, true);
            }
        });
        findViewById(R.id.i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.navigator.launchActivity(AboutActivity.class, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.banner != null) {
            this.banner.release();
            this.banner = null;
        }
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and super.onKeyDown is skipped, so leaving goes through
            // ExitConfirmActivity and ExitActivity instead of closing this activity.
            this.navigator.launchActivity(ExitConfirmActivity.class, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
