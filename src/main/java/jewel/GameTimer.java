/*
 * Drives the frame loop. run waits until at least FRAME_MILLIS have passed since the last frame,
 * advances the engine, requests a repaint and queues itself again on the display's serial queue.
 * The loop lasts until pause sets the flag, after which the next queued run returns without
 * requeuing; resume clears the flag and starts a frame directly.
 */
package jewel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import jewel.screens.GameEngine;

/**
 * Renders game graphics at regular interval.
 */
public class GameTimer implements Runnable {

	public static final int FRAME_MILLIS = 66;
	private Display display;
	private GameEngine engine;
	private Canvas canvas;
	private long lastFrameTime;
	private boolean paused;

	public GameTimer(Display display, GameEngine engine, Canvas canvas) {
		this.display = display;
		this.engine = engine;
		this.canvas = canvas;
	}

	public void run() {
		if (paused) {
			return;
		} 
		// Busy-waits with yields; lastFrameTime starts at 0, so the first frame runs at once.
		while (System.currentTimeMillis() - lastFrameTime < FRAME_MILLIS) {
			Thread.currentThread().yield();
		}
		lastFrameTime = System.currentTimeMillis();
		paused = false;
		engine.tick();
		canvas.repaint();
		// callSerially runs this again after pending repaints are serviced, so each frame is
		// painted before the next tick.
		display.callSerially(this);
	}

	public void resume() {
		paused = false;
		run();
	}

	public void pause() {
		paused = true;
	}
	
}
