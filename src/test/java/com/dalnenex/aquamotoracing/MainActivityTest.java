/*
 * Launches MainActivity against the recording engine shadow and checks what reaches the engine.
 * That covers the set-up order (asset manager, six variables, create event, screen size, then
 * start and resume events), the main loop's frames, lifecycle events and the pause counter in
 * preferences, touches and keys. It also checks calls going the other way: screen-on, exit and the
 * device name. Events are compared as strings of their first data values.
 */
package com.dalnenex.aquamotoracing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Arrays;
import java.util.Locale;

public class MainActivityTest extends GameTestBase {

	/**
	 * Codes the engine receives as the first value of a lifecycle (type 0) event.
	 */
	private static final int ON_CREATE = 0, ON_START = 1, ON_RESTART = 2, ON_RESUME = 3, ON_PAUSE = 4, ON_STOP = 5;

	@Test
	public void launchSetsUpEngineThenStartsItsLoop() throws Exception {
		launch();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(Arrays.asList("setAssetManager", "setVar", "setVar", "setVar", "setVar", "setVar", "setVar",
				"event", "setScreen", "event", "event"), names());
		assertSame(app.getAssets(), ShadowEngine.calls.get(0)[1]);
		String apk = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir;
		assertNotEquals("", apk);
		// Variable i of setVar is values[i]: 0 the APK path, 1 the files dir, 2 the cache dir, 3
		// the language, 4 the country, 5 the device name.
		Object[] values = { apk, app.getFilesDir().getAbsolutePath(), app.getCacheDir().getAbsolutePath(),
				Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Engine.getDeviceName() };
		for (int i = 0; i < values.length; i++) {
			assertArrayEquals(new Object[] { "setVar", i, values[i] }, ShadowEngine.calls.get(1 + i));
		}
		assertEquals(Arrays.asList(event(ON_CREATE), event(ON_START), event(ON_RESUME)), events(0, 1));
		// Call 8 follows the create event; Robolectric's default display is portrait, so the
		// larger side comes first, and both scales are the default 160 dpi.
		assertArrayEquals(new Object[] { "setScreen", 470, 320, 160f, 160f }, ShadowEngine.calls.get(8));

		long end = System.currentTimeMillis() + 5000;
		// ShadowEngine's main() sleeps about 16 ms, so three frames come within a fraction of a
		// second; the 5 s bound only keeps a halted loop from hanging the test.
		while (ShadowEngine.frames < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(ShadowEngine.frames >= 3);
		controller.pause().stop();
		Thread.sleep(100); // a frame under way ends
		int frames = ShadowEngine.frames;
		// A second, unchanged count shows the loop stopped, not just slowed.
		Thread.sleep(100);
		assertEquals(frames, ShadowEngine.frames);
	}

	@Test
	public void portraitDisplayReachesEngineInLandscapeForm() {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setXdpi(100);
		display.setYdpi(200);
		launch();
		// Width and height are swapped, and so are the dpi: x 100 and y 200 reach the engine as
		// 200f and 100f.
		assertArrayEquals(new Object[] { "setScreen", 470, 320, 200f, 100f }, ShadowEngine.calls.get(8));
	}

	@Test
	public void lifecycleReachesEngineInOrderAndPausesAreCounted() {
		launch();
		ShadowEngine.reset();
		// Restart brings ON_RESTART, then ON_START and ON_RESUME again; only the two pauses raise
		// the stored counter, giving 2.
		controller.pause().stop().restart().resume().pause();
		assertEquals(Arrays.asList(event(ON_PAUSE), event(ON_STOP), event(ON_RESTART), event(ON_START),
				event(ON_RESUME), event(ON_PAUSE)), events(0, 1));
		assertEquals(2, activity.getPreferences(Activity.MODE_PRIVATE).getInt("counter", 0));
	}

	@Test
	public void touchesReachEngineWithPointerIdRoundedPositionAndPressure() {
		launch();
		ShadowEngine.reset();
		// Pointer index 1 in the action's index bits, for the second finger's down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_DOWN, 10.4f, 20.6f));
		activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30.5f, 40));
		activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 32, 42));
		activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_UP, 12, 22));
		assertTrue(activity.dispatchTouchEvent(Phone.motion(MotionEvent.ACTION_CANCEL, 13, 23)));
		// Each event is kind, pointer id, x, y and pressure. Positions round to nearest (10.4 to
		// 10, 20.6 to 21, 30.5 to 31), and pressure 1 arrives as 65536. A pointer down or up names
		// only its own finger, a move gives one event per finger, and cancel arrives as an up.
		assertEquals(Arrays.asList(event(Engine.INPUT_DOWN, 0, 10, 21, 65536), event(Engine.INPUT_DOWN, 1, 31, 40, 65536),
				event(Engine.INPUT_DRAG, 0, 11, 21, 65536), event(Engine.INPUT_DRAG, 1, 31, 41, 65536),
				event(Engine.INPUT_UP, 1, 32, 42, 65536), event(Engine.INPUT_UP, 0, 12, 22, 65536),
				event(Engine.INPUT_UP, 0, 13, 23, 65536)), events(1, 5));
	}

	@Test
	public void keysReachEngineAsCodesAndCharacters() {
		launch();
		ShadowEngine.reset();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 2, KeyEvent.META_SHIFT_ON));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab/c", 0, 0)));
		// a held key, as one event for its repeats, has no characters
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_DEL, 3));
		// The third value is the repeat count (2 for the shifted Q). Enter and delete arrive as 10
		// and 8, and the character event "ab/c" gives only 'a' and 'b'.
		assertEquals(Arrays.asList(event(Engine.INPUT_KEY_DOWN, Engine.KEY_BACK, 0),
				event(Engine.INPUT_KEY_UP, Engine.KEY_PAD_RIGHT, 0), event(Engine.INPUT_KEY_DOWN, 'Q', 2),
				event(Engine.INPUT_KEY_DOWN, 10, 0), event(Engine.INPUT_KEY_DOWN, 8, 0),
				event(Engine.INPUT_KEY_MULTIPLE, 'a', 0), event(Engine.INPUT_KEY_MULTIPLE, 'b', 0),
				event(Engine.INPUT_KEY_MULTIPLE, 8, 3)), events(1, 3));
	}

	@Test
	public void volumeReachesEngineUnconsumedWhileSystemAndWakingKeysDoNot() {
		launch();
		ShadowEngine.reset();
		// Volume up reaches the engine yet returns false, leaving the system to change the volume.
		// Tab, and a key that woke the device, neither reach the engine nor are consumed.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 0,
				KeyEvent.FLAG_WOKE_HERE)));
		assertEquals(Arrays.asList(event(Engine.INPUT_KEY_DOWN, Engine.KEY_VOLUME_UP)), events(1, 2));
	}

	@Test
	public void engineKeepsScreenOnAndOffAndExits() {
		launch();
		Engine.setKeepScreenOn();
		// idle() runs the main looper's pending work before the window flags are read.
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Engine.setKeepScreenOff();
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertFalse(activity.isFinishing());
		Engine.exit();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceNameLeadsWithCapitalizedManufacturerUnlessModelHasIt() {
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("X1");
		// The manufacturer is capitalized and put first; when the model already starts with it,
		// only the model is kept, capitalized ("acme x1" to "Acme x1").
		assertEquals("Acme X1", Engine.getDeviceName());
		ShadowBuild.setModel("acme x1");
		assertEquals("Acme x1", Engine.getDeviceName());
	}
}
