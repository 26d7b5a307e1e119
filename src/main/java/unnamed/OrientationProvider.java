/*
 * A static, lazily started sensor reader. getTiltDegree registers one shared listener the first
 * time it sees a given Application instance. From then on, each reading from that listener
 * overwrites tiltDegree, which every caller reads.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's tilt about the screen's normal, from gravity (or the accelerometer where the device
 * has no gravity sensor): 0 when upright, growing clockwise to below 360. It starts listening on
 * its first use and is negative until a reading has come.
 */
public final class OrientationProvider {
    private static Context listening;
    /**
     * volatile because the listener writes it from sensor callbacks while callers may read it on
     * another thread.
     */
    private static volatile float tiltDegree = -1;

    private static final SensorEventListener LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the x and y components are used. Held upright, x is about 0 and y is positive,
            // so atan2 gives 0; with x = −9.8 and y = 0 it gives −90.
            float degree = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[1]));
            // atan2 ranges from −180 to 180, so negatives are shifted up: −90 becomes 270.
            tiltDegree = degree < 0 ? degree + 360 : degree;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private OrientationProvider() {
    }

    public static float getTiltDegree() {
        Context context = AppContext.getApplication();
        // A new Application instance resets the reading to −1 and registers the listener again.
        if (listening != context) {
            listening = context;
            tiltDegree = -1;
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
            // If neither sensor exists, nothing is registered and the result stays −1.
            if (sensor == null) {
                sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {
                sensors.registerListener(LISTENER, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        return tiltDegree;
    }
}
