/*
 * Base for the game's Robolectric tests. Before each test, newProcess clears MainActivity's static
 * engine, thread and listener fields by reflection, along with Keyboard's active flag and
 * ShadowEngine's record. launch then takes MainActivity to a focused, resumed state. The helpers
 * turn ShadowEngine.calls into call names or formatted event strings, which tests compare with
 * strings built by event(...). After each test, endEngineLoop destroys whatever engine the test
 * left.
 */
package com.dalnenex.aquamotoracing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launches MainActivity with a new engine for each test, as a new process would, and reads what
 * the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void newProcess() throws Exception {
		// Statics outlive a single test, so without this a later launch would find the previous
		// test's engine and listeners already set.
		for (String name : new String[] { "engine", "main_thread", "sensors_listener", "key_listener" }) {
			field(name).set(null, null);
		}
		Keyboard.SetActive(false);
		ShadowEngine.reset();
	}

	@After
	public void endEngineLoop() {
		// engine is null in tests that never launched, because newProcess cleared it.
		if (MainActivity.engine != null) {
			MainActivity.engine.destroy();
		}
	}

	protected MainActivity launch() {
		// setup() takes the activity through create, start and resume, and the focus change
		// follows, as on a device once the window shows.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		return activity;
	}

	protected MainView view() {
		// Tests expect the content frame's first child to be the game view; the cast fails
		// otherwise.
		return (MainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static Field field(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object[] call : ShadowEngine.calls) {
			names.add((String) call[0]);
		}
		return names;
	}

	/** The events of the given type (0: lifecycle, 1: input), each as its data's first values. */
	protected static List<String> events(int type, int values) {
		List<String> events = new ArrayList<String>();
		for (Object[] call : ShadowEngine.calls) {
			if (call[0].equals("event") && (Integer) call[1] == type) {
				// Arrays.copyOf pads with zeros when the data is shorter than values, so asking
				// for five values of a two-int event gives [a, b, 0, 0, 0].
				events.add(Arrays.toString(Arrays.copyOf((int[]) call[2], values)));
			}
		}
		return events;
	}

	protected static String event(int... values) {
		return Arrays.toString(values);
	}
}
