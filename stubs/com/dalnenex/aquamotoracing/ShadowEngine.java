package com.dalnenex.aquamotoracing;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's native engine library "moto" (engine and renderer), which is not part of
 * this code: a Robolectric shadow of Engine's native methods and LoadLibrary. It has no game logic;
 * it records each call with its arguments, and main() is one frame of about 16 ms.
 */
@Implements(Engine.class)
public class ShadowEngine {

	/** The library that Engine asked for. */
	public static volatile String library;
	/** Each call as its name followed by its arguments, in order. */
	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	/** How many main() frames ran. */
	public static volatile int frames;

	public static void reset() {
		calls.clear();
		frames = 0;
	}

	public static String describe(Object[] call) {
		return call[0] + Arrays.deepToString(Arrays.copyOfRange(call, 1, call.length));
	}

	private static void record(Object... call) {
		calls.add(call);
	}

	@Implementation
	public static void LoadLibrary(String name) {
		library = name;
	}

	@Implementation
	public static void setScreen(int width, int height, float x_scale, float y_scale) {
		record("setScreen", width, height, x_scale, y_scale);
	}

	@Implementation
	public static void setGraphics(int format, int depth, int samples) {
		record("setGraphics", format, depth, samples);
	}

	@Implementation
	public static void initGraphics() {
		record("initGraphics");
	}

	@Implementation
	public static void preDraw() {
		record("preDraw");
	}

	@Implementation
	public static void draw() {
		record("draw");
	}

	@Implementation
	public static void releaseGraphics() {
		record("releaseGraphics");
	}

	@Implementation
	protected static int main() {
		frames++;
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}

	@Implementation
	protected static void event(int type, int[] data) {
		// Engine reuses its buffer for input events, so the call keeps a copy.
		record("event", type, data.clone());
	}

	@Implementation
	protected static void setVar(int var, String value) {
		record("setVar", var, value);
	}

	@Implementation
	protected static void setAssetManager(AssetManager assets) {
		record("setAssetManager", assets);
	}
}
