/*
 * Shuffles an int array in place, swapping each slot from the end with a random slot at or before
 * it.
 */
package app.util;

import java.util.Random;

public class ArrayShuffler {

    public static void shuffle(int[] arr) {
		Random r = new Random();
        int j, t;
        for (int i = arr.length; i > 1; i--) {
			j = r.nextInt(i);
			t = arr[i - 1];
			arr[i - 1] = arr[j];
			arr[j] = t;
        }
    }
    
}
