/*
 * Drives the app under Robolectric from a text file. play() launches the package's launch
 * activity, then maps each line's first word to a touch, key, text, sensor, display, lifecycle or
 * engine call; blank and # lines are skipped. After each line, report() prints the engine calls
 * recorded since the last line, plus the soft-keyboard, keep-screen-on and finishing state
 * whenever it changes. Unknown lines print a notice and the run goes on.
 */
package com.dalnenex.aquamotoracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the phone, and its GL thread, which Robolectric lacks: starts the app under
 * Robolectric as a device does, then plays an input file against it line by line, printing the
 * engine calls that each line caused and what the phone shows. Run with
 * mvn -q test -Dtest=Phone -Dinput=FILE (the README lists the lines).
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	private static final String[] MOTIONS = { "down", "up", "move", "cancel", "", "pointer_down", "pointer_up" };

	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private View decor;
	private MainView view;
	private SensorManager manager;
	private ShadowSensorManager sensors;
	private InputConnection connection;
	private boolean started, resumed, surface;
	private int printed;
	private String shown = "";

	@Test
	public void play() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true);
		System.out.println("> launch " + launcher.getSimpleName() + " (engine library " + ShadowEngine.library + ")");
		activity = controller.get();
		decor = activity.getWindow().getDecorView();
		view = (MainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		started = resumed = true;
		report();

		for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split("\\s+");
			if (!play(words, line.substring(words[0].length()).trim())) {
				System.out.println("  unknown line, skipped");
			}
			report();
		}

		System.out.println("> end");
		if (started) {
			stop();
		}
		controller.destroy();
		report();
		System.out.println("main() frames: " + ShadowEngine.frames);
		MainActivity.engine.destroy();
		report();
	}

	private boolean play(String[] words, String rest) throws Exception {
		switch (words[0]) {
		case "touch":
			touch(words);
			return true;
		case "key":
			int meta = words.length > 3 ? Integer.parseInt(words[3]) : 0;
			long now = SystemClock.uptimeMillis();
			int action = words[1].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
			int code = KeyEvent.class.getField("KEYCODE_" + words[2]).getInt(null);
			decor.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, meta));
			return true;
		case "chars":
			decor.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), rest, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
			return true;
		case "ime":
			connection().commitText(rest, 1);
			return true;
		case "ime_delete":
			connection().deleteSurroundingText(Integer.parseInt(words[1]), 0);
			return true;
		case "sensor":
			sensor(words);
			return true;
		case "rotate":
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Integer.parseInt(words[1]));
			return true;
		case "frames":
			if (!surface) {
				// On a phone, GLSurfaceView calls its renderer on its own GL thread as frames are
				// due; here the renderer runs on the test thread, and only when a frames line
				// asks.
				view.onSurfaceCreated(null, null);
				surface = true;
			}
			view.onSurfaceChanged(null, decor.getWidth(), decor.getHeight());
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				view.onDrawFrame(null);
			}
			return true;
		case "pause":
			controller.pause();
			resumed = false;
			return true;
		case "resume":
			controller.resume();
			resumed = true;
			return true;
		case "stop":
			stop();
			return true;
		case "restart":
			controller.restart().resume();
			started = resumed = true;
			return true;
		case "engine":
			return upCall(words[1]);
		default:
			return false;
		}
	}

	private void touch(String[] words) {
		int action = Arrays.asList(MOTIONS).indexOf(words[1])
				| Integer.parseInt(words[2]) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent event = motion(action, numbers(words));
		decor.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A touchscreen's event: pointer ids 0, 1, … at the given x, y pairs, each at pressure 1. */
	static MotionEvent motion(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private void sensor(String[] words) throws Exception {
		Sensor sensor = manager.getDefaultSensor(Sensor.class.getField("TYPE_" + words[1]).getInt(null));
		int accuracy = Integer.parseInt(words[2]);
		float[] values = numbers(words);
		for (SensorEventListener listener : sensors.getListeners()) {
			if (sensors.hasListener(listener, sensor)) {
				listener.onAccuracyChanged(sensor, accuracy);
			}
		}
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
				.setAccuracy(accuracy).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
	}

	// The numbers that follow a line's first three words
	private static float[] numbers(String[] words) {
		float[] numbers = new float[words.length - 3];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = Float.parseFloat(words[3 + i]);
		}
		return numbers;
	}

	private boolean upCall(String call) {
		switch (call) {
		case "keyboard_open": Keyboard.Open(); break;
		case "keyboard_close": Keyboard.Close(); break;
		case "sensors_on": SensorsListener.activate(); break;
		case "sensors_off": SensorsListener.deactivate(); break;
		case "screen_on": Engine.setKeepScreenOn(); break;
		case "screen_off": Engine.setKeepScreenOff(); break;
		case "exit": Engine.exit(); break;
		case "restart": Engine.doRestart(); break;
		default: return false;
		}
		return true;
	}

	// As on a phone, a resumed activity pauses before it stops; the window, and with it the
	// surface, goes when it stops.
	private void stop() {
		if (resumed) {
			controller.pause();
		}
		controller.stop();
		started = resumed = false;
		if (surface) {
			// On a phone the surface holder reports the destroyed surface itself; here stop()
			// calls it directly.
			view.surfaceDestroyed(view.getHolder());
			surface = false;
		}
	}

	private InputConnection connection() {
		if (connection == null) {
			connection = view.onCreateInputConnection(new EditorInfo());
		}
		return connection;
	}

	// Prints the engine calls since the last report, then what the phone shows if it changed.
	private void report() {
		shadowOf(Looper.getMainLooper()).idle();
		while (printed < ShadowEngine.calls.size()) {
			System.out.println("  " + ShadowEngine.describe(ShadowEngine.calls.get(printed++)));
		}
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		String now = "soft keyboard " + (shadowOf(input).isSoftInputVisible() ? "shown" : "hidden")
				+ ", keep screen on " + ((activity.getWindow().getAttributes().flags
						& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? "set" : "clear")
				+ (activity.isFinishing() ? ", activity finishing" : "");
		if (!now.equals(shown)) {
			System.out.println("  phone: " + now);
			shown = now;
		}
	}
}
