package com.ixneren.uinu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.common.android.AppGlobals;

import java.util.ArrayList;

/**
 * Shows the cleared level's name and move count and returns the player's next choice to the
 * caller. It reads the level id under "l" and the count under "d" from the intent, and answers
 * with RESULT_OK plus a level id under "l" to play that level, or RESULT_CANCELED to go back to
 * level selection. Next picks the level after the current one in Level.getAllLevels(), replay and
 * the back key return the same level, and select level cancels.
 */
public class EndOfLevelActivity extends Activity {

    String levelName;
    private GameSettings progressStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.end_of_level);

        Bundle extrasBundle = getIntent().getExtras();
        levelName = extrasBundle.getString("l");
        int distanceScored = extrasBundle.getInt("d");

        progressStore = GameSettings.getInstance(this);

        Button nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Level> levels = Level.getAllLevels();
                // If the id is not found, -1 is incremented to 0 and the first level is returned;
                // with an empty list -1 >= -1 holds and the screen cancels instead.
                int currentLevel = -1;
                for (int i = 0; i < levels.size(); ++i) {
                    Level lvl = levels.get(i);
                    if (lvl.id.equals(levelName)) {
                        currentLevel = i;
                        break;
                    }
                }

                // The last level has no successor, so next cancels there; with 10 levels, index 9
                // cancels while index 4 returns the id at index 5.
                if (currentLevel >= levels.size() - 1) {
                    // We pressed for the next and there is no next level
                    cancel();
                } else {
                    ++currentLevel;
                    currentLevel = currentLevel % levels.size();
                    returnWithLevel(levels.get(currentLevel).id);
                }
            }
        });

        Button replayButton = (Button) findViewById(R.id.restart);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayLevel();
            }
        });

        Button selectLevelButton = (Button) findViewById(R.id.select_level);
        selectLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        Typeface font = Application.getInstance().font;

        TextView levelCleared = (TextView) findViewById(R.id.level_cleared);
        levelCleared.setText(this.getString(R.string.level_cleared, levelName));
        levelCleared.setTypeface(font);

        TextView levelDistance = (TextView) findViewById(R.id.level_distance);
        levelDistance.setText(this.getString(R.string.level_moves, distanceScored));
        levelDistance.setTypeface(font);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back replays: it returns RESULT_OK with the same level id rather than cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            replayLevel();
            handled = true;
        }

        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    final void replayLevel() {
        returnWithLevel(levelName);
    }

    final void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    final void returnWithLevel(String levelId) {
        Intent intent = new Intent();
        intent.putExtra("l", levelId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        AppGlobals.config.onActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppGlobals.config.onActivityStop(this);
        super.onStop();
    }

}
