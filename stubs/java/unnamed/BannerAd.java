package unnamed;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's banner: ads are not rebuilt, so its container stays empty.
 */
public class BannerAd {
    public BannerAd(ViewGroup container, String key, AdEvent.AdOrientation orientation) {
    }

    public void release() {
    }
}
