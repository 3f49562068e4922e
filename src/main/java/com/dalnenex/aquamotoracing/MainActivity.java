/*
 * Hosts the game on Android: it creates one shared Engine per process, runs the engine's main loop
 * on a separate thread (through the MainThread runnable, whose run calls engine.Main), passes it
 * the screen size, and forwards each lifecycle callback to it. Touch and key events are turned
 * into engine inputs before normal view dispatch. Static fields outlive the activity instance, so
 * a recreated activity reuses the running engine and thread. Static helpers such as exit, restart
 * and keepScreenOn find the current activity through App and post their work to the UI thread,
 * doing nothing when none is found.
 */
package com.dalnenex.aquamotoracing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Shared by every instance of this activity and created only when still null in onCreate, so
     * the engine keeps its state across activity recreation.
     */
    public static Engine engine = null;
    /**
     * Stays non-null once started, which keeps setupEngine, initialize and the thread start to a
     * single run per process.
     */
    private static Thread main_thread = null;
    private static MainView view;
    private static SensorsListener sensors_listener = null;
    private static KeyEventListener key_listener = null;
    private static Vibrator vibrator = null;
    private SharedPreferences shared_prefs;
    private static final boolean DEBUG = false;
	private static final boolean KILL_ON_EXIT = false;

	/**
	 * Set true in onResume and false in onPause. onStop and onDestroy read it to decide whether to
	 * stop the engine and clear the activity from App.
	 */
	private static boolean resumed = false;

    private App app;

    /**
     * Returns false when the build model or product is "sdk" or the device is "generic". onCreate
     * then skips creating the accelerometer listener.
     */
    public static boolean isDevice() {
        return !( Build.MODEL.equals("sdk") || Build.PRODUCT.equals("sdk") || Build.DEVICE.equals("generic") );
    }

	public static void kill()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the activity that onResume registered with App through app.activity(this). The
	 * static helpers below null-check the result before using it.
	 */
	private static MainActivity self()
	{
		return (MainActivity) ((App)App.context().getApplicationContext()).activity();
	}

    // ////////////////////////////////////////////////////////////////////////
    // App Cycle related
    // ////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // grab the app context
        app = (App) getApplicationContext();

        // load our persistent game state data
        loadPreferences();
        // create our engine wrapper.
        if (engine == null)
            engine = new Engine();
        // create main thread
        if (main_thread == null) {
            // hand the engine its assets and setup values before ON_CREATE
            Engine.setupEngine();
            // initialize must run after setupEngine. The runnable it returns becomes the body of
            // the one game thread.
            MainThread main_runner = engine.initialize();
            main_thread = new Thread(main_runner);
            main_thread.start();
        }
        // initialize the main view
        view = new MainView(this);
        setContentView(view);
        // Set the view to allow Keyboard
        Keyboard.SetView(view);
        // Initialize Sensors listener
        if( isDevice() && sensors_listener == null )
        {
            sensors_listener = new SensorsListener();
            sensors_listener.addSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // read the display metrics and pass them to the engine
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int w = 0;
        int h = 0;
        float xd = 0;
        float yd = 0;
        // The engine always gets the longer side as width and the matching densities. For example,
        // a portrait 1080x1920 screen with xdpi 400 and ydpi 410 becomes w=1920, h=1080, xd=410,
        // yd=400.
        if (metrics.widthPixels > metrics.heightPixels) {
            // landscape
            w = metrics.widthPixels;
            h = metrics.heightPixels;
            xd = metrics.xdpi;
            yd = metrics.ydpi;
        } else {
            // portrait (use switched width/height)
            w = metrics.heightPixels;
            h = metrics.widthPixels;
            xd = metrics.ydpi;
            yd = metrics.xdpi;
        }
        Engine.setScreen(w, h, xd, yd);

        // Created only once and handed the shared engine.
        if( key_listener == null )
            key_listener = new KeyEventListener(engine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start the engine.
        engine.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        engine.restart();
    }

    @Override
    protected void onResume() {

		// Set before anything else so that a later onStop or onDestroy can tell whether onPause
		// ran after this resume.
		resumed = true;

        super.onResume();
        // Set the audio output stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Set the current activity in the global singleton for easy access
        app.activity(this);
        view.onResume();

        // Resume is also called when the application regain focus. So
        // we need to start listening to the keyboard again.
        Keyboard.ListenOnKeyboard();

        engine.resume();
    }

    @Override
    protected void onPause() {

		resumed = false;

        if(vibrator != null)
            vibrator.cancel();

        // Revert the audio
        setVolumeControlStream(Integer.MIN_VALUE);
        // Clean up and save prefs

        // stop listening to Keyboard
        Keyboard.Close();
        Keyboard.StopListenOnKeyboard();

        // The engine is paused before the view is paused and before the activity is handed to App
        // for clearing.
        engine.pause();
        view.onPause();
        app.cleanClearActivity(this);
        super.onPause();

        // Runs after super.onPause and increments the stored pause counter.
        savePreferenes();
    }

    @Override
    protected void onStop() {
		// engine.stop runs only when onPause has cleared resumed first.
		if(resumed) {
			// Resumed is still true here, so only the superclass is notified.
			super.onStop();
		} else {
	        engine.stop();
	        super.onStop();
		}
    }

    @Override
    protected void onDestroy() {
		// Same rule as onStop: the activity is cleared from App only when onPause has already set
		// resumed to false.
		if(resumed) {
			super.onDestroy();
		} else {
	        app.cleanClearActivity(this);
	        super.onDestroy();
		}
    }

    // ////////////////////////////////////////////////////////////////////////
    // Native Activity related
    // ////////////////////////////////////////////////////////////////////////
    public static void exit()
    {
		// When KILL_ON_EXIT is set, the process is killed here and the smooth finish below is
		// never reached.
		if(KILL_ON_EXIT) kill();
		MainActivity act = self();
		if(act != null) act.smoothExit();
    }

	private void smoothExit()
	{
		// finish is posted to the UI thread so that exit can be called from another thread, such
		// as the engine's.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

    // ////////////////////////////////////////////////////////////////////////
    // Utilities Singleton Handling
    // All activity helpers are statically accessible through the activity
    // singleton.
    // ////////////////////////////////////////////////////////////////////////

    // ////////////////////////////////////////////////////////////////////////
    // Few SharedPreference dummy functions
    // ////////////////////////////////////////////////////////////////////////
    private void savePreferenes() {
        // Counts pauses: the first save stores 1, the next stores 2, and so on. commit writes
        // before the method returns.
        SharedPreferences.Editor editor = shared_prefs.edit();
        int counter = shared_prefs.getInt("counter", 0);
        counter++;

        editor.putInt("counter", counter);
        // Save synchronously with commit.
        editor.commit();
    }

    /**
     * getPreferences gives a file private to this activity class. shared_prefs must be set here
     * before savePreferenes can use it.
     */
    private void loadPreferences() {
        // Activity-private preferences.
        shared_prefs = getPreferences(MODE_PRIVATE);
    }

	// ///////////////////////////
	// Restart related methods
	// ///////////////////////////
	public static void restart() {
		MainActivity act = self();
		if(act != null) act.quickRestart();
	}

	// A fairly cross platform way of calling restart.
	public void quickRestart() {
		// Sequence: wait 500 ms, schedule a relaunch 1500 ms from now, wait another 500 ms, then
		// exit. The new activity therefore starts about one second after the process ends. An
		// interrupted sleep only shortens the wait.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
		// Create a new intent to the stating activity
		Intent starting_activity = new Intent(App.context(), MainActivity.class);

		// Create a pending intent with a fixed request code
		int pending_id = 123456;
		// FLAG_CANCEL_CURRENT with the fixed request code replaces any pending relaunch, so
		// repeated restarts leave only the latest alarm.
		PendingIntent pending_intent = PendingIntent.getActivity(App.context(), pending_id, starting_activity, PendingIntent.FLAG_CANCEL_CURRENT);

		// Create an alarm delayed by one and a half seconds that starts the
		// activity again.
		AlarmManager mgr = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, pending_intent);

		// End this process
        try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
		// Ending the process drops the static engine and thread, so the relaunched activity builds
		// them from scratch in onCreate.
		System.exit(0);
    }

	public static void keepScreenOn() {
		MainActivity act = self();
		if(act != null) act.setKeepScreenOn();
	}

	public static void keepScreenOff() {
		MainActivity act = self();
		if(act != null) act.setKeepScreenOff();
	}

	/**
	 * Window flags are changed on the UI thread because the static wrappers may be called from
	 * elsewhere.
	 */
	private void setKeepScreenOn() {
		runOnUiThread(new Runnable() {
             public void run() {
				 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
             }
        });
	}

	private void setKeepScreenOff() {
		runOnUiThread(new Runnable() {
             public void run() {
				 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
             }
        });
	}


    // ////////////////////////////////////////////////////////////////////////
    // Event Handling
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes straight to the engine and skips the usual view dispatch.
        return catchTouchEvent( ev );
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        // The return value decides whether the system still handles the key; false lets it act, as
        // for volume keys.
        return catchKeyEvent( ev );
    }

    private boolean catchTouchEvent(MotionEvent ev)
    {
        // touch events are always consumed
        boolean consumed = true;

        int pointer_id = -1;
        float cur_x = -1;
        float cur_y = -1;
        float pressure = -1;

        // getActionMasked strips the pointer bits from the action, and getActionIndex tells which
        // pointer a POINTER_DOWN or POINTER_UP refers to.
        int action = ev.getActionMasked();
        int ptr_index = ev.getActionIndex();
        switch( action )
        {
	        case MotionEvent.ACTION_DOWN :
	        case MotionEvent.ACTION_POINTER_DOWN :
	
	            pointer_id = ev.getPointerId( ptr_index );
	            cur_x = ev.getX( ptr_index );
	            cur_y = ev.getY( ptr_index );
	            pressure = ev.getPressure( ptr_index );
	
	            // touch start
	            engine.addTouchInput( Engine.INPUT_DOWN, pointer_id, cur_x, cur_y, pressure );
	
	            consumed = true;
	            break;
	
	        // A cancel is reported as a release so that the engine lets go of that pointer.
	        case MotionEvent.ACTION_UP :
	        case MotionEvent.ACTION_CANCEL :
	        case MotionEvent.ACTION_POINTER_UP :
	
	            pointer_id = ev.getPointerId( ptr_index );
	            cur_x = ev.getX( ptr_index );
	            cur_y = ev.getY( ptr_index );
	            pressure = ev.getPressure( ptr_index );
	
	            // touch end
	            engine.addTouchInput( Engine.INPUT_UP, pointer_id, cur_x, cur_y, pressure );
	
	            consumed = true;
	            break;
	
	        // One move event covers all active pointers, so each one gets its own drag input. With
	        // two fingers down, two INPUT_DRAG calls are made, each with its own pointer id.
	        case MotionEvent.ACTION_MOVE :
	
	            // ACTION_MOVE only comes on index 0 even in dual pointer!
	
	            for( ptr_index = 0; ptr_index < ev.getPointerCount(); ptr_index++ )
	            {
	                pointer_id = ev.getPointerId( ptr_index );
	                cur_x = ev.getX( ptr_index );
	                cur_y = ev.getY( ptr_index );
	                pressure = ev.getPressure( ptr_index );
	
	                // touch move
	                engine.addTouchInput( Engine.INPUT_DRAG, pointer_id, cur_x, cur_y, pressure );
	            }
	
	            consumed = true;
	            break;
	
	        // Other actions are not forwarded but are still reported as consumed, because consumed
	        // starts out true.
	        default :
	            break;
        }
        return consumed;
    }
	

    private boolean catchKeyEvent( KeyEvent ev )
    {
        boolean consumed = true;

        // A key that woke the device is neither consumed nor sent to the engine.
        if((ev.getFlags() & KeyEvent.FLAG_WOKE_HERE) != 0) {
            consumed = false;
        } else {
            consumed = true;
            // key press
            int action = Engine.INPUT_KEY_DOWN;
            switch( ev.getAction() )
            {
                case KeyEvent.ACTION_DOWN :
                    action = Engine.INPUT_KEY_DOWN;
                    break;
                case KeyEvent.ACTION_MULTIPLE :
                    action = Engine.INPUT_KEY_MULTIPLE;
                    break;
                case KeyEvent.ACTION_UP :
                    action = Engine.INPUT_KEY_UP;
                    break;
            }

            switch( ev.getKeyCode() )
            {
                case KeyEvent.KEYCODE_HOME :
                    engine.addKeyInput( action, Engine.KEY_HOME, ev.getRepeatCount() );
                    break;
                case KeyEvent.KEYCODE_MENU :
                    engine.addKeyInput( action, Engine.KEY_MENU, ev.getRepeatCount() );
                    break;
                case KeyEvent.KEYCODE_BACK :
                    engine.addKeyInput( action, Engine.KEY_BACK, ev.getRepeatCount() );
                    break;
                case KeyEvent.KEYCODE_DPAD_UP :
                    engine.addKeyInput( action, Engine.KEY_PAD_UP, ev.getRepeatCount() );
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN :
                    engine.addKeyInput( action, Engine.KEY_PAD_DOWN, ev.getRepeatCount() );
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT :
                    engine.addKeyInput( action, Engine.KEY_PAD_LEFT, ev.getRepeatCount() );
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    engine.addKeyInput( action, Engine.KEY_PAD_RIGHT, ev.getRepeatCount() );
                    break;
                // Volume keys reach the engine but are returned unconsumed, so the system still
                // changes the volume.
                case KeyEvent.KEYCODE_VOLUME_UP:
                    engine.addKeyInput(action, Engine.KEY_VOLUME_UP, ev.getRepeatCount());
                    consumed = false;
                break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    engine.addKeyInput(action, Engine.KEY_VOLUME_DOWN, ev.getRepeatCount());
                    consumed = false;
                break;
                case KeyEvent.KEYCODE_POWER :
                    engine.addKeyInput( action, Engine.KEY_POWER, ev.getRepeatCount() );
                    break;
                // These keys are not sent to the engine and are left for the system.
                case KeyEvent.KEYCODE_CALL :
                case KeyEvent.KEYCODE_ENDCALL :
                case KeyEvent.KEYCODE_CLEAR :
                case KeyEvent.KEYCODE_ALT_LEFT :
                case KeyEvent.KEYCODE_ALT_RIGHT :
                case KeyEvent.KEYCODE_SHIFT_LEFT :
                case KeyEvent.KEYCODE_SHIFT_RIGHT :
                case KeyEvent.KEYCODE_TAB :
                case KeyEvent.KEYCODE_SYM :
                case KeyEvent.KEYCODE_EXPLORER :
                case KeyEvent.KEYCODE_ENVELOPE :
                {
                    consumed = false;
                }
                break;

                default :
                {
                    List<Integer> characters = new ArrayList<Integer>();
                    int key_code = 0;

                    // A multiple-character event sends each character of its string as a separate
                    // key input. A held key's repeats carry none and are sent as its character.
                    if(ev.getAction() == KeyEvent.ACTION_MULTIPLE && ev.getCharacters() != null)
                    {
                        // For example, an ACTION_MULTIPLE event carrying "ab" sends two inputs, 97
                        // and 98, both with the same action and repeat count.
                        String s = ev.getCharacters();
                        s.charAt(0);

                        for(int i = 0; i < s.length() ; i++)
                        {
                            characters.add((int)s.charAt(i));
                        }
                    }
                    else
                    {
                        int metaState = ev.getMetaState();

                        // With modifiers held, the meta state is applied to get the shifted or
                        // alternate character. A key with no character maps to 0, and 0 is still
                        // sent.
                        if(metaState != 0)
                            key_code = ev.getUnicodeChar(metaState);
                        else
                            key_code = ev.getUnicodeChar();

                        characters.add(key_code);
                    }

                    for(int it = 0; it < characters.size() ; it++)
                    {
                        key_code = characters.get(it);
                        // Reaching this marker character stops the loop and counts as consumed, so
                        // any later characters in the same string are dropped.
                        if(key_code == EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER.charAt(0))
                        {
                            consumed = true;
                            break;
                        }

                        // Key events, not strings, send Enter and Delete as ASCII line feed (10) and
                        // backspace (8).
                        if(ev.getCharacters() == null)
                        {
                            // Applies only to plain key events. Characters that came from a
                            // multiple-character string are sent unchanged.
                            switch(ev.getKeyCode())
                            {
                                case KeyEvent.KEYCODE_ENTER: key_code = 10; break;
                                case KeyEvent.KEYCODE_DEL: key_code = 8; break;
                            }
                        }

                        // The repeat count is passed along, so a held key shows up as repeated
                        // inputs with a growing count.
                        engine.addKeyInput( action,  key_code, ev.getRepeatCount() );
                    }
                }
                break;
            }
        }
        return consumed;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Sensors Listener Related Methods
    // ////////////////////////////////////////////////////////////////////////
    private void registerSensors() {
        sensors_listener.registerSensors();
    }

    private void unregisterSensors() {
        sensors_listener.unregisterSensors();
    }

}
