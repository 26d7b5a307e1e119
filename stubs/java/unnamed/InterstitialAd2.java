package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the ad SDK's interstitial, through which every screen moves on: it shows no ad
 * and starts the next screen at once, finishing the current one when asked.
 */
public class InterstitialAd2 {
    private final Activity activity;

    public InterstitialAd2(Activity activity, String key) {
        this.activity = activity;
    }

    public void launchActivity(Class<?> target, boolean finish) {
        showAdThenStart(new Intent(activity, target), finish);
    }

    public void showAdThenStart(Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public void release() {
    }
}
