package unnamed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * GPU stand-in, for Robolectric (this machine has no GPU and no EGL): GPUImage's off-screen
 * surface makes no EGL surface. Its real setRenderer and getBitmap still run the renderer, and so
 * the filters' onInit, onOutputSizeChanged and onDraw; the bitmap it returns is blank, of the
 * requested size.
 */
@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {
    @RealObject
    private PixelBuffer realPixelBuffer;

    @Implementation
    protected void __constructor__(int width, int height) {
        // Sets fields only; GPUImage's real constructor also builds EGL objects.
        ReflectionHelpers.setField(realPixelBuffer, "width", width);
        ReflectionHelpers.setField(realPixelBuffer, "height", height);
        ReflectionHelpers.setField(realPixelBuffer, "mThreadOwner", Thread.currentThread().getName());
    }

    /**
     * Empty; GPUImage's frees its EGL objects.
     */
    @Implementation
    protected void destroy() {
    }
}
