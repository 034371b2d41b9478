/*
 * Draws a white outline that blinks: each paint call advances a four-step phase and flips
 * visibility when it wraps, so the outline shows for four paints and hides for four, while reset
 * restarts it visible.
 */
package jewel.view;

import javax.microedition.lcdui.Graphics;

import app.util.Rect;

public class Blinker extends Sprite {
	private int phase;
	private boolean visible;
	
	public Blinker(int width, int height) {
		bounds = new Rect(-1, -1, width, height);
	}
	
	public void paint(Graphics g) {
		if (visible) {
			g.setColor(0xffffff);
			g.drawRect(bounds.left, bounds.top, bounds.width, bounds.height);
		}
		// toggle visibility every fourth frame
		phase = (phase + 1) % 4;
		if (phase == 0)
			visible = !visible;
	}
	
	public void reset() {
		this.phase = 0;
		visible = true;
	}
}
