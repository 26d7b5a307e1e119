/*
 * Screen that MainActivity's back key leads to. R.id.dc hands ExitActivity to the navigator, one
 * step further toward leaving, and R.id.db hands MainActivity back. The navigator and a vertical
 * banner live from onCreate to onDestroy, as in the other screens.
 */
package com.ku;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.light.cam.newapp.ku.R;

import unnamed.AdEvent;
import unnamed.BannerAd;
import unnamed.BaseActivity;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

public class ExitConfirmActivity extends BaseActivity {

    private final String bannerKey = KeyDecoder.decode("");
    private BannerAd banner = null;
    private final String interstitialKey = KeyDecoder.decode("");
    public InterstitialAd2 navigator = null;


    public void initNavigation() {
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
        // Layout a6 must be set first, since the banner looks up R.id.e7 in it.
        this.banner = new BannerAd(findViewById(R.id.e7), KeyDecoder.decode(""), AdEvent.AdOrientation.VERTICAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a6);
        initNavigation();
        findViewById(R.id.dc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This step does not finish anything itself; ExitActivity offers the actual
                // finish.
                ExitConfirmActivity.this.navigator.launchActivity(ExitActivity.class, true);
            }
        });
        findViewById(R.id.db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitConfirmActivity.this.navigator.launchActivity(MainActivity.class, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Release happens once, because setting the fields to null makes a repeated onDestroy skip
        // them.
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        if (this.banner != null) {
            this.banner.release();
            this.banner = null;
        }
        super.onDestroy();
    }
}
