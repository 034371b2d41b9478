/*
 * Plays JewelMIDlet through Phone on fixed layouts and checks the game rules: cursor moves and
 * wrapping, a swap that makes a line against one that slides back, redealing a board with no move,
 * finding each kind of move, removing lines and dropping jewels, scoring and time per match, and
 * level gains.
 */
package jewel;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void arrowsMoveTheCursorAndWrapIntoTheNextLine() throws Exception {
		Phone phone = new Phone();
		phone.newGame(Phone.ONE_MOVE_BOARD);
		// Each row is a key, then the expected row and column: leaving the board wraps into the
		// next line in reading order, so LEFT at (0,0) gives (7,7), UP at (0,1) gives (7,0) and
		// DOWN at (7,0) gives (0,1); GAME_A moves nothing.
		int[][] moves = { { Canvas.LEFT, 7, 7 }, { Canvas.RIGHT, 0, 0 }, { Canvas.RIGHT, 0, 1 }, { Canvas.UP, 7, 0 },
				{ Canvas.DOWN, 0, 1 }, { Canvas.UP, 7, 0 }, { Canvas.LEFT, 6, 7 }, { Canvas.DOWN, 7, 7 },
				{ Canvas.DOWN, 0, 0 }, { Canvas.GAME_A, 0, 0 } };
		for (int i = 0; i < moves.length; i++) {
			phone.keys(moves[i][0]);
			assertArrayEquals("move " + i, new int[] { moves[i][1], moves[i][2] }, phone.board.getSelection());
		}
		phone.keys(Canvas.FIRE);
		assertTrue(phone.board.getJewel(0, 0).isSelected());
	}

	@Test
	public void aSwapThatMakesALineRemovesItScoresAndRefillsTheBoard() throws Exception {
		Phone phone = new Phone();
		phone.newGame(Phone.ONE_MOVE_BOARD);
		int time = phone.bar().getTargetTime();
		// RIGHT twice reaches (0,2), FIRE selects its 4 and DOWN swaps it with the 5 below, giving
		// 5 5 5 at the top left.
		phone.keys(Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE, Canvas.DOWN);
		phone.tickUntil(phone.hovered);
		assertEquals("55561350", phone.types()[0]);
		assertEquals("13402461", phone.types()[1]);
		for (int col = 0; col < 8; col++) {
			assertEquals(col < 3, phone.board.getJewel(0, col).isHovered());
		}
		// The first line of a game scores 20 and carries it, so it buys no time yet.
		assertEquals(20, phone.bar().getTargetScore());
		assertEquals(time, phone.bar().getTargetTime());

		phone.tickUntil(phone.noneHovered);
		// Puts the one-move layout back; the selection stays at (0,2), so FIRE and DOWN make the
		// same line, now worth 60 and 2 time units.
		phone.layout(Phone.ONE_MOVE_BOARD);
		phone.tickUntil(phone.cursorShown);
		time = phone.bar().getTargetTime();
		phone.keys(Canvas.FIRE, Canvas.DOWN);
		phone.tickUntil(phone.hovered);
		assertEquals(80, phone.bar().getTargetScore());
		assertEquals(time + 2, phone.bar().getTargetTime());

		phone.tickUntil(phone.cursorShown);
		assertTrue(phone.settled());
	}

	@Test
	public void aSwapThatMakesNoLineSlidesBackAndOneOffTheBoardMovesTheCursor() throws Exception {
		Phone phone = new Phone();
		phone.newGame(Phone.ONE_MOVE_BOARD);
		// FIRE picks (0,3) and RIGHT swaps it with (0,4), which makes no line, so the pair slides
		// back and the cursor hides meanwhile.
		phone.keys(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT);
		assertFalse(phone.board.isCursorShown());
		phone.tickUntil(phone.cursorShown);
		assertArrayEquals(Phone.ONE_MOVE_BOARD, phone.types());
		assertTrue(phone.settled());
		assertEquals(0, phone.bar().getTargetScore());

		// UP from row 0 leaves the board: no swap happens, the selection wraps to (7,2) and (0,3)
		// is no longer selected.
		phone.keys(Canvas.FIRE, Canvas.UP);
		assertArrayEquals(new int[] { 7, 2 }, phone.board.getSelection());
		assertFalse(phone.board.getJewel(0, 3).isSelected());
		assertTrue(phone.board.isCursorShown());
		assertArrayEquals(Phone.ONE_MOVE_BOARD, phone.types());
	}

	@Test
	public void aBoardWithNoMoveIsDealtAgain() throws Exception {
		// Two pairs, 5 5 on row 1 and 0 0 down column 7, and no jewel that can join either.
		String[] noMove = Phone.layout(1, 1, 5, 6, 7, 0);
		Phone phone = new Phone();
		phone.newGame(noMove);
		// The layout differs after settling because the engine dealt a new board.
		assertFalse(Arrays.equals(noMove, phone.types()));
		assertTrue(phone.settled());
	}

	@Test
	public void everyKindOfMoveIsFound() throws Exception {
		// Each board differs from the plain layout by one move; since a board without moves is
		// dealt again, an unchanged layout shows the engine found that move.
		String[][] boards = { Phone.ONE_MOVE_BOARD, Phone.layout(1, 0, 2), Phone.layout(6, 2, 2),
				Phone.layout(0, 0, 6, 0, 2, 6), Phone.layout(5, 4, 2, 6, 3, 2),
				Phone.layout(6, 1, 5, 7, 0, 5), Phone.layout(1, 2, 0, 0, 4, 0) };
		for (int i = 0; i < boards.length; i++) {
			Phone phone = new Phone();
			phone.newGame(boards[i]);
			assertArrayEquals("board " + i, boards[i], phone.types());
		}
	}

	@Test
	public void linesAreCountedOnceAndTheJewelsAboveDropIntoTheirPlace() throws Exception {
		Phone phone = new Phone();
		// A line of three down column 0 and a line of four along row 7, columns 3 to 6.
		phone.deal(Phone.layout(5, 0, 6, 7, 0, 6, 7, 3, 5, 7, 4, 5, 7, 5, 5, 7, 6, 5));
		phone.tickUntil(phone.hovered);
		phone.tickUntil(phone.noneHovered);
		// Seven jewels: 60 and 20 for each past the fourth.
		assertEquals(120, phone.bar().getTargetScore());
		String[] types = phone.types();
		String column0 = "", column3 = "";
		for (int row = 0; row < 8; row++) {
			column0 += types[row].charAt(0);
			column3 += types[row].charAt(3);
		}
		// Column 0 lost rows 5 to 7, so its old 0 to 4 drop three rows; column 3 lost row 7, so
		// its 6 0 1 2 3 4 5 drop one.
		assertEquals("01234", column0.substring(3));
		assertEquals("6012345", column3.substring(1));
		assertTrue(phone.board.getJewel(2, 0).getY() < 0);
		assertTrue(phone.board.getJewel(0, 3).getY() < 0);
	}

	@Test
	public void matchesScoreBySizeAndEveryThirtyPointsBuyTime() throws Exception {
		Phone phone = new Phone();
		phone.newGame(Phone.ONE_MOVE_BOARD);
		// Each row is the jewels matched, then the expected score and time: the first line adds 20
		// and no time, three or four jewels add 60, five add 80, and each later match adds 2 to
		// the time.
		int[][] matches = { { 3, 20, 50 }, { 3, 80, 52 }, { 4, 140, 54 }, { 5, 220, 56 }, { 3, 280, 58 } };
		for (int i = 0; i < matches.length; i++) {
			phone.engine.onMatch(matches[i][0]);
			assertEquals("score " + i, matches[i][1], phone.bar().getTargetScore());
			assertEquals("time " + i, matches[i][2], phone.bar().getTargetTime());
		}
		assertFalse(phone.anyHovered());
	}

	@Test
	public void aLevelIsGainedPastTwoThousandPointsOrWhenTimeWouldPassSixty() throws Exception {
		Phone phone = new Phone();
		phone.newGame(Phone.ONE_MOVE_BOARD);
		phone.bar().setTargetScore(1990);
		phone.engine.onMatch(4);
		// Passing 2000 adds 260 instead of 60 and marks every cell whose row plus column is even.
		assertEquals(2250, phone.bar().getTargetScore());
		assertEquals(52, phone.bar().getTargetTime());
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				assertEquals((row + col) % 2 == 0, phone.board.getJewel(row, col).isHovered());
			}
		}

		phone.bar().setTargetTime(59);
		phone.engine.onMatch(4);
		assertEquals(2510, phone.bar().getTargetScore());
		// 59 plus 2 would pass 60, so a level is gained again, again with 260 points, and the time
		// restarts at 30.
		assertEquals(30, phone.bar().getTargetTime());
		// At level 2 the time drains one unit every 14 ticks.
		int ticks = phone.tickUntil(new Phone.Condition() {
			public boolean holds() {
				return phone.bar().getTargetTime() < 30;
			}
		});
		assertEquals(14, ticks);

		// Thirteen more levels reach level 15, the last; past it the score gains no bonus.
		phone.bar().setTargetScore(40000);
		for (int i = 0; i < 13; i++) {
			phone.engine.onMatch(4);
		}
		phone.bar().setTargetTime(30);
		int score = phone.bar().getTargetScore();
		phone.engine.onMatch(4);
		assertEquals(score + 60, phone.bar().getTargetScore());
	}
}
