/*
 * Starts a game by refilling the board one row per update, each row with random jewel types placed
 * above the top edge. Meanwhile the meter's time climbs toward METER_MAX and its score falls
 * toward 0 in ROWS equal steps. On the update after the last row, the exact end values are set and
 * event 0 is reported, which the engine takes as the game starting.
 */
package jewel.screens;

import javax.microedition.lcdui.Graphics;

import jewel.view.Board;
import jewel.view.Jewel;
import jewel.view.ScoreBar;

/**
 * Phase in which new gems are populated from the top.
 */
public class NewGameScreen extends AbstractScreen implements Board.BoardListener {

	public static final String NEW_GAME_TEXT = "New Game!";
	public static final int METER_MAX = 50;
	
	private int step;
	private int gainPerStep;
	private int drainPerStep;
	private ScoreBar meter;
	
	public NewGameScreen(ScreenListener listener, Board board) {
		super(listener, board);
	}
	
	public void enter(Object arg) {
		board.setListener(this);
		
		meter = board.getScoreBar();
		step = 0;
		// Integer division: with time 10 and 8 rows the gain is 5 per step; any remainder is
		// closed by the final setTargetTime.
		gainPerStep = (METER_MAX - meter.getTargetTime()) / Board.ROWS;
		drainPerStep = meter.getTargetScore() / Board.ROWS;
		
		int[] selectPos = board.getSelection();
		// The selection goes back to the top-left cell, written into the array from getSelection
		// and handed back.
		selectPos[0] = selectPos[1] = 0;
		board.setSelection(selectPos);
	}

	public void leave() {
		board.setListener(null);
	}

	public void update() {
		if (step == Board.ROWS) {
			meter.setTargetTime(METER_MAX);
			meter.setTargetScore(0);
			notifyEvent(0, null);
			return;
		}
		
		for (int i = 0; i < Board.COLUMNS; i++) {
			Jewel jewel = board.getJewel(step, i);
			jewel.setType(Math.abs(random.nextInt()) % Jewel.smallImages.length);
			// Hover and selection left from the previous game are cleared.
			jewel.setHovered(false);
			jewel.setSelected(false);
			jewel.setPosition(jewel.getX(), 0 - jewel.getBounds().height);
		}

		meter.setTargetTime(Math.min(METER_MAX, meter.getTargetTime() + gainPerStep));
		meter.setTargetScore(Math.max(0, meter.getTargetScore() - drainPerStep));
		++step;
	}

	public boolean beforeRender(Board board, Graphics g) {
		return true;
	}

	public void afterRender(Board board, Graphics g) {
		int centerX = board.getWidth() / 2;
		int centerY = board.getHeight() / 2;
        g.setFont(boldFont);
        g.setColor(0xffff00);
        g.drawString(NEW_GAME_TEXT, centerX, centerY, Graphics.HCENTER | Graphics.BASELINE);
	}
	
}
