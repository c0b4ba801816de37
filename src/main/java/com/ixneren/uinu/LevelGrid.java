/*
 * Grid of TileEdges cells, parsed from a comma-separated level code, with a goal cell position.
 * clone writes the grid back to that code and parses it again, so the copy shares no cells.
 * isGoalClosed inspects the goal cell's sides.
 */
package com.ixneren.uinu;

final class LevelGrid {
	public String name = "e";
	public int width;
	public int height;
	public int goalX;
	public int goalY;
	public TileEdges[][] cells;
	
	@Override
	public final Object clone() {
		return new LevelGrid(serialize());
	}
	
	/**
	 * The format is name,width,height,goalX,goalY followed by x,y,edges triples. Unlisted cells
	 * get a default TileEdges, so afterwards every cell is non-null.
	 */
	LevelGrid(String s) {
		String[] ss = s.split(",");
		name = ss[0];
		width = Integer.parseInt(ss[1], 10);
		height = Integer.parseInt(ss[2], 10);
		goalX = Integer.parseInt(ss[3], 10);
		goalY = Integer.parseInt(ss[4], 10);
		cells = new TileEdges[width][height];
		int p = 5;
		while (p < ss.length) {
			int x = Integer.parseInt(ss[p++], 10);
			int y = Integer.parseInt(ss[p++], 10);
			cells[x][y] = TileEdges.parse(ss[p++]);
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (cells[x][y] == null) {
					cells[x][y] = new TileEdges();
				}
			}
		}
	}
	
	final TileEdges cellAt(int i, int j) {
		return cells[i][j];
	}
	
	public final boolean isGoalClosed() {
	TileEdges e = cells[goalX][goalY];
	
		// True only when both sides of the goal cell hold an upper-case T, B, L or R.
		return (e.secondSide == 'B' || e.secondSide == 'T' || e.secondSide == 'L' || e.secondSide == 'R') 
			&& (e.firstSide == 'B' || e.firstSide == 'T' || e.firstSide == 'L' || e.firstSide == 'R');
	}
	
	private String serialize() {
		StringBuilder builder = new StringBuilder();
		builder.append(name)
			.append(",").append(width)
			.append(",").append(height)
			.append(",").append(goalX)
			.append(",").append(goalY);
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				String edgeS = null;
				TileEdges e = cells[i][j];
				// Solid cells write X and cells with no sides are left out. A lone second side is
				// written as a dash and then that side, so the first character always stays the
				// first side.
				if (e.solid) {
					edgeS = "X";
				} else if (e.firstSide=='-' && e.secondSide=='-') {
					edgeS = null;
				} else if (e.secondSide == '-') {
					edgeS = Character.toString(e.firstSide);
				} else if (e.firstSide == '-') {
					edgeS = "-" + e.secondSide;
				} else  {
					edgeS = Character.toString(e.firstSide) + Character.toString(e.secondSide);
				} 
				if (edgeS != null) {
					builder.append(",").append(i).append(",").append(j).append(",").append(edgeS);
				}
			}
		}
		return builder.toString();
	}
}
