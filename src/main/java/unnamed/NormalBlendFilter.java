/*
 * A GPUImage two-input blend with the base frame first and the overlay second, its strength set
 * later through setMix.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Normal blending: the overlay is laid over the base.
 */
public final class NormalBlendFilter extends GPUImageMixBlendFilter {
    /**
     * With base 0.2, overlay 0.6, overlay alpha 0.5 and mix 1, the output is 0.2 + 0.5 × 0.4 =
     * 0.4. A fully transparent overlay leaves the base as it was.
     */
    public NormalBlendFilter() {
        // The blend is weighted by overlay alpha times mixturePercent, and base alpha is kept.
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
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    \n" +
                "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * mixturePercent), base.a);\n" +
                "}\n");
    }
}
