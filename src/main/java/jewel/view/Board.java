/*
 * Lays out an 8x8 grid of jewel sprites, a score bar below it and an optional blinking selection
 * cursor, all sized from the screen dimensions given to the constructor. Each draw repaints
 * everything into an off-screen image and then copies that image to the target graphics. An
 * optional listener can suppress the grid, bar and cursor painting, and it can draw over the
 * buffer afterwards. The selection array is shared with callers by reference, and the cursor only
 * moves when setSelection is called.
 */
package jewel.view;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.util.Rect;

public class Board {
	public interface BoardListener {
		public boolean beforeRender(Board board, Graphics g);
		
		public void afterRender(Board board, Graphics g);
	}
	
	public static final int CELL_COUNT = 8 * 8;
	public static final int ROWS = 8;
	public static final int COLUMNS = 8;
	
	public static final int EMPTY = 0;
	
	private Jewel jewels[][];
	private ScoreBar bar;
	
	private int width, height, jewelWidth, jewelHeight, offsetX, offsetY, cellWidth, cellHeight;
	private boolean cursorEnabled;
	
	private Blinker cursor;
	private boolean cursorShown;
	private int[] selection;
	
	private Graphics g;
	private Image buffer;
	private BoardListener listener;
	
	/**
	 * Scratch array reused by setSelection so that moving the cursor allocates nothing.
	 */
	private int[] pixelBuffer = { 0, 0 };
	
	public Board(int width, int height, boolean cursorEnabled) throws IOException {
		this.width = width;
		this.height = height;
		this.cursorEnabled = cursorEnabled;
		
		// Reserves room below the grid for one line of score bar text plus two pixels.
		int availableHeight = height - ScoreBar.font.getHeight() - 2;
		
		// jewel size in pixels, clamped to a sensible range
		jewelHeight = Math.max(ROWS, Math.min(30, (availableHeight - ROWS) / ROWS));
		// Example for a 240-pixel-wide screen: (240-8-7)/8 = 28, clamped to 24; the narrowest
		// allowed is 6.
		jewelWidth = Math.max(6, Math.min(24, (width - COLUMNS - 7) / COLUMNS));
		offsetY = Math.max(2, Math.min(10, (availableHeight - jewelHeight * ROWS) / 2));
		offsetX = Math.max(2, Math.min(10, (width - jewelWidth * COLUMNS) / 2));
		
		// one pixel gap between neighbouring cells
		cellHeight = jewelHeight + 1;
		cellWidth = jewelWidth + 1;

		// Eight cells less the trailing gap. Example: jewelHeight 24 gives 25*8-1 = 199.
		int boardHeight = cellHeight * ROWS - (cellHeight - jewelHeight);
		int boardWidth = cellWidth * COLUMNS - (cellWidth - jewelWidth);
		
		offsetY = Math.min(offsetY, (availableHeight - boardHeight) / 2);
		// With width 240 and jewelWidth 24, boardWidth is 199, so (240-199)/2 = 20 and the margin
		// stays 10; on a screen too narrow for the board this goes below 2 or negative.
		offsetX = Math.min(offsetX, (width - boardWidth) / 2);
		
		jewels = new Jewel[ROWS][COLUMNS];
		
		int[] pixel = { 0, 0 };
		// Types cycle 0..6 across the whole grid, so no two horizontal neighbours share a type at
		// start; jewels are created before the score bar and cursor.
		for (int i = 0, type = 0; i < ROWS; ++i)
			for (int j = 0; j < COLUMNS; ++j, ++type, type %= 7) {
				Jewel jewel = new Jewel(jewelWidth, jewelHeight, type);
				jewels[i][j] = jewel;
				cellToPixel(i, j, pixel);
				jewel.setPosition(pixel[0], pixel[1]);
			}
		
		// The score bar sits directly under the last row, exactly as wide as the grid.
		Rect scoreBarBounds = new Rect(offsetX, offsetY + boardHeight, boardWidth, ScoreBar.font.getHeight());
		
		bar = new ScoreBar(0, 0, scoreBarBounds);
		
		cursor = new Blinker(jewelWidth, jewelHeight);
		cursorShown = false;
		selection = new int[] { 0, 0 };
		// Places the cursor over cell (0,0) and resets its blink.
		setSelection(selection);
		
		buffer = Image.createImage(this.width, this.height);
		g = buffer.getGraphics();
	}
	
	public void cellToPixel(int row, int column, int[] pixel) {
		pixel[0] = offsetX + column * cellWidth;
		pixel[1] = offsetY + row * cellHeight;
	}
	
	public Jewel getJewel(int row, int col) {
		return jewels[row][col];
	}
	
	public void setJewel(int row, int col, Jewel jewel) {
		jewels[row][col] = jewel;
	}
	
	public ScoreBar getScoreBar() {
		return bar;
	}
	
	public void setListener(BoardListener listener) {
		this.listener = listener;
	}
	
	public BoardListener getListener() {
		return listener;
	}
	
	private void render() {
		Graphics g = this.g;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		
		// With no listener the board always paints; a listener returning false leaves only the
		// black background for afterRender to draw on.
		if (listener == null ? true : listener.beforeRender(this, g)) {
			for (int i = 0; i < ROWS; ++i)
				for (int j = 0; j < COLUMNS; ++j)
					jewels[i][j].paint(g);

			bar.paint(g);
			
			if (cursorEnabled && cursorShown)
				cursor.paint(g);
		}
		
		// afterRender runs even when beforeRender suppressed the normal painting.
		if (listener != null)
			listener.afterRender(this, g);
	}
	
	/**
	 * Each call repaints the whole buffer, so the score bar and cursor animations advance one step
	 * per draw.
	 */
	public void draw(Graphics g) {
		render();
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	public Graphics getGraphics() {
		return g;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public void setCursorShown(boolean cursorShown) {
		this.cursorShown = cursorShown;
		cursor.reset();
	}

	public boolean isCursorShown() {
		return cursorShown;
	}

	public int[] getSelection() {
		return selection;
	}

	/**
	 * Keeps the caller's array itself; changing its values later does not move the cursor until
	 * this is called again, and out-of-range cells are not checked.
	 */
	public void setSelection(int[] selection) {
		this.selection = selection;
		cellToPixel(selection[0], selection[1], pixelBuffer);
		cursor.setPosition(pixelBuffer[0], pixelBuffer[1]);
		cursor.reset();
	}
	
	public boolean isCursorEnabled() {
		return cursorEnabled;
	}
	
	public int getJewelType(int row, int column) {
		// Out-of-range cells report -1 instead of throwing, so neighbour lookups at the edges need
		// no bounds checks.
		if (row < 0 || row >= ROWS) return -1;
		if (column < 0 || column >= COLUMNS) return -1;
		
		return jewels[row][column].getType();
	}
}
