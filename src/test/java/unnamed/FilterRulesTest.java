/*
 * Tests the filter classes directly, without the editor. config wraps one JSON object in an array
 * for FilterParser.parse and takes the first result, and AdjustableFilter.create picks the filter
 * class from layerMode. The private fields blendFilter and currentTilt are read by reflection
 * under those exact names. The sensor tests register a shadow sensor and then push gravity vectors
 * built by tilt, checking OrientationProvider's angle and how RotatedSkyFilter approaches it frame
 * by frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * The rules the filters rest on: layer and blend mode names, the blend filter of each mode, the
 * device's tilt and the sky's smoothing of it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    private static FilterConfig config(String json) {
        return FilterParser.parse("[" + json + "]").get(0);
    }

    private static Object blendOf(String blendMode) {
        // The field is read by its name, so renaming blendFilter breaks this helper.
        return ReflectionHelpers.getField(AdjustableFilter.create(config("{layerMode: 'REPLACE', blendMode: '" + blendMode + "'}")), "blendFilter");
    }

    @Test
    public void layerModeMustMatchExactlyAndBlendModeIgnoresCase() {
        assertTrue(AdjustableFilter.create(config("{layerMode: 'REPLACE'}")) instanceof MultiStepFilter);
        assertTrue(AdjustableFilter.create(config("{layerMode: 'REMAIN'}")) instanceof DualLayerFilter);
        // layerMode is matched case-sensitively, so lowercase text throws instead of falling back.
        assertThrows(IllegalArgumentException.class, () -> AdjustableFilter.create(config("{layerMode: 'replace'}")));

        assertTrue(blendOf("soft_light") instanceof SoftLightBlendFilter);
        assertTrue(blendOf("Hard_Light") instanceof HardLightBlendFilter);
        // An unknown blend mode name falls back to NormalBlendFilter instead of throwing.
        assertTrue(blendOf("unknown") instanceof NormalBlendFilter);
        assertTrue(blendOf("") instanceof NormalBlendFilter);
    }

    @Test
    public void eachBlendModeMakesItsFilter() {
        AdjustableFilter filter = AdjustableFilter.create(config("{layerMode: 'REMAIN'}"));
        // Indexed by ordinal, so this array must follow BlendMode's declaration order. A new mode
        // with no entry here throws ArrayIndexOutOfBoundsException.
        Class<?>[] expected = {NormalBlendFilter.class, MultiplyBlendFilter.class, OverlayBlendFilter.class,
                SoftLightBlendFilter.class, ScreenBlendFilter.class, HardLightBlendFilter.class};
        for (AdjustableFilter.BlendMode mode : AdjustableFilter.BlendMode.values()) {
            assertEquals(expected[mode.ordinal()], filter.createBlendFilter(mode).getClass());
        }
    }

    @Test
    public void blendModeChangedAfterLoadingDrawsWithTheColourImage() {
        for (String layerMode : new String[]{"REPLACE", "REMAIN"}) {
            AdjustableFilter filter = AdjustableFilter.create(config("{layerMode: '" + layerMode + "', lookup: 'filters/warm_lookup.png', color: 'filters/warm_color.png'}"));
            // Order matters: init and sizing come first, then the blend mode changes after
            // loading, then a draw. The check is that the replacement blend filter is initialised
            // and holds the colour bitmap.
            filter.ifNeedInit();
            filter.onOutputSizeChanged(40, 30);
            filter.setBlendMode(AdjustableFilter.BlendMode.MULTIPLY, 0.5f);
            filter.onDraw(0, GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.CUBE_OES), GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.TEXTURE_0));
            GPUImageMixBlendFilter blend = ReflectionHelpers.getField(filter, "blendFilter");
            assertTrue(layerMode, blend instanceof MultiplyBlendFilter && blend.isInitialized() && blend.getBitmap() != null);
        }
    }

    private static SensorManager sensors(int type) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        return sensors;
    }

    /** The device turned by that many degrees clockwise, as gravity reports it. */
    private static void tilt(SensorManager sensors, int type, double degrees) {
        // Worked numbers: at 90 degrees x is 9.81 and y is about 0; at -90 degrees x is -9.81. The
        // provider reports that second case as 270, so angles land in 0..360.
        float x = (float) (9.81 * Math.sin(Math.toRadians(degrees)));
        float y = (float) (9.81 * Math.cos(Math.toRadians(degrees)));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{x, y, 0}).build());
    }

    @Test
    public void tiltIsNegativeUntilAReadingThenInDegreesClockwise() {
        SensorManager sensors = sensors(Sensor.TYPE_ACCELEROMETER);
        // Below zero until the first reading arrives.
        assertTrue(OrientationProvider.getTiltDegree() < 0);
        tilt(sensors, Sensor.TYPE_ACCELEROMETER, 90);
        assertEquals(90, OrientationProvider.getTiltDegree(), 0.01);
        tilt(sensors, Sensor.TYPE_ACCELEROMETER, -90);
        assertEquals(270, OrientationProvider.getTiltDegree(), 0.01);
    }

    private static float drawnTilt(RotatedSkyFilter sky) {
        // Each call advances currentTilt by one frame's step.
        sky.onDrawArraysPre();
        return ReflectionHelpers.getField(sky, "currentTilt");
    }

    @Test
    public void skyFollowsTheTiltAThirdOfTheGapPerFrameTheShortWayRound() {
        SensorManager sensors = sensors(Sensor.TYPE_GRAVITY);
        RotatedSkyFilter sky = new RotatedSkyFilter();
        sky.onInit();
        // -1 before any reading.
        assertEquals(-1, drawnTilt(sky), 0.01);

        tilt(sensors, Sensor.TYPE_GRAVITY, 350);
        // onInit takes the latest reading, 350, as the starting tilt.
        sky.onInit();
        tilt(sensors, Sensor.TYPE_GRAVITY, 10);
        // The short way from 350 to 10 is +20, aiming at 370. One third gives 350 + 6.67 = 356.67,
        // then the remaining 13.33 over 3 gives 361.11. The value goes past 360 instead of
        // wrapping.
        assertEquals(356.67, drawnTilt(sky), 0.01);
        assertEquals(361.11, drawnTilt(sky), 0.01);

        sky.onInit();
        tilt(sensors, Sensor.TYPE_GRAVITY, 10.5);
        // Starting from 10, a half-degree gap leaves the tilt where it was.
        assertEquals(10, drawnTilt(sky), 0.01);
    }
}
