package com.dalnenex.aquamotoracing;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface: the engine draws into it, and typed text reaches the engine through it.
 */
public class MainView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
	// The surface config asked for, which the engine is told about
	private static final int FORMAT = PixelFormat.RGB_565;
	private static final int DEPTH = 16;
	private static final int SAMPLES = 0;
	
	public MainView(Context context) {
		super(context);
		setEGLConfigChooser(5, 6, 5, 0, DEPTH, 0);
		getHolder().setFormat(FORMAT);
		setRenderer(this);
		// Takes the soft keyboard's input
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Engine.setGraphics(FORMAT, DEPTH, SAMPLES);
		Engine.initGraphics();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		Engine.preDraw();
		Engine.draw();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Engine.releaseGraphics();
		super.surfaceDestroyed(holder);
	}
	
	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_NULL;
		return new InputConnectionAccomodatingLatinIMETypeNullIssues(this, false);
	}
}
