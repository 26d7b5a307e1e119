/*
 * Composites a sky texture over the image in a shader: the sky is centre-cropped at 0.8 zoom to
 * the output aspect ratio and rotated about its centre by a tilt in degrees. The tilt is read from
 * OrientationProvider before each draw and eased by smoothTilt. Auto tilt off forces 0, and manual
 * mode supplies its own value. Output sizes reach the shader through setSize.
 */
package unnamed;

import android.graphics.Point;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class RotatedSkyFilter extends GPUImageTwoInputFilter {
    private int widthLocation, heightLocation;
    private Point size;
    private int tiltLocation;
    private boolean autoTilt = true;
    private boolean manualMode = false;
    private float manualTilt;

    /**
     * Draws a rotated sky texture; the output alpha comes from how blue
     * each pixel of the input image is.
     */
    public RotatedSkyFilter() {
        // For 1080x1920 the ratio is 0.5625, so before rotation x samples 0.275..0.725 and y
        // samples 0.1..0.9. The blue share b/length(rgba) maps to alpha 0 below 0.44 and 1 above
        // 0.52.
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump float width;\n" +
                "uniform mediump float height;\n" +
                "uniform mediump float tiltDegree;\n" +
                "\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "\n" +
                "mediump vec4 getRotatedSky()\n" +
                "{\n" +
                "   mediump float zoom = 0.8;\n" +
                "   mediump float ratio = width / height;\n" +
                "   mediump float xRatio = ratio < 1.0 ? ratio : 1.0;\n" +
                "   mediump float yRatio = ratio < 1.0 ? 1.0 : 1.0 / ratio;\n" +
                "   mediump float x = textureCoordinate2.x * zoom * xRatio;\n" +
                "   mediump float y = textureCoordinate2.y * zoom * yRatio;\n" +
                "   x += (1.0 - zoom * xRatio) / 2.0;\n" +
                "   y += (1.0 - zoom * yRatio) / 2.0;\n" +
                "   mediump vec2 uv = vec2(x, y);\n" +
                "   mediump float rot = radians(tiltDegree);\n" +
                "   uv -= 0.5;\n" +
                "   mediump mat2 m = mat2(cos(rot), sin(rot), -sin(rot), cos(rot));\n" +
                "   uv = m * uv;\n" +
                "   uv += 0.5;\n" +
                "   return texture2D(inputImageTexture2, uv);\n" +
                "}\n" +

                "\n" +
                "void main()\n" +
                "{\n" +
                "   mediump vec4 imageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   mediump float blueAdjustedAlpha = smoothstep(0.44, 0.52, imageColor.b / length(imageColor));\n" +
                "\n" +
                "   mediump vec4 sky = getRotatedSky();\n" +
                "\n" +
                "   gl_FragColor = vec4(sky.rgb, blueAdjustedAlpha);\n" +
                "}");
    }

    private float currentTilt;

    private int smoothing = 3;
    private float smoothedTilt = 0;

    /**
     * A negative reading holds the current tilt. Otherwise the difference is wrapped into
     * -180..180 and a third of it is added: from 10 toward 40 gives 20, and from 350 toward 10
     * wraps -340 to 20 and gives about 356.7. Differences under one degree keep the current tilt.
     */
    private float smoothTilt(float tilt) {

        if (tilt < 0) {
            return currentTilt;
        }

        float diff = tilt - smoothedTilt;
        if (diff > 180) diff -= 360;
        if (diff < -180) diff += 360;

        float step = diff / smoothing;

        if (Math.abs(diff) < 1) return currentTilt;

        smoothedTilt += step;

        return smoothedTilt;
    }

    private void updateSize() {
        // Without a size the ratio is 1, so no aspect correction is applied.
        if (size == null) size = new Point(1, 1);
        setFloat(widthLocation, size.x);
        setFloat(heightLocation, size.y);
    }

    public void setSize(Point size) {
        this.size = size;
        updateSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();

        // Auto tilt off gives 0, and manual mode overrides both; the uniform is set on every draw.
        currentTilt = autoTilt ? smoothTilt(OrientationProvider.getTiltDegree()) : 0;
        if (manualMode) {
            currentTilt = manualTilt;
        }
        GLES20.glUniform1f(tiltLocation, currentTilt);
    }

    @Override
    public void onInit() {
        super.onInit();
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        tiltLocation = GLES20.glGetUniformLocation(getProgram(), "tiltDegree");
        // Seeding the smoothed value with the current reading keeps the first draws from easing in
        // from 0.
        currentTilt = OrientationProvider.getTiltDegree();
        smoothedTilt = currentTilt;

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
