/*
 * Decides whether the board still has a move. enter scans each cell for a single swap that would
 * form a line of three and, on the first hit, reports event 1, which the engine handles by going
 * to the cursor screen. If nothing is found the screen stays current, and each update replaces one
 * row with random jewels lifted above the board until every row is done. The screen's message is
 * drawn over the board meanwhile.
 */
package jewel.screens;

import javax.microedition.lcdui.Graphics;

import jewel.view.Board;
import jewel.view.Jewel;

public class NoMoveScreen extends AbstractScreen implements Board.BoardListener {

	public static final String NO_MOVE_TEXT = "No Move!";
	
	private int row;
	
	public NoMoveScreen(ScreenListener listener, Board board) {
		super(listener, board);
	}

	/**
	 * Looks for any cell where one swap forms three in a row. If one exists, event 1 sends the
	 * engine straight to the cursor screen. Otherwise update rerolls the board.
	 */
	public void enter(Object arg) {
		row = 0;
		
		// Set to 1 by the first pattern found; the inner break ends the row, and the check below
		// ends the scan.
		int ok = 0;
		board.setListener(this);
		for (int j = 0; j < Board.ROWS; j++) {
			for (int i = 0; i < Board.COLUMNS; i++) {
				int type = board.getJewel(j, i).getType();
				int prev = board.getJewelType(j, i - 1);
				int next = board.getJewelType(j, i + 1);
				int up = board.getJewelType(j - 1, i);
				int down = board.getJewelType(j + 1, i);
				
				// Matching cells above and below: moving prev or next into this cell would finish
				// a vertical three.
				if (up == down && (up == prev || up == next)) {
					ok = 1;
					break;
				} else if (prev == next && (prev == up || prev == down)) {
					ok = 1;
					break;
				} else if (type == prev && hasMatchAhead(type, j, i - 2, 'W')) {
					ok = 1;
					break;
				} else if (type == next && hasMatchAhead(type, j, i + 2, 'E')) {
					ok = 1;
					break;
				} else if (type == up && hasMatchAhead(type, j - 2, i, 'N')) {
					ok = 1;
					break;
				} else if (type == down && hasMatchAhead(type, j + 2, i, 'S')) {
					ok = 1;
					break;
				}
			}
			
			if (ok != 0) {
				break;
			}
		}
		
		if (ok != 0) {
			notifyEvent(1, null);
		}
	}
	
	/**
	 * Checks the three neighbours of the target cell that are not on the pair's side: for 'W' at
	 * (j, i), these are the cells above, left and below.
	 */
	private boolean hasMatchAhead(int type, int j, int i, char dir) {
		int a = -1, b = -1, c = -1;
		
		switch (dir) {
		case 'W':
			a = board.getJewelType(j - 1, i);
			b = board.getJewelType(j, i - 1);
			c = board.getJewelType(j + 1, i);
			break;
		case 'E':
			a = board.getJewelType(j - 1, i);
			b = board.getJewelType(j, i + 1);
			c = board.getJewelType(j + 1, i);
			break;
		case 'N':
			a = board.getJewelType(j, i - 1);
			b = board.getJewelType(j - 1, i);
			c = board.getJewelType(j, i + 1);
			break;
		case 'S':
			a = board.getJewelType(j, i - 1);
			b = board.getJewelType(j + 1, i);
			c = board.getJewelType(j, i + 1);
			break;
		}
		
		return type == a || type == b || type == c;
	}

	public void leave() {
		board.setListener(null);
	}

	public void update() {
		// One line is rerolled per tick. After 8, event 0 makes the engine switch to its fall
		// screen.
		if (row == Board.ROWS) {
			notifyEvent(0, null);
			return;
		}
		for (int i = 0; i < Board.COLUMNS; i++) {
			Jewel jewel = board.getJewel(row, i);
			jewel.setType(Math.abs(random.nextInt()) % Jewel.smallImages.length);
			jewel.setPosition(jewel.getX(), 0 - jewel.getBounds().height);
		}
		++row;
	}

	public boolean beforeRender(Board board, Graphics g) {
		return true;
	}

	public void afterRender(Board board, Graphics g) {
		int centerX = board.getWidth() / 2;
		int centerY = board.getHeight() / 2;
        g.setFont(boldFont);
        g.setColor(0xffff00);
        g.drawString(NO_MOVE_TEXT, centerX, centerY, Graphics.HCENTER | Graphics.BASELINE);
	}
	
	
}
