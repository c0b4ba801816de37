package com.ixneren.uinu;

// encodes edges of a square as blocked or not
final class TileEdges {
	// edge states: - nothing, L left, R right, T top, B bottom, X solid
	// short codes will be expanded with -'s
	boolean solid = false;
	// the two side codes of the tile
	char firstSide = '-', secondSide = '-';
	
	// upper case side code per direction index
	static final char[] upperSides = {'L','R','T','B' };
	
	// lower case side code per direction index
	static final char[] lowerSides = {'l','r','t','b'};
	
	/**
	 * "X" alone means solid. Otherwise only the first two characters count, e.g. "Lb". Any other
	 * character, including an X mixed with sides, throws.
	 */
	static TileEdges parse(String edges) {
		TileEdges t = new TileEdges();
		
		if (edges.equals("X")) {
			t.solid = true;
		} else {
			if (edges.length() > 0) {
				t.firstSide = edges.charAt(0);
			}
			if (edges.length() > 1) {
				t.secondSide = edges.charAt(1);
			}
		}

		if("-TBLRtblr".indexOf(t.firstSide)<0 ||
				"-TBLRtblr".indexOf(t.secondSide)<0) {
			throw new IllegalArgumentException("Invalid tile code "+edges);
		}
		
		return t;
	}
	
	final boolean hasSecondSide() {
		return secondSide!='-';
	}
	
	/**
	 * dir indexes upperSides, from 0 for left to 3 for bottom. A side code blocks every direction
	 * except the one it names, in either case, and '-' blocks none. For example, 'L' blocks
	 * directions 1 to 3.
	 */
	final boolean blocksFirstSide(int dir) {
		return solid ||
			firstSide!='-' && firstSide!=upperSides[dir] && firstSide!=lowerSides[dir];
	}

	final boolean blocksSecondSide(int dir) {
		return solid ||
			secondSide!='-' && secondSide!=upperSides[dir] && secondSide!=lowerSides[dir];
	}
}
