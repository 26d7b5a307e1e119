/*
 * A GPUImage two-input blend: the first input is the base frame and the second the overlay,
 * usually set as a bitmap. No mix is passed, so GPUImageMixBlendFilter's default applies until
 * setMix is called.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Hard light blending: overlay blending with the two inputs swapped, so the overlay leads.
 */
public final class HardLightBlendFilter extends GPUImageMixBlendFilter {
    /**
     * With base 0.8 and overlay 0.3, the overlay is below 0.5, so the channel is 2 × 0.8 × 0.3 =
     * 0.48. At mix 0.5 and overlay alpha 1, the output is 0.8 + 0.5 × (0.48 − 0.8) = 0.64.
     */
    public HardLightBlendFilter() {
        // Below 0.5 the overlay is multiplied, above it screened, each doubled, so 0.5 over 0.5 gives 0.5.
        // The blend is weighted by overlay alpha times mixturePercent, and base alpha is kept.
        super("#define HARDLIGHT(base, overlay) (overlay < 0.5 ? 2.0 * base * overlay : 1.0 - 2.0 * (1.0 - base) * (1.0 - overlay))\n\n" +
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
                "    gl_FragColor = vec4(mix(base.rgb, vec3(HARDLIGHT(base.r, overlay.r), HARDLIGHT(base.g, overlay.g), HARDLIGHT(base.b, overlay.b)), overlay.a * mixturePercent), base.a);\n" +
                "}\n");
    }
}
