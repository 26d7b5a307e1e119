/*
 * A GPUImage two-input blend with the base frame first and the overlay second; the mix is left to
 * GPUImageMixBlendFilter's default until setMix is called.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Overlay blending: dark bases darken and light bases lighten, keeping the base's contrast.
 */
public final class OverlayBlendFilter extends GPUImageMixBlendFilter {
    /**
     * With base 0.3 and overlay 0.8, the base is below 0.5, giving 2 × 0.3 × 0.8 = 0.48. With base
     * 0.7 it gives 1 − 2 × 0.3 × 0.2 = 0.88.
     */
    public OverlayBlendFilter() {
        // Below 0.5 the base is multiplied, above it screened, each doubled, so 0.5 over 0.5 gives 0.5.
        // The blend is weighted by overlay alpha times mixturePercent, and base alpha is kept.
        super("#define OVERLAY(base, overlay) (base < 0.5 ? 2.0 * base * overlay : 1.0 - 2.0 * (1.0 - base) * (1.0 - overlay))\n\n" +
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
                "    gl_FragColor = vec4(mix(base.rgb, vec3(OVERLAY(base.r, overlay.r), OVERLAY(base.g, overlay.g), OVERLAY(base.b, overlay.b)), overlay.a * mixturePercent), base.a);\n" +
                "}\n");
    }
}
