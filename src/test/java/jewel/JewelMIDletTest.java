/*
 * Starts JewelMIDlet through Phone, which runs it headless and lets each test tick the engine
 * itself, and checks the commands each screen offers, the best score kept in the garden-score
 * record store, and how NEW, PAUSE, HELP and EXIT behave.
 */
package jewel;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class JewelMIDletTest {

	@Test
	public void startShowsTheCanvasWithItsCommandsAndTheBestScore() throws Exception {
		// The first start brings up the emulator so the store can be written; the record is then
		// read by the second start.
		new Phone();
		// Read as a big-endian int, 0, 0, 4, 0xd2 gives 4 * 256 + 210 = 1234.
		Phone.setBestScore(new byte[] { 0, 0, 4, (byte) 0xd2 });
		Phone phone = new Phone();
		assertSame(phone.canvas, phone.display.getCurrent());
		assertEquals("NEW HELP EXIT", phone.commands());
		assertEquals(1234, phone.bar().getTargetScore());
	}

	@Test
	public void aBestScoreRecordTooShortToReadCountsAsNone() throws Exception {
		new Phone();
		// Two bytes are too few for an int, so the start shows a target score of 0.
		Phone.setBestScore(new byte[] { 4, 4 });
		assertEquals(0, new Phone().bar().getTargetScore());
	}

	@Test
	public void newDealsNewJewelsShowsPauseAndHandsTheSettledBoardToTheCursor() throws Exception {
		Phone phone = new Phone();
		String[] intro = phone.types();
		phone.command("NEW");
		phone.tickUntil(phone.cursorShown);
		assertFalse(Arrays.equals(intro, phone.types()));
		assertTrue(phone.settled());
		assertEquals("PAUSE HELP EXIT", phone.commands());
		phone.keys(Canvas.RIGHT);
		assertArrayEquals(new int[] { 0, 1 }, phone.board.getSelection());
	}

	@Test
	public void pauseHidesTheBoardUntilResumeAndIsIgnoredOffTheCursorScreen() throws Exception {
		Phone phone = new Phone();
		phone.command("NEW");
		// The first PAUSE comes before the cursor screen, so it changes nothing.
		phone.tickUntil(phone.showing("PAUSE"));
		phone.command("PAUSE");
		assertEquals("PAUSE HELP EXIT", phone.commands());

		phone.tickUntil(phone.cursorShown);
		assertTrue(phone.colourAt(0, 0) != 0);
		int time = phone.bar().getTargetTime();
		phone.command("PAUSE");
		assertEquals("RESUME HELP EXIT", phone.commands());
		assertFalse(phone.board.isCursorShown());
		// While paused, 100 ticks leave the cell painted 0 and the target time unchanged.
		for (int i = 0; i < 100; i++) {
			phone.engine.tick();
		}
		assertEquals(0, phone.colourAt(0, 0));
		assertEquals(time, phone.bar().getTargetTime());

		phone.command("RESUME");
		assertEquals("PAUSE HELP EXIT", phone.commands());
		assertTrue(phone.board.isCursorShown());
		assertTrue(phone.colourAt(0, 0) != 0);
	}

	@Test
	public void helpShowsTheHelpFormAndDoneReturnsToTheGame() throws Exception {
		Phone phone = new Phone();
		phone.command("HELP");
		assertTrue(phone.display.getCurrent() instanceof HelpForm);
		assertEquals("Help SummerSwap", phone.display.getCurrent().getTitle());
		phone.command("Done");
		assertSame(phone.canvas, phone.display.getCurrent());
		// Hides the canvas once more, as the Phone constructor does, so no timer ticks after the
		// test.
		phone.stopTimer();
	}

	@Test
	public void exitClosesTheScoreStoreAndEndsTheMIDlet() throws Exception {
		Phone phone = new Phone();
		// The test's own open handle must be closed too, so after EXIT getNumRecords throws.
		RecordStore store = RecordStore.openRecordStore("garden-score", false);
		phone.command("EXIT");
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
		try {
			store.getNumRecords();
			fail("the score store is still open");
		} catch (RecordStoreNotOpenException expected) {
		}
	}

	@Test
	public void timeUpEndsTheGameAndKeepsOnlyABetterScore() throws Exception {
		new Phone();
		Phone.setBestScore(new byte[] { 0, 0, 0, 100 });
		Phone phone = new Phone();
		// A time of 1 ends the game within a few ticks: 500 beats the stored 100 and is written,
		// while the later 300 leaves 500.
		phone.newGame(Phone.ONE_MOVE_BOARD);
		phone.bar().setTargetScore(500);
		phone.bar().setTargetTime(1);
		phone.tickUntil(phone.showing("NEW"));
		assertEquals("NEW HELP EXIT", phone.commands());
		assertEquals(500, Phone.bestScore());

		phone.newGame(Phone.ONE_MOVE_BOARD);
		phone.bar().setTargetScore(300);
		phone.bar().setTargetTime(1);
		phone.tickUntil(phone.showing("NEW"));
		assertEquals(500, Phone.bestScore());
	}
}
