/*
 * Each test gives GameView a small layout and drags one cell left through moveLeft, which also
 * clears the move history. An accepted move adds to moveHistory and shifts the piece, while
 * assertBounce expects an empty history and checks the length of the first leg. The goal and level
 * checks build LevelGrid on its own.
 */
package com.ixneren.uinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The move rules of GameView, on small boards; a blocked move's bounce type shows in the length of
 * the ball's first leg, 30 * type + 20 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveRulesTest {
    private GameView view;

    @Before
    public void start() throws Exception {
        view = ((GameActivity) TestSupport.launch()).findViewById(R.id.game_view);
    }

    @Test
    public void aLargePieceIsPushedOnlyIntoACellWithNoLargePiece() {
        moveLeft("t,3,1,1,0,1,0,R");
        assertEquals("0", view.moveHistory.toString());
        assertEquals('R', view.board.cellAt(0, 0).firstSide);
        assertEquals('-', view.board.cellAt(1, 0).firstSide);

        // This layout blocks the push, so it gives a type 1 bounce with a 50 ms first leg, and the
        // R piece stays in cell (1, 0).
        assertBounce("t,3,1,1,0,1,0,R,0,0,R", 1);
        assertEquals('R', view.board.cellAt(1, 0).firstSide);
    }

    @Test
    public void theBallEntersASmallPieceOnlyThroughItsOpenSide() {
        moveLeft("t,2,1,1,0,0,0,-r");
        assertEquals(0, view.board.goalX);
        assertBounce("t,2,1,1,0,0,0,-b", 3);
    }

    @Test
    public void leavingTheBoardBouncesFartherWithoutOwnPieces() {
        assertBounce("t,1,1,0,0", 2);
        assertBounce("t,1,1,0,0,0,0,-R", 0);
    }

    @Test
    public void onlyMetalPiecesInBothLayersCloseTheGoal() {
        assertTrue(new LevelGrid("t,1,1,0,0,0,0,LR").isGoalClosed());
        assertFalse(new LevelGrid("t,1,1,0,0,0,0,Lr").isGoalClosed());
        assertFalse(new LevelGrid("t,1,1,0,0,0,0,L").isGoalClosed());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTileCodeIsRefused() {
        new LevelGrid("t,1,1,0,0,0,0,Lx");
    }

    @Test
    public void everyLevelParsesAndIsNotSolvedAtTheStart() {
        // The level id is the assertion message, so a level that fails is named in the report.
        assertEquals(100, Level.getAllLevels().size());
        for (Level level : Level.getAllLevels()) {
            assertFalse(level.id, new LevelGrid(level.layoutCode).isGoalClosed());
        }
    }

    private void assertBounce(String layout, int bounceType) {
        moveLeft(layout);
        assertEquals("", view.moveHistory.toString());
        // Type 3, for instance, gives 30 * 3 + 20 = 110 ms between the first two animation
        // entries, and type 0 gives 20 ms.
        assertEquals(30 * bounceType + 20, view.playerAnim.entries[1].time - view.playerAnim.entries[0].time);
    }

    private void moveLeft(String layout) {
        view.board = new LevelGrid(layout);
        view.moveHistory.setLength(0);
        view.animatedCol = -1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Down at x 200 and up one cellSize farther left at the same y, which the view reads as a
        // one-cell move to the left.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 - view.cellSize, 100, 0));
    }
}
