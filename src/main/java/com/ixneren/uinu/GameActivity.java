package com.ixneren.uinu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appbrain.a.ba;
import com.appbrain.g_2;
import com.ixneren.ads.lib.IxnerenAds;
import com.ixneren.common.android.AppGlobals;
import com.ixneren.common.android.IconStrip;
import com.ixneren.common.android.IconStripItem;
import com.ixneren.common.android.OnIconClickListener;

/**
 * Hosts the game screen: a GameView holding the board and move history, and a strip of undo,
 * reset, level and settings icons. Undo and reset change the GameView's state at once and then
 * queue 200 ms animations from the old position back to the new one; the level icon opens the
 * level list and settings opens SettingsActivity, both for a result. Results with request code 100
 * or 102 load the level named under "l". Music plays between start and stop when enabled, and a
 * configuration change rebuilds the layout while keeping the move history.
 */
public class GameActivity extends Activity implements OnIconClickListener {

    private GameView gameView;
    private GameSettings progress;
    private MusicManager music;
    private IconStrip iconStrip;

    /**
     * The same array is set on the strip in onCreate and again after each configuration change.
     */
    private static final IconStripItem[] icons = {
        MenuItems.undoItem,
        MenuItems.resetItem,
        MenuItems.levelItem,
        MenuItems.settingsItem
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2.a(this);
        setContentView(R.layout.game);
        gameView = (GameView) findViewById(R.id.game_view);
        iconStrip = (IconStrip) findViewById(R.id.icons_strip);
        iconStrip.setIcons(icons);
        iconStrip.setOnIconClickListener(this);
        iconStrip.setTypeface(Application.getInstance().font);
        progress = GameSettings.getInstance(this);
        music = MusicManager.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // musicEnabled is read on each start, so a changed setting takes effect the next time this
        // activity starts.
        if (progress.musicEnabled) {
            music.playMusic();
        }
        AppGlobals.config.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        music.pauseMusic();
        AppGlobals.config.onActivityStop(this);
    }

    @Override
    protected void onPause() { super.onPause(); }

    @Override
    protected void onResume() { super.onResume(); }

    @Override
    public void onDestroy() { super.onDestroy(); }

    @Override
    public void onBackPressed() {
        g_2.a();
        // Show at most one offer: interstitial, then full screen offer, then offer wall.
        if (!ba.a().b(this) && !IxnerenAds.get().maybeShowFullScreenOffer(this)) {
            IxnerenAds.get().maybeShowOfferWall(this);
        }
        // finish runs whichever offer is or isn't shown, so back always closes the game screen.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detach the old strip's listener before the layout is replaced.
        iconStrip.setOnIconClickListener(null);
        // The history is copied to a String before setContentView, because the new layout inflates
        // a new GameView and the old one's builder is left behind.
        String moveHistory = gameView.moveHistory.toString();
        setContentView(R.layout.game);

        // Re-bind game view and its history values.
        gameView = (GameView) findViewById(R.id.game_view);
        // Cleared first so the saved moves replace, rather than follow, whatever history the new
        // view starts with; replayMoves then applies them.
        gameView.moveHistory.setLength(0);
        gameView.moveHistory.append(moveHistory);
        gameView.replayMoves();

        // Rebind the buttons.
        iconStrip = (IconStrip) findViewById(R.id.icons_strip);
        iconStrip.setIcons(icons);
        iconStrip.setOnIconClickListener(this);
        iconStrip.setTypeface(Application.getInstance().font);
    }

