/*
 * Checks that ArrayShuffler.shuffle keeps every value with its count, and that a Rect built as x,
 * y, width, height covers columns x to x+width-1 and rows y to y+height-1 in contains and
 * overlaps.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class UtilTest {

	@Test
	public void shuffleKeepsEveryElement() {
		int[] values = { 3, 1, 4, 1, 5, 9, 2, 6, 5, 3 };
		int[] shuffled = values.clone();
		ArrayShuffler.shuffle(shuffled);
		Arrays.sort(values);
		Arrays.sort(shuffled);
		assertArrayEquals(values, shuffled);
		int[] one = { 7 };
		ArrayShuffler.shuffle(one);
		assertArrayEquals(new int[] { 7 }, one);
	}

	@Test
	public void containsCountsTheFirstAndLastPixelOfEachEdge() {
		Rect rect = new Rect(10, 20, 5, 3);
		assertTrue(rect.contains(10, 20));
		assertTrue(rect.contains(14, 22));
		assertFalse(rect.contains(15, 21));
		assertFalse(rect.contains(12, 23));
		assertFalse(rect.contains(9, 21));
		assertFalse(rect.contains(12, 19));
	}

	@Test
	public void overlapsSeesAnotherRectangleWhoseTopRightCornerIsInside() {
		// The second rectangle spans x 5 to 10, so its corner (10,21) is inside; one column
		// further left it ends at 9 and misses.
		assertTrue(new Rect(10, 20, 5, 3).overlaps(new Rect(5, 21, 6, 4)));
		assertFalse(new Rect(10, 20, 5, 3).overlaps(new Rect(4, 21, 6, 4)));
	}
}
