package jewel.screens;

import java.util.Random;

import javax.microedition.lcdui.Font;

/**
 * Represents the various events that a screen needs to listen.
 */
public interface Screen {

	/** Font for title screen. */
	public static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/** Font for help and hints. */
	public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** Font for game info. */
	public static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/** Shared by all screens. */
	public static Random random = new Random(System.currentTimeMillis());

	/** Called before screen becomes active. */
	public void enter(Object arg);

	/** Called before screen becomes inactive. */
	public void leave();

	/** Called by the timer to update animation. */
	public void update();

	/** Called on user keystroke. */
	public void onKey(int key);

	/** Called on mouse click. */
	public void onPointer(int x, int y);

}
