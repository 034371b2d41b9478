package jewel.screens;

/**
 * Callback listener for the various game screens.
 */
public interface ScreenListener {

	public void onScreenEvent(Screen screen, int type, Object arg);

	/**
	 * Reports a match; the engine scores it by size.
	 */
	public void onMatch(int size);

}
