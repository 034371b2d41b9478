/*
 * Base for drawable items: it holds a bounds rectangle that subclasses must assign before
 * positioning, and a dirty flag that changes set and paint clears. Subclass paint methods call
 * this paint last to clear the flag.
 */
package jewel.view;

import javax.microedition.lcdui.Graphics;

import app.util.Rect;

public abstract class Sprite {
	protected boolean dirty;
	
	protected Rect bounds;
	
	public boolean isDirty() {
		return dirty;
	}
	
	public void setPosition(int x, int y) {
		bounds.left = x;
		bounds.top = y;
		dirty = true;
	}
	
	public int getX() {
		return bounds.left;
	}
	
	public int getY() {
		return bounds.top;
	}
	
	public Rect getBounds() {
		return bounds;
	}
	
	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}
	
	public boolean intersects(Rect with) {
		return bounds.overlaps(with);
	}
	
	public void paint(Graphics g) {
		dirty = false;
	}
}
