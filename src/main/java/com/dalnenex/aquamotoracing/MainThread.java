package com.dalnenex.aquamotoracing;

/**
 * Runnable that gives its thread to Engine.Main, the engine's main loop.
 */
public class MainThread implements Runnable {

    private Engine  engine;

    /**
     * Stores the engine whose main loop this runnable runs.
     */
    MainThread( Engine engine ) {
        this.engine = engine;
    }

    // Main game thread
    public void run() {
        // start the engine main loop
        engine.Main();
    }
}
