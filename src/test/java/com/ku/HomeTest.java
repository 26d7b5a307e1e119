/*
 * Checks navigation between the simple screens. Each check starts a screen, clicks a button or
 * sends the back key, and then assertMovesOn requires both the named next activity and that the
 * current one is finishing, so every move is start-then-finish. EditorTest reuses assertMovesOn
 * and pressBack.
 */
package com.ku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.light.cam.newapp.ku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home, exit and about screens: each button opens its screen, moving on from the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static void assertMovesOn(Activity from, Class<?> to) {
        // getNextStartedActivity hands out each started Intent once. If nothing was started it
        // gives null, and this line throws a NullPointerException rather than failing an
        // assertion.
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    static void pressBack(Activity activity) {
        // Only the key-down event is sent, with no matching key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void assertClickMovesOn(Class<? extends Activity> screen, int button, Class<?> to) {
        Activity activity = Robolectric.setupActivity(screen);
        activity.findViewById(button).performClick();
        assertMovesOn(activity, to);
    }

    @Test
    public void homeButtonsOpenEditorCameraAndAboutAndBackAsksToExit() {
        // Each call builds a fresh MainActivity, because a screen that has moved on is already
        // finishing.
        assertClickMovesOn(MainActivity.class, R.id.ek, PicActivity.class);
        assertClickMovesOn(MainActivity.class, R.id.ej, CameraActivity.class);
        assertClickMovesOn(MainActivity.class, R.id.i, AboutActivity.class);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        pressBack(home);
        assertMovesOn(home, ExitConfirmActivity.class);
    }

    @Test
    public void exitScreensLeadOnOrBackHome() {
        assertClickMovesOn(ExitConfirmActivity.class, R.id.dc, ExitActivity.class);
        assertClickMovesOn(ExitConfirmActivity.class, R.id.db, MainActivity.class);
        assertClickMovesOn(ExitActivity.class, R.id.c, MainActivity.class);

        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        exit.findViewById(R.id.d).performClick();
        // Button d only closes the screen: it is finishing and no next activity was started.
        assertTrue(exit.isFinishing());
        assertEquals(null, shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void aboutSaysWhatTheAppIsAndBackGoesHome() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        pressBack(about);
        assertMovesOn(about, MainActivity.class);
    }
}
