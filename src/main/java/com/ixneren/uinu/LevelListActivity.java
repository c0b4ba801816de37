/*
 * Lists every level with a drawn preview, scrolls to the current level from GameSettings, and
 * returns the tapped level's id to the caller as an activity result. createLevelThumbnail takes
 * its paints from the activity passed in, so it uses the colours set in onCreate. It also
 * overwrites the wall paints' stroke widths on every call. The close button finishes without a
 * result, and onStart and onStop report sessions to the app's tracker.
 */
package com.ixneren.uinu;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.ixneren.common.android.AppGlobals;

public class LevelListActivity extends ListActivity {
	GameSettings settings;
	Paint backgroundPaint = new Paint();
	Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint accentWallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Draws a 100x100 preview of a level from its comma separated definition
	static Bitmap createLevelThumbnail(LevelListActivity activity, Level level) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		String[] ss = level.layoutCode.split(",");
		int width = Integer.parseInt(ss[1], 10);
		int height = Integer.parseInt(ss[2], 10);
		// Cells are square and sized to fit the longer side. A 7 by 5 level gets cellSize 14, left
		// (100-98)/2 = 1 and top (100-70)/2 = 15, which centres the grid.
		int cellSize = 100 / Math.max(width, height);
		int top = (100 - cellSize * height) / 2;
		int left = (100 - cellSize * width) / 2;
		int bottom = top + cellSize * height;
		int right = left + cellSize * width;
		canvas.drawRect(left, top, right, bottom, activity.backgroundPaint);
		// Walls are an eighth of a cell thick. With cellSize 14 that is 1.75, so the outer outline
		// sits 0.875 and the inner one 2.625 inside the cell.
		float strokeWidth = cellSize * 0.125F;
		activity.wallPaint.setStrokeWidth(strokeWidth);
		activity.accentWallPaint.setStrokeWidth(strokeWidth);
		float firstInset = strokeWidth * 0.5F;
		float secondInset = strokeWidth + firstInset;
		// height+1 horizontal and width+1 vertical lines bound every cell; the extra pixel at each
		// end closes the corner.
		for (int row = 0; row <= height; row++) {
			int y = top + row * cellSize;
			canvas.drawLine(left, y, right + 1, y, activity.gridPaint);
		}
		for (int col = 0; col <= width; col++) {
			int x = left + col * cellSize;
			canvas.drawLine(x, top, x, bottom + 1, activity.gridPaint);
		}
		int goalX = Integer.parseInt(ss[3], 10);
		int p = 5;
		// The goal dot sits in the centre of the goal cell, with a radius of a fifth of a cell.
		canvas.drawCircle((goalX + 0.5F) * cellSize + left,
				(Integer.parseInt(ss[4], 10) + 0.5F) * cellSize + top,
				cellSize * 0.2F, activity.dotPaint);
		// Walks the x,y,edges triples after the five header fields, the same layout that LevelGrid
		// parses.
		while (p < ss.length) {
			int x = Integer.parseInt(ss[p++], 10);
			int y = Integer.parseInt(ss[p++], 10);
			// The box starts one pixel inside the cell's top-left grid lines, while its right and
			// bottom edges land on the next grid lines.
			int cellLeft = x * cellSize + left + 1;
			int cellTop = y * cellSize + top + 1;
			int cellRight = cellLeft + cellSize - 1;
			int cellBottom = cellTop + cellSize - 1;
			String edges = ss[p++];
			// X marks a solid cell, which is filled with the tinted mark paint and gets no walls.
			if (edges.equals("X")) {
				canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom,
						activity.markPaint);
				continue;
			}
			char firstSide = edges.charAt(0);
			char secondSide;
			// A one-character code has only a first side.
			if (edges.length() > 1) {
				secondSide = edges.charAt(1);
			} else {
				secondSide = '-';
			}
			// Upper-case sides use the wall paint, others the accent paint;
			// the named side is left open and the other three are drawn.
			if (firstSide != '-') {
				Paint paint;
				if ("TRLB".indexOf(firstSide) >= 0) {
					paint = activity.wallPaint;
				} else {
					paint = activity.accentWallPaint;
				}
				// Upper- and lower-case letters name the same open side. Any other character
				// leaves all four walls drawn.
				if (firstSide != 'T' && firstSide != 't') {
					canvas.drawLine(cellLeft + firstInset, cellTop + firstInset,
							cellRight - firstInset, cellTop + firstInset, paint);
				}
				if (firstSide != 'B' && firstSide != 'b') {
					canvas.drawLine(cellLeft + firstInset, cellBottom - firstInset,
							cellRight - firstInset, cellBottom - firstInset, paint);
				}
				if (firstSide != 'L' && firstSide != 'l') {
					canvas.drawLine(cellLeft + firstInset, cellTop + firstInset,
							cellLeft + firstInset, cellBottom - firstInset, paint);
				}
				if (firstSide != 'R' && firstSide != 'r') {
					canvas.drawLine(cellRight - firstInset, cellTop + firstInset,
							cellRight - firstInset, cellBottom - firstInset, paint);
				}
			}
			// The second side is drawn the same way one stroke further in, so a cell with both
			// sides shows two nested outlines.
			if (secondSide != '-') {
				Paint paint;
				if ("TRLB".indexOf(secondSide) >= 0) {
					paint = activity.wallPaint;
				} else {
					paint = activity.accentWallPaint;
				}
				if (secondSide != 'T' && secondSide != 't') {
					canvas.drawLine(cellLeft + secondInset, cellTop + secondInset,
							cellRight - secondInset, cellTop + secondInset, paint);
				}
				if (secondSide != 'B' && secondSide != 'b') {
					canvas.drawLine(cellLeft + secondInset, cellBottom - secondInset,
							cellRight - secondInset, cellBottom - secondInset, paint);
				}
				if (secondSide != 'L' && secondSide != 'l') {
					canvas.drawLine(cellLeft + secondInset, cellTop + secondInset,
							cellLeft + secondInset, cellBottom - secondInset, paint);
				}
				if (secondSide != 'R' && secondSide != 'r') {
					canvas.drawLine(cellRight - secondInset, cellTop + secondInset,
							cellRight - secondInset, cellBottom - secondInset, paint);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Colours are set on the fields that createLevelThumbnail reads; that method sets the wall
		// paints' stroke width itself.
		backgroundPaint.setColor(Color.rgb(220, 220, 220));
		backgroundPaint.setStyle(Paint.Style.FILL);

		markPaint.setColor(Color.argb(60, 178, 60, 0));
		markPaint.setStyle(Paint.Style.FILL);

		wallPaint.setColor(Color.rgb(120, 120, 120));
		wallPaint.setStyle(Paint.Style.FILL);

		accentWallPaint.setColor(Color.argb(220, 178, 60, 0));
		accentWallPaint.setStyle(Paint.Style.FILL);

		dotPaint.setColor(Color.argb(120, 32, 32, 32));
		dotPaint.setStyle(Paint.Style.FILL);

		gridPaint.setColor(Color.argb(30, 0, 0, 0));
		gridPaint.setStyle(Paint.Style.STROKE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.level_list);
		settings = GameSettings.getInstance(this);

		LevelListAdapter levelListAdapter = new LevelListAdapter(this, this,
				Level.getAllLevels());
		setListAdapter(levelListAdapter);

		String currentLevelId = settings.currentLevel;

		// Scrolls the list to the level saved as current in settings.
		setSelection(Level.getAllLevels().indexOf(
				Level.getLevelById(currentLevelId)));

		((Button) findViewById(R.id.close))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Hands the tapped level's id back under extra "l" with RESULT_OK and closes the screen.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		LevelListAdapter adapter = (LevelListAdapter) getListAdapter();
		Level selectedLevel = adapter.getItem(position);
		Intent result = new Intent();
		result.putExtra("l", selectedLevel.id);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onStart() {
		// Each lifecycle callback reports to the shared tracker before calling through to the
		// framework.
		AppGlobals.config.onActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AppGlobals.config.onActivityStop(this);
		super.onStop();
	}

}
