/*
 * Direction offsets indexed 0 to 3 (x-1, x+1, y-1, y+1); opposite maps each index to its reverse.
 */
package com.ixneren.uinu;

public final class Directions {
	static final int[] dx = { -1, 1, 0, 0 };
	static final int[] dy = { 0, 0, -1, 1 };
	static final int[] opposite = { 1, 0, 3, 2 };
}
