package jewel;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import jewel.screens.GameEngine;
import jewel.view.Board;
import jewel.view.Jewel;
import jewel.view.ScoreBar;

/**
 * Starts a new JewelMIDlet on MicroEmulator without a screen, as org.microemu.app.Headless does (the
 * record store in memory, kept between starts), and stops its game timer so that a test ticks the
 * engine itself, as GameTimer would.
 */
public class Phone {

	public final JewelMIDlet midlet;
	public final Display display;
	public final GameCanvas canvas;
	public final GameEngine engine;
	public final Board board;

	public Phone() throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(new String[] { "--appclassloader", "system", JewelMIDlet.class.getName() });
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		midlet = (JewelMIDlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		flush();
		canvas = (GameCanvas) display.getCurrent();
		stopTimer();
		engine = canvas.getEngine();
		Field field = GameCanvas.class.getDeclaredField("board");
		field.setAccessible(true);
		board = (Board) field.get(canvas);
	}

	/** Waits until the display has handled every event queued so far. */
	public void flush() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the display does not answer");
		}
	}

	/** Hides the canvas from its timer, as the phone does when another screen is shown. */
	public void stopTimer() throws InterruptedException {
		canvas.hideNotify();
		flush();
	}

	private DisplayAccess displayAccess() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	private Command[] currentCommands() {
		Vector ui = displayAccess().getCurrentUI().getCommandsUI();
		Command[] commands = new Command[ui.size()];
		for (int i = 0; i < commands.length; i++) {
			commands[i] = ((CommandUI) ui.elementAt(i)).getCommand();
		}
		return commands;
	}

	/** The labels of the current screen's commands. */
	public String commands() {
		StringBuffer labels = new StringBuffer();
		Command[] commands = currentCommands();
		for (int i = 0; i < commands.length; i++) {
			labels.append(' ').append(commands[i].getLabel());
		}
		return labels.toString().trim();
	}

	public Condition showing(final String label) {
		return new Condition() {
			public boolean holds() {
				return commands().contains(label);
			}
		};
	}

	/** Gives the current screen's command with this label, as its soft key does. */
	public void command(String label) throws InterruptedException {
		Command[] commands = currentCommands();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getLabel().equals(label)) {
				displayAccess().commandAction(commands[i], display.getCurrent());
				if (MIDletBridge.getCurrentMIDlet() == midlet) {
					flush();
				}
				return;
			}
		}
		throw new AssertionError("no command " + label + " in: " + commands());
	}

	public void keys(int... gameActions) {
		for (int i = 0; i < gameActions.length; i++) {
			engine.handleKey(gameActions[i]);
		}
	}

	public ScoreBar bar() {
		return board.getScoreBar();
	}

	/** Its one move: the 5 at (1,2) up into (0,2) makes 5 5 5 on the top row. */
	public static final String[] ONE_MOVE_BOARD = layout(0, 0, 5, 0, 1, 5);

	/**
	 * Jewel types (row + 2 * column) % 7, which hold no line and no move, changed by the triples
	 * row, column, type that follow. One string a row.
	 */
	public static String[] layout(int... changes) {
		char[][] types = new char[Board.ROWS][Board.COLUMNS];
		for (int row = 0; row < Board.ROWS; row++) {
			for (int col = 0; col < Board.COLUMNS; col++) {
				types[row][col] = (char) ('0' + (row + 2 * col) % 7);
			}
		}
		for (int i = 0; i < changes.length; i += 3) {
			types[changes[i]][changes[i + 1]] = (char) ('0' + changes[i + 2]);
		}
		String[] rows = new String[Board.ROWS];
		for (int row = 0; row < Board.ROWS; row++) {
			rows[row] = new String(types[row]);
		}
		return rows;
	}

	/** Lays the board out from one string of jewel types a row. */
	public void layout(String[] rows) {
		for (int row = 0; row < Board.ROWS; row++) {
			for (int col = 0; col < Board.COLUMNS; col++) {
				board.getJewel(row, col).setType(rows[row].charAt(col) - '0');
			}
		}
	}

	/** Writes record 1 of the score store, which stays open as the MIDlet keeps it. */
	public static void setBestScore(byte[] record) throws Exception {
		RecordStore store = RecordStore.openRecordStore("garden-score", true);
		if (store.getNumRecords() > 0) {
			store.setRecord(1, record, 0, record.length);
		} else {
			store.addRecord(record, 0, record.length);
		}
	}

	public static int bestScore() throws Exception {
		return ByteBuffer.wrap(RecordStore.openRecordStore("garden-score", false).getRecord(1)).getInt();
	}

	public String[] types() {
		String[] rows = new String[Board.ROWS];
		for (int row = 0; row < Board.ROWS; row++) {
			rows[row] = "";
			for (int col = 0; col < Board.COLUMNS; col++) {
				rows[row] += board.getJewelType(row, col);
			}
		}
		return rows;
	}

	public boolean anyHovered() {
		for (int row = 0; row < Board.ROWS; row++) {
			for (int col = 0; col < Board.COLUMNS; col++) {
				if (board.getJewel(row, col).isHovered()) {
					return true;
				}
			}
		}
		return false;
	}

	public interface Condition {
		boolean holds();
	}

	/** Ticks the engine until the condition holds, and returns the ticks it took. */
	public int tickUntil(Condition condition) {
		for (int ticks = 0; ticks < 20000; ticks++) {
			if (condition.holds()) {
				return ticks;
			}
			engine.tick();
		}
		throw new AssertionError("the condition never held");
	}

	public final Condition cursorShown = new Condition() {
		public boolean holds() {
			return board.isCursorShown();
		}
	};

	public final Condition hovered = new Condition() {
		public boolean holds() {
			return anyHovered();
		}
	};

	public final Condition noneHovered = new Condition() {
		public boolean holds() {
			return !anyHovered();
		}
	};

	/**
	 * NEW, then the given layout is put on the board once the new game has dealt it, while the
	 * jewels fall and before the engine looks for lines.
	 */
	public void deal(String[] rows) throws InterruptedException {
		command("NEW");
		tickUntil(new Condition() {
			public boolean holds() {
				return board.getListener() == null;
			}
		});
		layout(rows);
	}

	/** Deals the layout and lets the board settle until the cursor screen takes keys. */
	public void newGame(String[] rows) throws InterruptedException {
		deal(rows);
		tickUntil(cursorShown);
	}

	/** Whether every jewel rests in its cell, none of them marked. */
	public boolean settled() {
		int[] pixel = new int[2];
		for (int row = 0; row < Board.ROWS; row++) {
			for (int col = 0; col < Board.COLUMNS; col++) {
				board.cellToPixel(row, col, pixel);
				Jewel jewel = board.getJewel(row, col);
				if (jewel.getX() != pixel[0] || jewel.getY() != pixel[1] || jewel.isHovered()) {
					return false;
				}
			}
		}
		return true;
	}

	/** Paints the canvas and gives the colour it shows in the middle of a cell. */
	public int colourAt(int row, int col) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[2];
		board.cellToPixel(row, col, pixel);
		Jewel jewel = board.getJewel(row, col);
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, pixel[0] + jewel.getBounds().width / 2, pixel[1] + jewel.getBounds().height / 2, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
