package jewel.screens;

import jewel.view.Board;

/**
 * Default stubs for screen events.
 */
public abstract class AbstractScreen implements Screen {

	protected ScreenListener listener;
	protected Board board;

	/**
	 * Constructs a screen that listen to user evemts and animates the board.
	 * 
	 * @param listener
	 *            receives the callbacks.
	 * @param board
	 *            the board that is being animated.
	 */
	protected AbstractScreen(ScreenListener listener, Board board) {
		this.listener = listener;
		this.board = board;
	}

	/**
	 * Fires an event onto the listener.
	 * 
	 * @param type
	 *            the event type.
	 * @param arg
	 *            optional object associated with the event.
	 */
	protected void notifyEvent(int type, Object arg) {
		// The screen passes itself so the listener can tell which screen fired.
		listener.onScreenEvent(this, type, arg);
	}

	protected void notifyMatch(int size) {
		listener.onMatch(size);
	}

	/**
	 * Default handlers do nothing; subclasses override only the events they need.
	 */
	public void onKey(int key) {
	}

	public void onPointer(int x, int y) {
	}

	public void enter(Object arg) {
	}

	public void leave() {
	}

	public void update() {
	}

}
