/*
 * Adds a shadow accelerometer and magnetometer, launches the game, and feeds readings to the
 * registered listeners. Accelerometer readings must reach the engine only while the listener is
 * active, smoothed by a weight that depends on accuracy and turned to the display's rotation. Once
 * the magnetometer is added and fused, rotation events must appear for three readings in four.
 * Event data holds fixed-point values with 65536 as 1.0, which value() converts back.
 */
package com.dalnenex.aquamotoracing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

public class SensorsListenerTest extends GameTestBase {

	private ShadowSensorManager sensors;
	private Sensor accelerometer, magnetometer;

	@Before
	public void deviceWithSensors() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are added before launch(), so they exist when the activity starts.
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		launch();
	}

	private void read(Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
	}

	private static float value(int call, int index) {
		// Index 0 of an event's data is the input kind and index 1 the accuracy, so indexes 2 and
		// 3 hold x and y.
		return ((int[]) ShadowEngine.calls.get(call)[2])[index] / 65536f;
	}

	@Test
	public void accelerometerIsFilteredByAccuracyTurnedAndStopped() throws Exception {
		ShadowEngine.reset();
		// This reading comes before activate(), and the last one after deactivate(), so neither
		// may give an event; the size check below allows just two calls.
		read(accelerometer, 4, 2, 0);
		SensorsListener.activate();
		read(accelerometer, 4, 2, 0);
		((SensorsListener) field("sensors_listener").get(null)).onAccuracyChanged(accelerometer,
				SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		read(accelerometer, 1, 2, 0);
		SensorsListener.deactivate();
		read(accelerometer, 1, 2, 0);

		assertEquals(2, ShadowEngine.calls.size());
		// The first reading carries the default unreliable accuracy: starting from zero, 0.05 of
		// (4, 2) is (0.2, 0.1).
		assertEquals(event(Engine.INPUT_ACCELEROMETER, SensorManager.SENSOR_STATUS_UNRELIABLE),
				events(1, 2).get(0));
		// unreliable keeps 0.95 of the previous value
		assertEquals(0.2f, value(0, 2), 1e-4);
		assertEquals(0.1f, value(0, 3), 1e-4);
		// high keeps 0.8; at 90 degrees (1, 2) turns to (-2, 1)
		assertEquals(event(Engine.INPUT_ACCELEROMETER, SensorManager.SENSOR_STATUS_ACCURACY_HIGH),
				events(1, 2).get(1));
		// That is 0.16 - 0.4 = -0.24 for x and 0.08 + 0.2 = 0.28 for y.
		assertEquals(0.2f * 0.8f - 2 * 0.2f, value(1, 2), 1e-4);
		assertEquals(0.1f * 0.8f + 1 * 0.2f, value(1, 3), 1e-4);
	}

	/** The launched listener, also reading the magnetometer and fusing both into a rotation. */
	private static SensorsListener fused() throws Exception {
		SensorsListener listener = (SensorsListener) field("sensors_listener").get(null);
		listener.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		listener.registerAccMagRotation();
		SensorsListener.activate();
		// calc is static and newProcess does not clear it, so it is zeroed here to give each test
		// the same start.
		SensorsListener.calc = 0;
		return listener;
	}

	@Test
	public void accelerometerAndMagnetometerGiveRotationThreeTimesInFour() throws Exception {
		fused();
		ShadowEngine.reset();
		for (int i = 0; i < 2; i++) {
			read(accelerometer, 0, 0, 9.8f);
			read(magnetometer, 0, 20, -40);
		}
		List<String> events = events(1, 2);
		// Seven events in all come from the four readings, three of them high-accuracy rotations.
		assertEquals(7, events.size());
		int rotations = 0;
		for (String event : events) {
			if (event.equals(event(Engine.INPUT_ROTATION, SensorManager.SENSOR_STATUS_ACCURACY_HIGH))) {
				rotations++;
			}
		}
		assertEquals(3, rotations);
	}

	@Test
	public void rotationTurnsMagnetometerToDisplayAsAccelerometer() throws Exception {
		fused().onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		read(accelerometer, 0, 0, 9.8f);
		ShadowEngine.reset();
		// lying flat, north along the device's y axis: the display's y axis, turned 90 degrees,
		// points east
		read(magnetometer, 0, 20, -40);
		// get(0) is the magnetometer's own event and get(1) the rotation, whose first value is π/2
		// radians.
		assertEquals(event(Engine.INPUT_ROTATION, SensorManager.SENSOR_STATUS_ACCURACY_HIGH), events(1, 2).get(1));
		assertEquals(Math.PI / 2, value(1, 2), 1e-3);
	}
}
