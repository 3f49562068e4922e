/*
 * Turns Android sensor events into smoothed readings and passes them to the game engine. The
 * constructor gets the SensorManager and default display and stores itself in a static field, so
 * activate and deactivate can reach the instance. Sensors picked with addSensor are only listened
 * to after registerSensors, which pairs each one with a wrapper object. Each event updates that
 * wrapper through a low-pass filter whose weight depends on the sensor's last reported accuracy,
 * and the result goes to MainActivity.engine.addSensorInput. Once registerAccMagRotation has been
 * called, accelerometer and magnetometer events also produce an orientation, sent as
 * Engine.INPUT_ROTATION.
 */
package com.dalnenex.aquamotoracing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SensorsListener implements SensorEventListener {
	/**
	 * Gates only logging; the data path is the same either way.
	 */
	private static final boolean DEBUG = App.DEBUG;
	/**
	 * When false, lowFilterPass returns each new reading unchanged, so factors have no effect.
	 */
	private static final boolean USE_LOWFILTER = true;
	/**
	 * Filter factor indexed by Android accuracy status, 0 (unreliable) to 3 (high); a higher
	 * factor gives more weight to the previous value. At high accuracy, previous 1.0 and new 2.0
	 * give 0.8*1.0 + 0.2*2.0 = 1.2.
	 */
	private final float[] status_values = { 0.95f, 0.92f, 0.90f, 0.80f };
	// Engine sensor source ids, indexed by android sensor type
	private final int[] android_engine_types = { 
		Engine.INPUT_UNKNOWN                // 0 - reserved
		, Engine.INPUT_ACCELEROMETER        // 1 - accelerometer
		, Engine.INPUT_MAGNETIC_FIELD       // 2 - magnetometer
		, Engine.INPUT_ORIENTATION          // 3 - orientation
		, Engine.INPUT_GYROSCOPE            // 4 - gyroscope
		, Engine.INPUT_LIGHT                // 5 - light
		, Engine.INPUT_PRESSURE             // 6 - pressure
		, Engine.INPUT_TEMPERATURE          // 7 - temperature
		, Engine.INPUT_PROXIMITY            // 8 - proximity
		, Engine.INPUT_GRAVITY              // 9 - gravity
		, Engine.INPUT_LINEAR_ACCELEROMETER // 10 - linear accelerometer
		, Engine.INPUT_ROTATION_VECTOR      // 11 - rotation vector
		, Engine.INPUT_HUMIDITY             // 12 - humidity
		, Engine.INPUT_UNKNOWN              // 13
		, Engine.INPUT_UNKNOWN              // 14
		, Engine.INPUT_UNKNOWN              // 15
		, Engine.INPUT_UNKNOWN              // 16
		, Engine.INPUT_UNKNOWN              // 17
		, Engine.INPUT_UNKNOWN              // 18
		, Engine.INPUT_UNKNOWN              // 19
		, Engine.INPUT_UNKNOWN              // 20 - reserved
		};
	private final int SENSOR_RATE = SensorManager.SENSOR_DELAY_GAME; // One of following values: SENSOR_DELAY_NORMAL, SENSOR_DELAY_GAME, SENSOR_DELAY_UI, SENSOR_DELAY_FASTEST
	/**
	 * Last constructed instance; activate and deactivate do nothing until the constructor has run.
	 */
	private static SensorsListener self = null;
	private SensorManager manager;
	private Display default_display;
	private List<Sensor> sensors;
	/**
	 * Sensor to filter wrapper, filled by registerSensors and cleared by unregisterSensors; both
	 * listener callbacks look sensors up here.
	 */
	private HashMap<Sensor, BaseSensorValue> registrated_sensors;
	private AccMagRotation acc_mag_rotation;
	/**
	 * Static counter limiting orientation work: at calc 0, 1 and 2 it increments and computes, and
	 * at 3 it resets to 0 and skips, so three of every four accelerometer or magnetometer events
	 * compute.
	 */
	static int calc = 0;

	/**
	 * Needs App.context() to be ready, since both system services are fetched from it.
	 */
	public SensorsListener() {
		Context context = App.context();
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		default_display = windowManager.getDefaultDisplay();
		sensors = new ArrayList<Sensor>();
		registrated_sensors = new HashMap<Sensor, BaseSensorValue>();
		acc_mag_rotation = null;
		self = this;
	}

	public static void activate() {
		if (self != null) {
			self.registerSensors();
		}
	}

	public static void deactivate() {
		if (self != null) {
			self.unregisterSensors();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from sensors without a wrapper here are dropped.
		BaseSensorValue sensor = registrated_sensors.get(event.sensor);
		if (sensor != null) {
			// The stored accuracy becomes the filter factor, so a sensor that never reports
			// accuracy stays at unreliable and smooths with 0.95.
			sensor.calculate(event.values, getAccuracyStatus(sensor.accuracy));

			// Android types from 0 to 20 are looked up in the table, and any other type is sent as
			// Engine.INPUT_UNKNOWN.
			MainActivity.engine.addSensorInput(androidToEngine(event.sensor.getType()), sensor.accuracy, sensor.getValues());
			if (acc_mag_rotation != null) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					// The cast holds because createSensorValue makes a SensorAccelerometer for
					// this type, and likewise a SensorMagnetometer below.
					acc_mag_rotation.add((SensorAccelerometer) sensor);
				}
				else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					acc_mag_rotation.add((SensorMagnetometer) sensor);
				}
				else {
					// Other sensor types leave the orientation and the counter untouched.
					return;
				}

				if (calc > 2) {
					calc = 0;
				}
				else {
					calc++;
					acc_mag_rotation.calculate();
					// The accuracy sent is always high, whatever the two source sensors reported.
					MainActivity.engine.addSensorInput(Engine.INPUT_ROTATION, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, acc_mag_rotation.getValues());
				}
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
		if (DEBUG) {
			String name = (s == null) ? "Unknown sensor" : s.getName();
			switch (accuracy) {
				case SensorManager.SENSOR_STATUS_UNRELIABLE:
					Log.i("Sensor", name + " needs to be calibrated!");
					break;
				case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
					Log.i("Sensor", name + " might fail");
					break;
				case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
					Log.i("Sensor", name + " works, but needs some improvements");
					break;
				case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
					Log.i("Sensor", name + " is reliable!");
					break;
			}
		}
		// Stores the status for the next onSensorChanged, which maps it to a filter factor; a
		// status outside 0 to 3 gives factor 1.0, which keeps the previous value.
		BaseSensorValue sensor = registrated_sensors.get(s);
		if (sensor != null) {
			sensor.accuracy = accuracy;
		}
	}

	/**
	 * Adds specified sensor to the list
	 * @param type
	 */
	public void addSensor(int type) {
		// getDefaultSensor gives null when the device lacks the type, so such sensors are skipped
		// without notice.
		Sensor sensor = manager.getDefaultSensor(type);
		if (sensor != null) {
			sensors.add(sensor);
		}
	}

	/**
	 * Removes specified sensor from the list
	 * @param type
	 */
	public void removeSensor(int type) {
		Sensor sensor = manager.getDefaultSensor(type);
		if (sensor != null) {
			// Removes one occurrence from the list; a listener already registered stays active
			// until unregisterSensors.
			sensors.remove(sensor);
		}
	}

	/**
	 * Registers listener for the sensors 
	 */
	public void registerSensors() {
		if (DEBUG) {
			//check all sensors available
			List<Sensor> all_sensors = manager.getSensorList(Sensor.TYPE_ALL);
			for (Sensor sensor : all_sensors) {
				Log.i("Sensor", sensor.getName());
			}
		}

		//register only sensor from the list
		for (Sensor sensor : sensors) {
			// Each registration creates a new wrapper starting at zero. With the initial factor
			// 0.95, a first reading of 9.8 is filtered to 0.49, so values ramp up over many
			// events.
			registrated_sensors.put(sensor, createSensorValue(sensor.getType()));
			manager.registerListener(this, sensor, SENSOR_RATE);
		}
	}

	public void registerAllSensors() {
		// Adds every device sensor to the list and registers it, but creates no wrappers, so
		// onSensorChanged drops these events unless registerSensors has mapped the sensor.
		List<Sensor> all_sensors = manager.getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor : all_sensors) {
			sensors.add(sensor);
			manager.registerListener(this, sensor, SENSOR_RATE);
		}
	}

	/**
	 * Unregister listener from all sensors
	 */
	public void unregisterSensors() {
		manager.unregisterListener(this);
		// With the map empty, any event still arriving is ignored; acc_mag_rotation keeps its last
		// wrappers and values.
		registrated_sensors.clear();
	}

	/**
	 * Registers compass sensor (accelerometer + magnetometer)
	 */
	public void registerAccMagRotation() {
		// Created at most once, and only when both sensor types exist; it only gets data if both
		// types were also added and registered.
		if (acc_mag_rotation == null) {
			if ((manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) && (manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)) {
				acc_mag_rotation = new AccMagRotation();
			}
		}
	}

	/** 
	 * Low-pass filter
	 * @param prev_val			Previous value
	 * @param new_val			New value
	 * @param factor			Percent of effect
	 * @return
	 */
	private static float lowFilterPass(float prev_val, float new_val, float factor) {
		if (USE_LOWFILTER) {
			// Weighted average: factor 0.9, previous 10 and new 20 give 9 + 2 = 11.
			return (prev_val * factor + (1 - factor) * new_val);
		}
		else
			return (new_val);
	}

	/**
	 * Converts the android accuracy status to sensor value (0 - 1.0)
	 * @param status 
	 * @return
	 */
	private float getAccuracyStatus(int status) {
		// Status outside the table gives 1.0, which makes the filter return the previous value.
		return ((status >= 0) && (status < status_values.length)) ? status_values[status] : 1.0f;
	}

	/**
	 * Convert android sensor type to the engine sensor type
	 * @param type
	 * @return
	 */
	private int androidToEngine(int type) {
		return ((type >= 0) && (type < android_engine_types.length)) ? android_engine_types[type] : Engine.INPUT_UNKNOWN;
	}

	/**
	 * Create sensor value depending on sensor type
	 * @param type
	 * @return
	 */
	private BaseSensorValue createSensorValue(int type) {
		// One wrapper per type; any unlisted type gets BaseUnknownValue, which filters however
		// many values arrive.
		BaseSensorValue sensor;
		switch (type) {
			case Sensor.TYPE_ACCELEROMETER:
				sensor = new SensorAccelerometer();
				break;
			case Sensor.TYPE_AMBIENT_TEMPERATURE:
				sensor = new SensorAmbientTemperature();
				break;
			case Sensor.TYPE_GAME_ROTATION_VECTOR:
				sensor = new SensorGameRotationVector();
				break;
			case Sensor.TYPE_GRAVITY:
				sensor = new SensorGravity();
				break;
			case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
				sensor = new SensorGyroscopeUncalibrated();
				break;
			case Sensor.TYPE_GYROSCOPE:
				sensor = new SensorGyroscope();
				break;
			case Sensor.TYPE_LIGHT:
				sensor = new SensorLight();
				break;
			case Sensor.TYPE_LINEAR_ACCELERATION:
				sensor = new SensorLinearAccelerometer();
				break;
			case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
				sensor = new SensorMagnetometerUncalibrated();
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				sensor = new SensorMagnetometer();
				break;
			case Sensor.TYPE_ORIENTATION:
				sensor = new SensorOrientation();
				break;
			case Sensor.TYPE_PRESSURE:
				sensor = new SensorPressure();
				break;
			case Sensor.TYPE_PROXIMITY:
				sensor = new SensorProximity();
				break;
			case Sensor.TYPE_RELATIVE_HUMIDITY:
				sensor = new SensorHumidity();
				break;
			case Sensor.TYPE_ROTATION_VECTOR:
				sensor = new SensorRotationVector();
				break;
			case Sensor.TYPE_SIGNIFICANT_MOTION:
				sensor = new SensorSignificantMotion();
				break;
			case Sensor.TYPE_TEMPERATURE:
				sensor = new SensorTemperature();
				break;
			default:
				if (DEBUG) {
					Log.e("sensor", "UNKNOWN SENSOR TYPE(" + type + ")");
				}
				sensor = new BaseUnknownValue();
		}
		return sensor;
	}

	/* Following classes are used as wrappers for the sensors */

	/**
	 * Base sensor value class 
	 * Common class for sensors which keep several values
	 */
	private abstract class BaseSensorValue {
		/**
		 * Starts unreliable, so filtering uses 0.95 until onAccuracyChanged reports otherwise.
		 */
		public int accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

		public abstract void calculate(float values[]);

		public abstract void calculate(float values[],
				float factor);

		/**
		 * Replaces the state directly, with no filtering.
		 */
		public abstract void set(float values[]);

		public abstract float[] getValues();
	};

	/**
	 * Special class for the sensor values with unknown values count 
	 */
	private class BaseUnknownValue extends BaseSensorValue {
		protected float val[] = { 0 };

		public void set(float[] values) {
			// Keeps the given array itself instead of copying it.
			val = values;
		}

		public void calculate(float[] values) {
			calculate(values, 1.0f);
		}

		public void calculate(float[] values, 
				float factor) {
			// A copy of the previous values, sized to the reading, so the filter keeps its state
			// apart from the event's buffer.
			val = Arrays.copyOf(val, values.length);
			// Arrays.copyOf pads with zeros or truncates, so the first three-value reading turns
			// {0} into {0, 0, 0} before filtering.
			for (int i = 0; i < values.length; i++) {
				val[i] = lowFilterPass(val[i], values[i], factor);
			}
		}

		public float[] getValues() {
			return val;
		}
	};

	/**
	 * Special class for the sensor values consisting of 1 value
	 */
	private class BaseValue extends BaseSensorValue {
		protected float val = 0;

		public void set(float[] values) {
			val = values[0];
		}

		public void calculate(float[] values) {
			calculate(values, 1.0f);
		}

		public void calculate(float values[], float factor) {
			val = lowFilterPass(val, values[0], factor);
		}

		public float[] getValues() {
			// A new array each call, so callers cannot change the filter state.
			return new float[] {val};
		}
	};

	/**
	 * Special class for the sensor values consisting of 3 values (one vector)
	 */
	private class BaseVectorValue extends BaseSensorValue {
		/**
		 * Subclasses read values[0] to values[2], so each reading must hold at least three values.
		 */
		protected float x = 0, y = 0, z = 0;

		public void set(float[] values) {
			x = values[0];
			y = values[1];
			z = values[2];
		}
		public void calculate(float[] values) {
			calculate(values, 1.0f);
		}

		public void calculate(float values[], float factor) {
			x = lowFilterPass(x, values[0], factor);
			y = lowFilterPass(y, values[1], factor);
			z = lowFilterPass(z, values[2], factor);
		}

		public float[] getValues() {
			return new float[] {x, y, z};
		}
	};

	/**
	 * Accelerometer wrapper  
	 */
	private class SensorAccelerometer extends BaseVectorValue {
		public void set(float[] values) {
			super.set(FixRotation(values));
		}

		public void calculate(float[] values, float factor) {
			super.calculate(FixRotation(values), factor);
		}

		/**
		 * Rewrites the given array in place and returns it, turning device X and Y into
		 * display-relative axes; Z is unchanged. With (x, y) = (1, 2), rotation 90 gives (-2, 1)
		 * and rotation 270 gives (2, -1).
		 */
		private float[] FixRotation(float[] values) {
			switch (default_display.getRotation()) {
				case Surface.ROTATION_0: //this is mean portrait
					break;

				case Surface.ROTATION_90:
				{
					float tmp = -values[1]; //SWAPPED REVERSED
					values[1] = values[0];
					values[0] = tmp;
				}
				break;

				case Surface.ROTATION_180: //reversed portrait
					values[0] = -values[0]; //reversedX
					values[1] = -values[1]; //reversedY
					break;

				case Surface.ROTATION_270:
				{
					float tmp = values[1]; //SWAPPED
					values[1] = -values[0];
					values[0] = tmp;
				}
				break;
			}
			return values;
		}
	};

	/**
	 * Magnetometer wrapper
	 */
	private class SensorMagnetometer extends BaseVectorValue { };

	/**
	 * Orientation wrapper
	 */
	private class SensorOrientation extends BaseVectorValue { };

	/**
	 * Gyroscope wrapper
	 */
	private class SensorGyroscope extends BaseVectorValue { };

	/**
	 * Light wrapper
	 */
	private class SensorLight extends BaseValue { };

	/**
	 * Pressure wrapper
	 */
	private class SensorPressure extends BaseValue { };

	/**
	 * Temperature wrapper
	 */
	private class SensorTemperature extends BaseValue { };

	/**
	 * Proximity wrapper
	 */
	private class SensorProximity extends BaseValue { };

	/**
	 * Gravity wrapper
	 */
	private class SensorGravity extends BaseVectorValue { };

	/**
	 * Linear acceleration wrapper
	 */
	private class SensorLinearAccelerometer extends SensorAccelerometer { };

	/**
	 * Rotation vector wrapper
	 */
	private class SensorRotationVector extends BaseVectorValue {
		/**
		 * Stays 0 when readings have fewer than five values.
		 */
		protected float estimated_heading = 0;
		/**
		 * Taken from values[3], so set and calculate need at least four values.
		 */
		protected float constant = 0; //w

		public void set(float[] values) {
			super.set(values);
			constant = values[3];
			if (values.length >= 5) {
				estimated_heading = values[4];
			}
		}

		public void calculate(float[] values, float factor) {
			super.calculate(values, factor);
			constant = lowFilterPass(constant, values[3], factor);
			if (values.length >= 5) {
				estimated_heading = lowFilterPass(estimated_heading, values[4], factor);
			}
		}

		public float[] getValues() {
			// Always five values, with a zero heading when the sensor sends none.
			return new float[] { x, y, z, constant, estimated_heading };
		}
	};

	/**
	 * Relative humidity wrapper
	 */
	private class SensorHumidity extends BaseValue { };

	/**
	 * Ambient temperature wrapper
	 */
	private class SensorAmbientTemperature extends BaseValue { };

	/**
	 * Magnetometer uncalibrated wrapper
	 */
	private class SensorMagnetometerUncalibrated extends SensorMagnetometer {
		/**
		 * Readings carry six values: the three field values, then three bias values, each filtered
		 * separately.
		 */
		protected float bias_x = 0, bias_y = 0, bias_z = 0;

		public void set(float[] values) {
			super.set(values);
			bias_x = values[3];
			bias_y = values[4];
			bias_z = values[5];
		}

		public void calculate(float[] values, float factor) {
			super.calculate(values, factor);
			bias_x = lowFilterPass(bias_x, values[3], factor);
			bias_y = lowFilterPass(bias_y, values[4], factor);
			bias_z = lowFilterPass(bias_z, values[5], factor);
		}

		public float[] getValues() {
			return new float[] { x, y, z, bias_x, bias_y, bias_z };
		}
	};

	/**
	 * Game rotation vector wrapper
	 */
	private class SensorGameRotationVector extends SensorRotationVector { };

	/**
	 * Gyroscope uncalibrated wrapper
	 */
	private class SensorGyroscopeUncalibrated extends SensorGyroscope {
		/**
		 * Readings carry six values: the three rates, then three drift values, each filtered
		 * separately.
		 */
		protected float drift_x = 0, drift_y = 0, drift_z = 0;

		public void set(float[] values) {
			super.set(values);
			drift_x = values[3];
			drift_y = values[4];
			drift_z = values[5];
		}

		public void calculate(float[] values, float factor) {
			super.calculate(values, factor);
			drift_x = lowFilterPass(drift_x, values[3], factor);
			drift_y = lowFilterPass(drift_y, values[4], factor);
			drift_z = lowFilterPass(drift_z, values[5], factor);
		}

		public float[] getValues() {
			return new float[] { x, y, z, drift_x, drift_y, drift_z };
		}
	};

	/**
	 * Significant motion wrapper
	 */
	private class SensorSignificantMotion extends BaseUnknownValue { };

	/**
	 * Accelerometer + magnetometer rotation
	 */
	private class AccMagRotation {
		/**
		 * SensorManager.getRotationMatrix accepts 4x4 matrices, and getOrientation reads the
		 * rotation from them.
		 */
		private float[] matrixR = new float[16];
		private float[] matrixI = new float[16];
		/**
		 * After getOrientation, holds azimuth, pitch and roll in radians.
		 */
		private float[] values = new float[3];
		private SensorAccelerometer accelerometer = null;
		private SensorMagnetometer magnetometer = null;

		public void add(SensorAccelerometer acc) {
			accelerometer = acc;
		}

		public void add(SensorMagnetometer mag) {
			magnetometer = mag;
		}

		public void calculate() {
			// Reads the wrappers' current filtered values; the accelerometer input is already
			// rotated to the display, and the magnetometer input is rotated to it here.
			if( (accelerometer != null) && (magnetometer != null) ) {
				boolean success = SensorManager.getRotationMatrix(matrixR,
						matrixI, accelerometer.getValues(), accelerometer.FixRotation(magnetometer.getValues()));
				if( success ){
					// When getRotationMatrix reports failure, values keeps the last orientation.
					values = SensorManager.getOrientation( matrixR, values );
				}
			}
		}

		public float[] getValues() {
			// The same array instance is returned each time and overwritten in place by later
			// calculations.
			return values;
		}
	};

}
