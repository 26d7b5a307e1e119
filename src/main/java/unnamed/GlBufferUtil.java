/*
 * Small OpenGL ES helpers for multi-pass filters: coordinate buffers, framebuffer names, and blank
 * textures sized as render targets. They change GL state, since createTextures leaves its last
 * texture bound.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlBufferUtil {
    private GlBufferUtil() {
    }

    public static FloatBuffer createFloatBuffer(TextureConstants.TextureTarget target) {
        // Direct and in native byte order, as GL reads vertex data from native memory; at 4 bytes
        // per float, 8 coordinates take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(target.coordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewound to position 0 so that readers start at the first coordinate.
        buffer.put(target.coordinates).position(0);
        return buffer;
    }

    public static int[] createFramebuffers(int count) {
        int[] framebuffers = new int[count];
        GLES20.glGenFramebuffers(count, framebuffers, 0);
        return framebuffers;
    }

    /**
     * Empty RGBA textures of the given size, to render into through a framebuffer.
     */
    public static int[] createTextures(int width, int height, int count) {
        int[] textures = new int[count];
        // Needs a current GL context on the calling thread, like every GL call in this class.
        GLES20.glGenTextures(count, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // null data allocates storage with no contents, to be filled by rendering.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge wrapping with no mipmaps lets non-power-of-two sizes, such as 1080 by
            // 1920, work in OpenGL ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        return textures;
    }
}
