/*
 * Drives the game screen through Robolectric. TestSupport.launch starts the launcher activity
 * before each test, and the tests act on the GameView by dispatching touch events and clicking the
 * icon strip's children. Each gesture is followed by frame(), which idles the main looper and
 * draws the view into a bitmap so that animations finish. Assertions read the board's goal
 * position, cell sides and moveHistory, the sounds played through MusicManager's SoundPool, and
 * the activities started with their request codes. The later tests play their moves on level one,
 * whose layout code is checked first.
 */
package com.ixneren.uinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixneren.common.android.IconStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity activity;
    private GameView view;

    @Before
    public void start() throws Exception {
        activity = (GameActivity) TestSupport.launch();
        view = activity.findViewById(R.id.game_view);
    }

    @Test
    public void launcherShowsLevelOneWithTitleAndFourIcons() throws Exception {
        // From level one's layout code the board puts the goal in column 1, a T side in cell (1,
        // 2) and an L side in cell (1, 1).
        assertEquals("e,3,3,1,1,1,1,-L,1,2,T", Level.getLevelById("1").layoutCode);
        assertEquals(1, view.board.goalX);
        assertEquals('T', view.board.cellAt(1, 2).firstSide);
        assertEquals('L', view.board.cellAt(1, 1).secondSide);
        assertEquals("1", TestSupport.get(view, "cachedLevelId"));
        IconStrip strip = activity.findViewById(R.id.icons_strip);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            labels.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Undo", "Restart", "Level", "Options"), labels);
        // The pine tile bitmap must not have been recycled while the game is showing.
        assertFalse(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.pine_tile)).getBitmap().isRecycled());
    }

    @Test
    public void dragAndSwipeMoveTheBallAndABlockedMoveBounces() throws Exception {
        // Dragging from cell (1, 1) to (1, 0) records one move, written as 2 in moveHistory, and
        // carries the L side up to row 0.
        drag(1, 1, 1, 0);
        assertEquals("2", view.moveHistory.toString());
        assertEquals('L', view.board.cellAt(1, 0).secondSide);
        // A swipe of 0.7 cell widths to the right counts as a move, adds 1 to the history and
        // takes goalX to 2.
        swipe(0.7f, 0);
        assertEquals("21", view.moveHistory.toString());
        assertEquals(2, view.board.goalX);

        // Swiping up from row 0 is blocked: no move is recorded, goalY stays 0, the blocked sound
        // plays, and playerAnim runs more than two steps for the bounce.
        swipe(0, -0.7f);
        assertEquals("21", view.moveHistory.toString());
        assertEquals(0, view.board.goalY);
        assertTrue(played(R.raw.blocked));
        assertTrue(view.playerAnim.count > 2);
    }

    @Test
    public void solvingLevelOneSavesTheScoreAndOpensEndOfLevel() throws Exception {
        // Dragging down to row 2 reaches the T cell and solves the level. The harp sound plays,
        // and EndOfLevelActivity is started for a result with code 102, the level id in extra l
        // and 1 in extra d.
        drag(1, 1, 1, 2);
        assertTrue(played(R.raw.harp));
        ShadowActivity.IntentForResult end = TestSupport.started(activity, EndOfLevelActivity.class);
        assertEquals(102, end.requestCode);
        assertEquals("1", end.intent.getStringExtra("l"));
        assertEquals(1, end.intent.getIntExtra("d", 0));
        // Resetting the singletons makes GameSettings reload from storage, so the score of 1 must
        // have been saved, not just held in memory.
        TestSupport.resetSingletons();
        assertEquals(Integer.valueOf(1), GameSettings.getInstance(activity).levelScores.get("1"));
    }

    @Test
    public void undoTakesBackTheLastMoveOrShakes() throws Exception {
        // With no moves yet, undo has nothing to take back, so it plays the blocked sound and
        // animates column 1 instead.
        tapIcon(0);
        assertTrue(played(R.raw.blocked));
        assertEquals(1, view.animatedCol);
        frame();

        drag(1, 1, 1, 0);
        swipe(0.7f, 0);
        // After two moves, undo removes only the last one, leaving history 2 with the goal back at
        // (1, 0) and playerAnim at 2 steps.
        tapIcon(0);
        assertEquals("2", view.moveHistory.toString());
        assertEquals(1, view.board.goalX);
        assertEquals(0, view.board.goalY);
        assertEquals(2, view.playerAnim.count);
    }

    @Test
    public void restartPutsTheLevelBackOrShakes() throws Exception {
        // With no moves, restart also animates column 1; after a move, it clears the history and
        // returns the L side to cell (1, 1).
        tapIcon(1);
        assertEquals(1, view.animatedCol);
        frame();

        drag(1, 1, 1, 0);
        tapIcon(1);
        assertEquals("", view.moveHistory.toString());
        assertEquals(1, view.board.goalY);
        assertEquals('L', view.board.cellAt(1, 1).secondSide);
    }

    @Test
    public void levelAndOptionsOpenTheirScreensAndReturnedLevelsLoad() throws Exception {
        tapIcon(2);
        // The request codes are 100 for the level list, 101 for settings and 102 for end of level,
        // and onActivityResult tells the results apart by them.
        assertEquals(100, TestSupport.started(activity, LevelListActivity.class).requestCode);
        tapIcon(3);
        assertEquals(101, TestSupport.started(activity, SettingsActivity.class).requestCode);

        // A level chosen from the list loads at once and becomes the current level.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("l", "7"));
        assertEquals(0, view.board.goalX);
        assertEquals("7", GameSettings.getInstance(activity).currentLevel);

        // From end of level, an OK result carries the next level to load. A cancel keeps level 8
        // and opens the level list again with code 100.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("l", "8"));
        assertEquals("8", GameSettings.getInstance(activity).currentLevel);

        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertEquals("8", GameSettings.getInstance(activity).currentLevel);
        assertEquals(100, TestSupport.started(activity, LevelListActivity.class).requestCode);
    }

    @Test
    public void rotationKeepsTheMovesMade() throws Exception {
        drag(1, 1, 1, 0);
        swipe(0.7f, 0);
        // Only the orientation changes. The activity builds a new GameView, which must carry over
        // the same history and board state.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        GameView rotated = activity.findViewById(R.id.game_view);
        assertTrue(rotated != view);
        assertEquals("21", rotated.moveHistory.toString());
        assertEquals(2, rotated.board.goalX);
        assertEquals('L', rotated.board.cellAt(2, 0).secondSide);
    }

    @Test
    public void backAsksTheAdsInOrderThenFinishes() {
        // Clearing the log first leaves only what onBackPressed writes; the two ad tags' messages
        // must appear in this order, and then the activity finishes.
        ShadowLog.clear();
        activity.onBackPressed();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppBrain") || item.tag.equals("IxnerenAds")) {
                calls.add(item.msg);
            }
        }
        assertEquals(List.of("exit", "no interstitial", "no full screen offer", "no offer wall"), calls);
        assertTrue(activity.isFinishing());
    }

    private boolean played(int rawId) throws Exception {
        MusicManager music = MusicManager.getInstance(activity);
        // Reads the private soundPool field so that Robolectric's shadow can tell whether a raw
        // resource was played.
        SoundPool pool = TestSupport.get(music, "soundPool");
        return shadowOf(pool).wasResourcePlayed(rawId);
    }

    private void tapIcon(int index) {
        IconStrip strip = activity.findViewById(R.id.icons_strip);
        strip.getChildAt(index).performClick();
    }

    private void drag(int fromCol, int fromRow, int toCol, int toRow) throws Exception {
        // Touch points are cell centres: boardRect's left or top, plus the column or row times
        // cellSize, plus half a cell. For cell (1, 1) with cellSize 100 and the board at (20, 40),
        // that gives (170, 190).
        Rect board = TestSupport.get(view, "boardRect");
        float half = view.cellSize / 2f;
        touch(MotionEvent.ACTION_DOWN, board.left + fromCol * view.cellSize + half, board.top + fromRow * view.cellSize + half);
        touch(MotionEvent.ACTION_MOVE, board.left + toCol * view.cellSize + half, board.top + toRow * view.cellSize + half);
        touch(MotionEvent.ACTION_UP, board.left + toCol * view.cellSize + half, board.top + toRow * view.cellSize + half);
        frame();
    }

    private void swipe(float dxCells, float dyCells) {
        // Only down and up are sent, from (100, 100), so the distance between them decides the
        // swipe, and 0.7 cells is enough to count as a move.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100 + dxCells * view.cellSize, 100 + dyCells * view.cellSize);
        frame();
    }

    /** Lets the animation run out and draws a frame, as the display would. */
    private void frame() {
        TestSupport.idle();
        // The bitmap takes the view's width and height, so the view must be laid out with a
        // nonzero size before this runs.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
