/*
 * Keeps a static reference to the running Application, set in onCreate; getApplication returns
 * null until that has run.
 */
package unnamed;

import android.app.Application;

/**
 * The app's Application; the running instance is reachable from code that has no Context.
 */
public class AppContext extends Application {
    private static AppContext application;

    public static AppContext getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
