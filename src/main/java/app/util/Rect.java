/*
 * Holds a mutable integer rectangle with public fields and tests it against points and other
 * rectangles, treating every edge as inclusive.
 */
package app.util;

public class Rect {

    public int left;
    public int top;
    public int width;
    public int height;
    
    public Rect(int left, int top, int width, int height) {
        set(left, top, width, height);
    }
    
    public void set(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
    
    public boolean contains(int x, int y) {
        // The right and bottom edges are inclusive: left 10 with width 5 covers x from 10 to 14,
        // and a zero width covers nothing.
        return left <= x && x <= left + width - 1 && top <= y && y <= top + height - 1;
    }
    
    /**
     * Tests only the two top corners of each rectangle against the other one.
     */
    public boolean overlaps(Rect other) {
    	return other.contains(left, top) || other.contains(left + width - 1, top) || 
    			contains(other.left, other.top) || contains(other.left + other.width - 1, other.top);
	}
    
}
