/*
 * Animates the idle title screen. enter lifts every jewel above the board, then each update moves
 * one cell, walking the board in rings from the outside in. Each ring goes down the left column,
 * right along the bottom row, up the right column and left along the top row, then steps one cell
 * inward. After CELL_COUNT ticks the direction flips, so the same walk alternately lays jewels
 * into their cells and lifts them off again, while the title, version, hint and build label are
 * drawn over the board.
 */
package jewel.screens;

import javax.microedition.lcdui.Graphics;

import jewel.view.Board;
import jewel.view.Sprite;

public class IntroScreen extends AbstractScreen implements Board.BoardListener {

	public static final String TITLE_TEXT = "SummerSwap";
	public static final String VERSION_TEXT = "Version 1.0";
	public static final String HINT_TEXT = "Press New to play";
	public static final String BUILD_TEXT = "build 13";
	
	/**
	 * Row and column move together and name the top-left corner of the current ring.
	 */
	private int row;
	private int column;
	/**
	 * Phase picks the side of the ring, 0 to 3, and step is the position along that side.
	 */
	private int phase;
	private int step;
	private int ticks;
	/**
	 * Reused for every cellToPixel call, which writes the pixel position into its two slots.
	 */
	private int[] scratch = new int[] { 0, 0 };
	private boolean forward;
	
	public IntroScreen(ScreenListener listener, Board board) {
		super(listener, board);
	}

	public void enter(Object arg) {
		board.setListener(this);
		row = 0;
		column = 0;
		phase = 0;
		step = 0;
		ticks = 0;
		forward = true;
		for (int j = 0; j < Board.ROWS; j++) {
			for (int i = 0; i < Board.COLUMNS; i++) {
				Sprite jewel = board.getJewel(j, i);
				jewel.setPosition(jewel.getX(), 0 - jewel.getBounds().height);				
			}
		}
	}

	public void leave() {
		board.setListener(null);
	}

	public void update() {
		switch (phase) {
		case 0:
			animateCell(row + step, column);
			// Each side stops one cell short of its end, so the four sides cover the ring once:
			// with 8 rows and 8 columns, ring 0 takes 7 per side, 28 ticks, and ring 1 takes 5 per
			// side.
			if (++step == (Board.ROWS - row * 2 - 1)) {
				phase = 1;
				step = 0;
			}
			break;
		case 1:
			animateCell(Board.ROWS - row - 1, column + step);
			if (++step == (Board.COLUMNS - column * 2 - 1)) {
				phase = 2;
				step = 0;
			}
			break;
		case 2:
			animateCell(Board.ROWS - row - 1 - step, Board.COLUMNS - column - 1);
			if (++step == (Board.ROWS - row * 2 - 1)) {
				phase = 3;
				step = 0;
			}
			break;
		case 3:
			animateCell(row, Board.COLUMNS - column - 1 - step);
			if (++step == (Board.COLUMNS - column * 2 - 1)) {
				phase = 0;
				step = 0;
				++row;
				++column;
			}
			break;
		}
		// The count restarts the walk at the outer ring and reverses what it does to each cell.
		if (++ticks == Board.CELL_COUNT) {
			forward = !forward;
			column = row = ticks = 0;
		}
	}
	
	private void animateCell(int j, int i) {
		Sprite jewel = board.getJewel(j, i);
		if (forward) {
			board.cellToPixel(j, i, scratch);
			jewel.setPosition(scratch[0], scratch[1]);
		} else {
			// Going back, the jewel keeps its x and sits just above the top edge, as in enter.
			jewel.setPosition(jewel.getX(), 0 - jewel.getBounds().height);
		}
	}

	public boolean beforeRender(Board board, Graphics g) {
		return true;
	}

	public void afterRender(Board board, Graphics g) {
		// Text is centered on the board, with the title above the middle and the hint below it;
		// the build label sits at the top right.
		int centerX = board.getWidth() / 2;
		int centerY = board.getHeight() / 2;
        g.setFont(boldFont);
        g.setColor(0xffffff);
        g.drawString(TITLE_TEXT, centerX, centerY - 10, Graphics.HCENTER | Graphics.BASELINE);
        g.setFont(plainFont);
        g.drawString(VERSION_TEXT, centerX, centerY + 3, Graphics.HCENTER | Graphics.BASELINE);
        g.setFont(smallFont);
        g.drawString(HINT_TEXT, centerX, centerY + 15, Graphics.HCENTER | Graphics.BASELINE);
        g.setFont(smallFont);
        g.setColor(0xffff00);
        g.drawString(BUILD_TEXT, board.getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
	}
	
}