    /**
     * Handles a click on one of the strip's icons.
     *
     * @param item The icon clicked.
     */
    @Override
    public final void onIconClick(IconStripItem item) {
        if (item == MenuItems.levelItem) {
            openLevelList();
        } else if (item == MenuItems.undoItem) {
            GameView g = gameView;
            if (g.moveHistory.length() == 0) {
                g.sound.playBlockedSound();
                g.shake();
                return;
            }

            // Shave off the last direction.
            int lastDirection = g.moveHistory.charAt(g.moveHistory.length() - 1) - '0';
            g.moveHistory.setLength(g.moveHistory.length() - 1);
            // Replaying the shortened history rebuilds the board, so goalX, goalY and the cell
            // read below reflect the state before the undone move.
            g.replayMoves();

            // Animate the undo backwards.
            g.animatedCol = g.board.goalX;
            g.animatedRow = g.board.goalY;
            final TileEdges oldTileEdges = g.board.cellAt(g.board.goalX, g.board.goalY);
            final int cellSize = g.cellSize;
            // Animations start one cell away in the undone direction and end at 0,0; with cellSize
            // 48 and a dx of 1, dy of 0, the offset slides from (48, 0) to (0, 0) over 200 ms.
            int dxPixels = Directions.dx[lastDirection] * cellSize;
            int dyPixels = Directions.dy[lastDirection] * cellSize;

            // Reset to pristine state.
            g.playerAnim.count = 0;
            g.edgeAnim.count = 0;
            g.boxAnim.count = 0;
            long t = System.currentTimeMillis();

            // The player always moves back.
            g.playerAnim.addPoint(t, dxPixels, dyPixels);
            g.playerAnim.addPoint(t + 200, 0, 0);

            // The edges move back too when the cell calls for it.
            boolean hitEdge = false;
            if (oldTileEdges.blocksSecondSide(lastDirection) || oldTileEdges.hasSecondSide() && oldTileEdges.blocksFirstSide(lastDirection) && oldTileEdges.blocksFirstSide(Directions.opposite[lastDirection])) {
                hitEdge = true;
            }
            boolean hitRock = oldTileEdges.blocksFirstSide(lastDirection);
            if (hitEdge) {
                g.edgeAnim.addPoint(t, dxPixels, dyPixels);
                g.edgeAnim.addPoint(t + 200, 0, 0);
            }

            // Animate the box if we were pushing it in the last direction.
            if (hitRock) {
                g.boxAnim.addPoint(t, dxPixels, dyPixels);
                g.boxAnim.addPoint(t + 200, 0, 0);
            }

            g.invalidate();
        } else if (item == MenuItems.resetItem) {
            GameView g = gameView;
            if (g.moveHistory.length() == 0) {
                // Nothing to reset.
                g.shake();
                return;
            }

            // Remember old location of goal and new one after resetting it.
            int oldGoalX = g.board.goalX;
            int oldGoalY = g.board.goalY;
            g.reset();
            g.moveHistory.setLength(0);
            // If the reset leaves goalX and goalY where they were, there is no movement to
            // animate, so only a shake is shown.
            if (oldGoalX == g.board.goalX && oldGoalY == g.board.goalY) {
                // Nothing has moved.
                g.shake();
                return;
            }

            // The only thing that we can animate is player movement and move it backwards.
            g.playerAnim.count = 0;
            g.edgeAnim.count = 0;
            g.boxAnim.count = 0;
            long t = System.currentTimeMillis();
            // The offset is old position minus new in pixels: old (5,2), new (1,2) and cellSize 48
            // give (192, 0), easing to (0, 0) in 200 ms.
            g.playerAnim.addPoint(t, (oldGoalX - g.board.goalX) * g.cellSize, (oldGoalY - g.board.goalY) * g.cellSize);
            g.playerAnim.addPoint(t + 200, 0, 0);
            g.animatedCol = g.board.goalX;
            g.animatedRow = g.board.goalY;
            g.invalidate();
        } else if (item == MenuItems.settingsItem) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // Request code 101 has no case in onActivityResult, so the settings result is not
            // acted on here.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // A cancelled level list, or one without data, leaves the current level on the
                // board.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String levelName = data.getStringExtra("l");
                    gameView.setLevel(levelName);
                }
                break;
            }
            // A cancelled 102 result reloads progress.currentLevel before opening the level list,
            // so the board holds that level even if the list is left without a choice.
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    String levelName = data.getStringExtra("l");
                    gameView.setLevel(levelName);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String levelName = progress.currentLevel;
                    gameView.setLevel(levelName);
                    openLevelList();
                }
                break;
        }
    }

    private void openLevelList() {
        Intent intent = new Intent(this, LevelListActivity.class);
        startActivityForResult(intent, 100);
    }
}
