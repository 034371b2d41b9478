/*
 * Hosts the game on a full-screen LCDUI canvas. It builds the board, the engine that drives the
 * board and the timer that ticks both, in that order, since each needs the one before. Keys and
 * pointer releases go to the engine, and the timer is paused or resumed as the canvas is hidden or
 * shown. paint clears to black and then lets the board draw itself.
 */
package jewel;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import jewel.view.Board;
import jewel.screens.GameEngine;

/**
 * Renders game graphics on LCDUI's Canvas.
 */
public class GameCanvas extends Canvas {

	private static final int TOP_MARGIN = 0;
	private Display display;
	private Board board;
	private GameEngine engine;
	private GameTimer timer;

	public GameCanvas(Display display, RecordStore recordStore) throws IOException {
		this.display = display;
		// The board gets the canvas height minus TOP_MARGIN, which is 0 here.
		board = new Board(getWidth(), getHeight() - TOP_MARGIN, true);
		engine = new GameEngine(board, recordStore);
		timer = new GameTimer(display, engine, this);
	}

	public GameEngine getEngine() {
		return engine;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		board.draw(g);
	}

	protected void pointerReleased(int x, int y) {
		engine.handlePointer(x, y);
	}

	protected void keyPressed(int keyCode) {
		// Key codes become game actions such as UP or FIRE, so the engine sees the same values on
		// any keypad.
		engine.handleKey(getGameAction(keyCode));
	}

	/**
	 * A held key repeats the same action.
	 */
	protected void keyRepeated(int keyCode) {
		engine.handleKey(getGameAction(keyCode));
	}

	protected void showNotify() {
		timer.resume();
	}

	/**
	 * Showing another screen, such as the help form, stops the frame loop until the canvas is
	 * shown again.
	 */
	protected void hideNotify() {
		timer.pause();
	}
	
}
