/*
 * A GPUImage two-input blend with the base frame first and the overlay second. The constructor
 * sets no mix, so setMix controls the strength after GPUImageMixBlendFilter's default.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Multiply blending: each channel of the result is never lighter than the base channel.
 */
public final class MultiplyBlendFilter extends GPUImageMixBlendFilter {
    /**
     * With base 0.8 and overlay 0.3, the channel becomes 0.24, and at mix 0.5 and overlay alpha 1
     * the output is 0.52. A white overlay of 1.0 leaves the base unchanged.
     */
    public MultiplyBlendFilter() {
        // Per channel the result is base * overlay, so 0.5 over 0.5 gives 0.25.
        // The blend is weighted by overlay alpha times mixturePercent, and base alpha is kept.
        super("#define MULTIPLY(base, overlay) base * overlay\n\n" +
                "varying highp vec2 textureCoordinate;\n" +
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
                "    gl_FragColor = vec4(mix(base.rgb, vec3(MULTIPLY(base.r, overlay.r), MULTIPLY(base.g, overlay.g), MULTIPLY(base.b, overlay.b)), overlay.a * mixturePercent), base.a);\n" +
                "}\n");
    }
}
