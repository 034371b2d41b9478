/*
 * Wraps the game as a MIDlet. The first startApp opens the score store, builds the canvas and its
 * commands, and registers this object for both command and engine state callbacks; later calls
 * only show the canvas again. Commands are forwarded to the engine, while engine state changes
 * swap which of NEW, PAUSE and RESUME the canvas offers. Exit closes the store before telling the
 * platform the MIDlet is done.
 */
package jewel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import jewel.screens.GameEngine.EngineListener;

/**
 * J2ME MIDlet wrapper class.
 */
public class JewelMIDlet extends MIDlet implements CommandListener, EngineListener {

	private GameCanvas gameCanvas;
	private Command newCommand;
	private Command pauseCommand;
	private Command resumeCommand;
	private Command exitCommand;
	private Command helpCommand;
	private boolean started;
	private Display display;
	private RecordStore recordStore;
	private HelpForm helpForm;

	/**
	 * Returns false and shows the exception text in a TextBox when any step fails; started then
	 * stays false, so the next startApp tries again from scratch.
	 */
	protected boolean initGame() {
		try {
			// The store is created if missing; the engine reads its best score from it.
			recordStore = RecordStore.openRecordStore("garden-score", true);			
			newCommand = new Command("NEW", Command.SCREEN, 1);
			pauseCommand = new Command("PAUSE", Command.SCREEN, 1);
			resumeCommand = new Command("RESUME", Command.SCREEN, 1);
			helpCommand = new Command("HELP", Command.HELP, 2);
			exitCommand = new Command("EXIT", Command.EXIT, 2);
			gameCanvas = new GameCanvas(display, recordStore);
			gameCanvas.addCommand(newCommand);
			gameCanvas.addCommand(helpCommand);
			gameCanvas.addCommand(exitCommand);
			gameCanvas.setCommandListener(this);
			// Registering here lets state changes made by the engine, such as starting a new game,
			// reach onStateChanged.
			gameCanvas.getEngine().setEngineListener(this);
			started = true;			
			return true;
		} catch (Exception x) {
			x.printStackTrace();
			// The TextBox holds at most 255 characters.
			display.setCurrent(new TextBox("Error", x.toString(), 255, TextField.ANY));
			return false;
		}
	}

	/**
	 * Initializes the game on first start and shows the game canvas.
	 */
	public void startApp() {
		if (!started) {
			display = Display.getDisplay(this);
			if (!initGame()) {
				return;
			}
		}
		// Later calls, such as a restart after pauseApp, only show the canvas again, since
		// pauseApp keeps no state of its own.
		display.setCurrent(gameCanvas);
	}

    /**
     * Paused app is stateless.
     */
	public void pauseApp() {
    }

    /**
     * Application cleanup.
     * 
     * @param unconditional
     *            is ignored.
     */
	public void destroyApp(boolean unconditional) {
		try {
			// Any exception here, including one from a store that never opened, is ignored so
			// shutdown continues.
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

    /**
     * Command event handler.
     */
	public void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		} else if (command == newCommand) {
			// NEW is offered only while no game runs, because onStateChanged removes it on
			// STATE_RUNNING.
			gameCanvas.getEngine().startNewGame();
		} else if (command == pauseCommand) {
			// pauseGame acts only while the engine is on its cursor screen.
			gameCanvas.getEngine().pauseGame();
		} else if (command == resumeCommand) {
			gameCanvas.getEngine().resumeGame();
		} else if (command == helpCommand) {
			// Built on first use, while the canvas is current, so its Done command brings the
			// player back to the canvas each time.
			if (helpForm == null) {
				helpForm = new HelpForm("Help SummerSwap",
						"Switch position of an icon pair to form " +
						"horizontal and/or vertical patterns.",
						"Use arrow keys to move the pointer, press fire key to select, " +
						"then use arrow keys to choose direction.",
						display);
			}
			display.setCurrent(helpForm);
		}
	}

    /**
     * Swaps the new, pause and resume commands to match the engine state.
     */
	public void onStateChanged(int state) {
		// For example, a new game sends STATE_RUNNING, which replaces NEW with PAUSE; pausing then
		// swaps PAUSE for RESUME, and resuming swaps it back.
		switch (state) {
		case EngineListener.STATE_RUNNING:
			gameCanvas.removeCommand(newCommand);
			gameCanvas.addCommand(pauseCommand);
			break;
		case EngineListener.STATE_STOPPED:
			gameCanvas.removeCommand(pauseCommand);
			gameCanvas.addCommand(newCommand);
			break;
		case EngineListener.STATE_PAUSED:
			gameCanvas.removeCommand(pauseCommand);
			gameCanvas.addCommand(resumeCommand);
			break;
		case EngineListener.STATE_RESUMED:
			gameCanvas.removeCommand(resumeCommand);
			gameCanvas.addCommand(pauseCommand);
			break;
		}
	}
	
}
