/*
 * Forms the Java side of the native "moto" engine. Lifecycle calls such as initialize, start,
 * pause and destroy update volatile flags and send an ON_* code as a TYPE_ON event. Input methods
 * pack their values into one shared int buffer and send it as TYPE_INPUT or TYPE_SETTINGS through
 * the native event method. setupEngine passes the asset manager and the path, locale and device
 * strings to the native side. Main runs the native main repeatedly while the engine is both
 * initialized and started. The static methods that control the screen are forwarded to
 * MainActivity.
 */
package com.dalnenex.aquamotoracing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Engine {
	
	// INPUT masks
	public static final int INPUT_TYPE_KEY = 1 << 30;
	public static final int INPUT_TYPE_TOUCH = 1 << 28;
	public static final int INPUT_TYPE_SENSOR = 1 << 29;
	/**
	 * 1 << 31 is Integer.MIN_VALUE, so every USER type code is a negative int.
	 */
	public static final int INPUT_TYPE_USER = 1 << 31;
	
	/**
	 * Type bits occupy bits 28 to 31, and values sit below them. INPUT_MASK_VALUE is 0x0FFFFFFF
	 * and INPUT_MASK_TYPE is 0xF0000000, so INPUT_DOWN (0x10000001) masked with INPUT_MASK_TYPE
	 * gives INPUT_TYPE_TOUCH.
	 */
	public static final int INPUT_MASK_VALUE = INPUT_TYPE_TOUCH - 1;
	public static final int INPUT_MASK_TYPE = ~ INPUT_MASK_VALUE;
	
	// TOUCH event types
	public static final int INPUT_DOWN = INPUT_TYPE_TOUCH + 1;
	/**
	 * The touch and keyboard event values add distinct single bits (1, 2, 4, 8, 16) to their type
	 * bit.
	 */
	public static final int INPUT_UP = INPUT_TYPE_TOUCH + 2;
	public static final int INPUT_DRAG = INPUT_TYPE_TOUCH + 4;
	public static final int INPUT_DRAG_UP = INPUT_TYPE_TOUCH + 8;
	
	// KEY event values
	public static final int KEY_HOME = 0;
	public static final int KEY_BACK = 1;
	public static final int KEY_MENU = 2;
	public static final int KEY_PAD_UP = 3;
	public static final int KEY_PAD_DOWN = 4;
	public static final int KEY_PAD_LEFT = 5;
	public static final int KEY_PAD_RIGHT = 6;
	public static final int KEY_VOLUME_UP = 7;
	public static final int KEY_VOLUME_DOWN = 8;
	public static final int KEY_POWER = 9;
	
	// KEYBOARD event types
	public static final int INPUT_KEYBOARD_DOWN = INPUT_TYPE_KEY + 8;
	public static final int INPUT_KEYBOARD_UP = INPUT_TYPE_KEY + 16;
	
	// KEY event types
	public static final int INPUT_KEY_DOWN = INPUT_TYPE_KEY + 1;
	public static final int INPUT_KEY_UP = INPUT_TYPE_KEY + 2;
	public static final int INPUT_KEY_MULTIPLE = INPUT_TYPE_KEY + 4;
	
	// USER event types
	public static final int INPUT_ROTATION = INPUT_TYPE_USER + 1;
	
	// SENSOR event types
	public static final int INPUT_ACCELEROMETER = INPUT_TYPE_SENSOR + 1;
	public static final int INPUT_MAGNETIC_FIELD = INPUT_TYPE_SENSOR + 2;
	public static final int INPUT_ORIENTATION = INPUT_TYPE_SENSOR + 3;
	public static final int INPUT_GYROSCOPE = INPUT_TYPE_SENSOR + 4;
	public static final int INPUT_LIGHT = INPUT_TYPE_SENSOR + 5;
	public static final int INPUT_PRESSURE = INPUT_TYPE_SENSOR + 6;
	public static final int INPUT_TEMPERATURE = INPUT_TYPE_SENSOR + 7;
	public static final int INPUT_PROXIMITY = INPUT_TYPE_SENSOR + 8;
	public static final int INPUT_GRAVITY = INPUT_TYPE_SENSOR + 9;
	public static final int INPUT_LINEAR_ACCELEROMETER = INPUT_TYPE_SENSOR + 10;
	public static final int INPUT_ROTATION_VECTOR = INPUT_TYPE_SENSOR + 11;
	public static final int INPUT_HUMIDITY = INPUT_TYPE_SENSOR + 12;
	
	/**
	 * -1 has every bit set, so masking it with INPUT_MASK_TYPE leaves all four type bits on.
	 */
	public static final int INPUT_UNKNOWN = -1;
	
	// Manager
	private MainThread main_thread;
	
	private volatile boolean initialized = false;
	private volatile boolean started = false;
	private volatile boolean waiting = false;
	
	/**
	 * Every add*Input and changeSensorSetting call reuses this one buffer, and the whole 7-int
	 * array is always passed to event. Slots that a call does not write keep the values from
	 * earlier events.
	 */
	private int[] data = new int[7]; // data size used for event passing
	
	/**
	 * These are the type codes for event(). A TYPE_ON event carries a single ON_* code as its
	 * data.
	 */
	private static final int TYPE_ON = 0;
	private static final int TYPE_INPUT = 1;
	private static final int TYPE_SETTINGS = 2;
	
	private static final int ON_CREATE = 0;
	private static final int ON_START = 1;
	private static final int ON_RESTART = 2;
	private static final int ON_RESUME = 3;
	private static final int ON_PAUSE = 4;
	private static final int ON_STOP = 5;
	private static final int ON_DESTROY = 6;
	
	/**
	 * These keys select which string setVar stores. setupEngine sends one of each.
	 */
	private static final int VAR_APK = 0;
	private static final int VAR_SAVE = 1;
	private static final int VAR_CACHE = 2;
	private static final int VAR_LANGUAGE = 3;
	private static final int VAR_TERRITORY = 4;
	private static final int VAR_DEVICE = 5;
	
	// Loads the native library
	static {
		// The library has to be loaded before any of the native methods below are invoked.
		LoadLibrary("moto");
	}
	
	// Library methods
	public static void LoadLibrary(String library) {
		System.loadLibrary(library);
	}
	
	/**
	 * The flag is set before ON_CREATE is sent, so Main's loop can run once initialize returns.
	 * The MainThread built here is handed back to the caller.
	 */
	public synchronized MainThread initialize() {
		initialized = true;
		throwEvent(TYPE_ON, ON_CREATE);
		main_thread = new MainThread(this);
		return main_thread;
	}
	
	public synchronized void destroy() {
		// Clearing initialized after ON_DESTROY ends both loops in Main, so the native main is not
		// called again.
		throwEvent(TYPE_ON, ON_DESTROY);
		initialized = false;
		main_thread = null;
	}
	
	public synchronized boolean isInitialized() {
		return initialized;
	}
	
	public synchronized void start() {
		// started becomes true only after the native side has handled ON_START, and stop clears it
		// before ON_STOP. Main therefore stops calling the native main before the stop event is
		// sent.
		throwEvent(TYPE_ON, ON_START);
		started = true;
	}
	
	public synchronized void restart() {
		throwEvent(TYPE_ON, ON_RESTART);
	}
	
	public synchronized void stop() {
		started = false;
		throwEvent(TYPE_ON, ON_STOP);
	}
	
	public synchronized boolean running() {
		return started;
	}
	
	public synchronized void pause() {
		// waiting is raised before ON_PAUSE is sent and lowered only after ON_RESUME, so isWaiting
		// covers the whole time the native side is handling each event.
		waiting = true;
		throwEvent(TYPE_ON, ON_PAUSE);
	}
	
	public synchronized void resume() {
		throwEvent(TYPE_ON, ON_RESUME);
		waiting = false;
	}
	
	public synchronized boolean isWaiting() {
		return waiting;
	}
	
	/*
	 * Adds touch input to the engine.
	 * 
	 * @param event_type
	 * 		A value of the four touch input event types (INPUT_DOWN, INPUT_UP, INPUT_DRAG, INPUT_DRAG_UP)
	 * @param pointer_id
	 * 		The identifier of the pointer that is associated with this event
	 * @param x
	 * 		The x coordinate of the pointer for the event
	 * @param y
	 * 		The y coordinate of the pointer for the event
	 * @param pressure
	 * 		If the event is down touch input, the pressure of this event
	 */
	public void addTouchInput(final int event_type, final int pointer_id, final float x, final float y, final float pressure) {
		data[0] = event_type;
		data[1] = pointer_id;
		// Adding 0.5 before the cast rounds non-negative coordinates to the nearest integer, for
		// example 10.6 becomes 11. Negative values truncate toward zero instead, so -0.7 becomes
		// 0.
		data[2] = (int)(x + 0.5);
		data[3] = (int)(y + 0.5);
		data[4] = floatToInt(pressure);
		
		event(TYPE_INPUT, data);
	}
	
	/*
	 * Adds keyboard input to the engine.
	 * 
	 * @param event_type
	 * 		One of the key event types (INPUT_KEY_DOWN, INPUT_KEY_UP, INPUT_KEY_MULTIPLE)
	 * @param value
	 * 		A KEY_* value or a character
	 * @param repeat
	 * 		The repeat count of the event
	 */
	public void addKeyInput(final int event_type, final int value, final int repeat) {
		data[0] = event_type;
		data[1] = value;
		data[2] = repeat;
		
		event(TYPE_INPUT, data);
	}
	
	/*
	 * Adds a sensor event to the engine.
	 * 
	 * @param sensor
	 * 		The Android core sensor type
	 * @param accuracy
	 * 		The sensor accuracy
	 * @param values
	 * 		An array of float sensor data, the size should match the count of the Android sensor specifies
	 */
	public void addSensorInput(final int sensor, final int accuracy, final float[] values) {
		data[0] = sensor;
		data[1] = accuracy;
		// Sensor values fill slots 2 onward, so at most 5 values fit in the 7-slot buffer.
		for (int i = 0; i < values.length; i++) {
			data[i + 2] = floatToInt(values[i]);
		}
		
		event(TYPE_INPUT, data);
	}
	
	public void changeSensorSetting(final int interval, final int sensor) {
		data[0] = interval;
		data[1] = sensor;
		
		event(TYPE_SETTINGS, data);
	}
	
	// Converts to 16.16 fixed point
	private static int floatToInt(float value) {
		// Multiplying by 65536 shifts the fraction into the low 16 bits: 1.5 becomes 98304 and
		// 0.25 becomes 16384. Any fraction finer than 1/65536 is truncated.
		return (int)(value * 65536);
	}
	
	private static int[] floatToInt(float[] value) {
		int length = value.length;
		int[] ret = new int[length];
		
		for (int i = 0; i < length; i++) {
			ret[i] = floatToInt(value[i]);
		}
		
		return ret;
	}
	
	private static int[] merge(int[] first, int[] second) {
		// The result holds all of first followed by all of second, so its length is the sum of the
		// two lengths.
		int[] result = new int[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
	
	// Engine controls
	public static native void setScreen(int width, int height, float x_scale, float y_scale);
	public static native void setGraphics(int format, int depth, int samples);
	
	public static void exit() {
		MainActivity.exit();
	}
	
	public static void doRestart() {
		MainActivity.restart();
	}
	
	public static void setKeepScreenOn() {
		MainActivity.keepScreenOn();
	}
	
	public static void setKeepScreenOff() {
		MainActivity.keepScreenOff();
	}
	
	public static native void initGraphics();
	public static native void preDraw();
	public static native void draw();
	public static native void releaseGraphics();
	
	// Loop
	public void Main() {
		// The inner loop spins until start sets started, or until destroy clears initialized. The
		// check after it stops main from being called once destroy has cleared the flag during
		// that wait.
		while (isInitialized()) {
			while (!running()) {
				if (!isInitialized()) {
					break;
				}
			}
			if (isInitialized()) {
				main();
			}
		}
	}
	
	// Setup
	public static void setupEngine() {
		// App.assets() and App.context() are only set after App.onCreate, so this must run after
		// the application has been created.
		setAssetManager(App.assets());
		
		setVar(VAR_APK, getAPK());
		setVar(VAR_SAVE, getSave());
		setVar(VAR_CACHE, getCache());
		setVar(VAR_LANGUAGE, getLanguage());
		setVar(VAR_TERRITORY, getTerritory());
		setVar(VAR_DEVICE, getDeviceName());
	}
	
	private static native int main();
	private static native void event(final int type, final int[] data);
	private static native void setVar(final int var, final String value);
	private static native void setAssetManager(final AssetManager assets);
	
	protected void throwEvent(final int type, int... data) {
		// Varargs wraps single codes into an array, so throwEvent(TYPE_ON, ON_START) sends the
		// array {1}.
		event(type, data);
	}
	
	// Var getters
	
	private static String getAPK() {
		String result = "";
		// sourceDir is the file path of this package's installed APK. If the package lookup fails,
		// an empty string is returned.
		String packageName = "com.dalnenex.aquamotoracing";
		PackageManager manager = App.context().getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
			result = info.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("APK", "Asset for application not found. Is it set right?");
		}
		
		return result;
	}
	
	private static String getSave() {
		String result = "";
		try {
			// Any exception, including a null context or files directory, is logged and leaves the
			// result as "".
			result = App.context().getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			Log.e("Save", "Save location not found.");
		}
		
		return result;
	}
	
	private static String getCache() {
		String result = "";
		try {
			result = App.context().getCacheDir().getAbsolutePath();
		} catch (Exception e) {
			Log.e("Cache", "Cache location not found.");
		}
		
		return result;
	}
	
	private static String getLanguage() {
		// Both values come from the JVM default locale, for example "en" and "US" from getCountry.
		return Locale.getDefault().getLanguage();
	}
	
	private static String getTerritory() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // A model that already starts with the manufacturer is not prefixed again. For example,
		  // manufacturer "maker" with model "Z5" gives "Maker Z5", and model "maker Z5" gives
		  // "Maker Z5".
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}


		private static String capitalize(String s) {
		  // Null or empty input returns "". Otherwise only the first character is uppercased, and
		  // the rest is kept as it is.
		  if (s == null || s.length() == 0) {
		    return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } else {
		    return Character.toUpperCase(first) + s.substring(1);
		  } 
	}
}
