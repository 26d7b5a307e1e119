/*
 * Shows the about layout and hands the back key to a navigator object, which exists from onCreate
 * until onDestroy releases it.
 */
package com.ku;

import android.os.Bundle;
import android.view.KeyEvent;

import com.light.cam.newapp.ku.R;

import unnamed.BaseActivity;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

/**
 * Says what the app is.
 */
public class AboutActivity extends BaseActivity {
    public InterstitialAd2 navigator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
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
            this.navigator.launchActivity(MainActivity.class, true);
            // Back key-downs stop here without reaching super.onKeyDown, so the move to
            // MainActivity is left entirely to the navigator.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
