/*
 * A GPUImage mix shader whose second input is a texture supplied by the owning chain rather than a
 * bitmap. The chain stores that texture in filterSourceTexture2 before each draw. onDrawArraysPre
 * then rebinds it after the parent's own setup.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Mixes the original frame (first input) with a chain's result (second input) by the filter's
 * strength: 0 keeps the original, 1 gives the result.
 */
public class AdjustingFilter extends GPUImageMixBlendFilter {
    /**
     * The chain's result, set by the chain that drew it. GPUImage keeps its own field private.
     */
    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;

    /**
     * mix is the starting value of mixturePercent. At 0.25, an original channel of 0.2 and a
     * result of 0.6 give 0.2 + 0.25 × (0.6 − 0.2) = 0.3.
     */
    public AdjustingFilter(float mix) {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "\n" +
                "uniform lowp float mixturePercent;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 original = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 result = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    \n" +
                "    gl_FragColor = mix(original, result, mixturePercent);\n" +
                "}\n", mix);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The parent bound its own texture to unit 3, which the shader samples as the second input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // This bind must follow super; otherwise the parent's bind would decide what unit 3 holds
        // when the draw runs.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
    }
}
