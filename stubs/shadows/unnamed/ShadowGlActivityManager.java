package unnamed;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * GPU stand-in, for Robolectric: the device reports OpenGL ES 2, which GPUImage asks for.
 */
@Implements(ActivityManager.class)
public class ShadowGlActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo();
        // Fixed here; a real ActivityManager reports the device's own GLES version.
        info.reqGlEsVersion = 0x20000;
        return info;
    }
}
