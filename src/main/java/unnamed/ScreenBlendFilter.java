/*
 * Screen blend shader: each channel becomes 1 - (1 - base)(1 - overlay), so 0.5 over 0.5 gives
 * 0.75, and the result is never darker than the base.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

public final class ScreenBlendFilter extends GPUImageMixBlendFilter {
    public ScreenBlendFilter() {
        // The blended colour is mixed back with the base by overlay alpha times mixturePercent, so
        // a transparent overlay or a zero mix leaves the base unchanged; the base alpha is kept.
        super("#define SCREEN(base, overlay) 1.0 - (1.0 - base) * (1.0 - overlay)\n\n" +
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
                "    gl_FragColor = vec4(mix(base.rgb, vec3(SCREEN(base.r, overlay.r), SCREEN(base.g, overlay.g), SCREEN(base.b, overlay.b)), overlay.a * mixturePercent), base.a);\n" +
                "}\n");
    }
}
