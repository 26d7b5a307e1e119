/*
 * Wraps GPUImage's own coordinate arrays in an enum, so GlBufferUtil can copy them into direct
 * buffers by name.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public final class TextureConstants {
    private TextureConstants() {
    }

    /**
     * The coordinates GPUImage draws with: the full-screen quad's vertices, and the texture
     * coordinates of an unrotated image.
     */
    public enum TextureTarget {
        CUBE_OES(GPUImageRenderer.CUBE),
        TEXTURE_0(TextureRotationUtil.TEXTURE_NO_ROTATION);

        /**
         * Holds the library's array itself, which GlBufferUtil reads through this package-private
         * field.
         */
        final float[] coordinates;

        TextureTarget(float[] coordinates) {
            this.coordinates = coordinates;
        }
    }
}
