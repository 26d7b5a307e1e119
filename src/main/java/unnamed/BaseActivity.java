/*
 * Wraps Activity.requestWindowFeature as a public method that the app's activities call in
 * onCreate.
 */
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
    /**
     * Asks the window for a feature before the content is set, for example Window.FEATURE_NO_TITLE.
     */
    public void requestFeature(int featureId) {
        requestWindowFeature(featureId);
    }
}
