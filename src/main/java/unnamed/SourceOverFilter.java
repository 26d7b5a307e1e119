/*
 * Like AdjustingFilter, its second input is a texture the caller stores in filterSourceTexture2
 * rather than a bitmap. onDrawArraysPre rebinds that texture after the parent's own binding.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Lays the second texture over the first by the second's alpha.
 */
public class SourceOverFilter extends GPUImageTwoInputFilter {
    /**
     * The texture laid over, set by the chain that drew it. GPUImage keeps its own field private.
     */
    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;

    /**
     * mix runs over all four channels, alpha included. A base of 0.2 with alpha 1 under an overlay
     * of 0.6 with alpha 0.5 gives colour 0.4 and alpha 0.75.
     */
    public SourceOverFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    \n" +
                "    gl_FragColor = mix(base, overlay, overlay.a);\n" +
                "}\n");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The parent bound its own texture to unit 3, which the shader samples as the second input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Must come after super; otherwise the parent's bind would be what unit 3 holds.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
    }
}
