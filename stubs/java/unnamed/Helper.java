package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's helper: ads are not rebuilt, so it shows none.
 */
public final class Helper {
    private Helper() {
    }

    public static void show(Context context) {
    }
}
