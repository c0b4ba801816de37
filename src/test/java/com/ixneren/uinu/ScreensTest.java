/*
 * Drives the app's screens under Robolectric from a freshly launched GameActivity. Other screens
 * are opened either by tapping its icon strip and building the activity from the intent it
 * started, or straight from a hand-made intent. The checks read the views, the result code and the
 * extras each screen returns ("l" holds a level id), the stored settings, the music player and
 * FlurryAgent's log lines. GameSettings, MusicManager and the Level objects are shared state:
 * launch resets the first two, and the test that changes a level's difficulty sets it to 0 before
 * going on.
 */
package com.ixneren.uinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.common.android.IconStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private GameActivity game;

    @Before
    public void start() throws Exception {
        // Must run before launch, which starts the music: ShadowMediaPlayer refuses a data source
        // that has no registered MediaInfo, here 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixneren.uinu/" + R.raw.island_fun),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        game = (GameActivity) TestSupport.launch();
    }

    @Test
    public void levelListShowsEveryLevelWithBadgesAndReturnsTheTappedOne() throws Exception {
        GameSettings settings = GameSettings.getInstance(game);
        // Level 1 with score 1 should show the starred badge, level 2 with score 6 the plain one,
        // and level 3 with no score none; current level 50 should scroll the list to position 49,
        // since positions count from 0.
        settings.levelScores.put("1", 1);
        settings.levelScores.put("2", 6);
        settings.currentLevel = "50";
        Level.getLevelById("4").difficulty = 9;
        LevelListActivity list = open(2, LevelListActivity.class).get();

        ListView rows = list.getListView();
        assertEquals(100, rows.getAdapter().getCount());
        // The main looper runs before the first visible position is read, so work the list has
        // queued is done by then.
        TestSupport.idle();
        assertEquals(49, rows.getFirstVisiblePosition());
        String[] words = {"easy", "medium", "hard", "very hard", "unknown"};
        // Positions are level ids less one, so levels 1, 9, 11 and 91 are checked, and level 4,
        // with its difficulty set to 9, reads unknown.
        int[] positions = {0, 8, 10, 90, 3};
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], text(row(rows, positions[i]), R.id.difficulty));
        }
        Level.getLevelById("4").difficulty = 0;
        View first = row(rows, 0);
        assertEquals("1", text(first, R.id.name));
        assertEquals(100, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.level_thumbnail)).getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.level_badge_done_star, badge(first));
        assertEquals(R.drawable.level_badge_done, badge(row(rows, 1)));
        assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.badge).getVisibility());

        // Tapping position 5 returns level id 6 with RESULT_OK.
        shadowOf(rows).performItemClick(5);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("6", shadowOf(list).getResultIntent().getStringExtra("l"));

        LevelListActivity closed = open(2, LevelListActivity.class).get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void endOfLevelShowsTheResultAndItsButtonsReturnALevel() {
        EndOfLevelActivity end = endOfLevel("1");
        assertEquals("Level 1 cleared!", text(end.getWindow().getDecorView(), R.id.level_cleared));
        assertEquals("3 moves", text(end.getWindow().getDecorView(), R.id.level_distance));
        // Next from level 1 returns level 2; restart and the back key return the same level, and
        // select level cancels.
        end.findViewById(R.id.next).performClick();
        assertReturned(end, "2");

        end = endOfLevel("1");
        end.findViewById(R.id.restart).performClick();
        assertReturned(end, "1");

        end = endOfLevel("1");
        end.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertReturned(end, "1");

        end = endOfLevel("1");
        end.findViewById(R.id.select_level).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(end).getResultCode());

        // Level 100 has no next level, so next only finishes with RESULT_CANCELED.
        end = endOfLevel("100");
        end.findViewById(R.id.next).performClick();
        assertTrue(end.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(end).getResultCode());
    }

    @Test
    public void settingsShowAndSaveTheFlagsAndStartOrPauseMusic() throws Exception {
        // Read through reflection from MusicManager's private field; music is on after launch.
        MediaPlayer player = TestSupport.get(MusicManager.getInstance(game), "musicPlayer");
        assertTrue(player.isPlaying());
        SettingsActivity settings = open(3, SettingsActivity.class).get();
        CheckBox music = settings.findViewById(R.id.play_music);
        CheckBox sound = settings.findViewById(R.id.play_sound_effects);
        assertTrue(music.isChecked());
        assertTrue(sound.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.buy).getVisibility());

        music.performClick();
        sound.performClick();
        assertFalse(player.isPlaying());
        // Dropping the singletons makes getInstance build GameSettings again, so the false flags
        // must come from what the checkbox clicks stored.
        TestSupport.resetSingletons();
        GameSettings stored = GameSettings.getInstance(game);
        assertFalse(stored.musicEnabled);
        assertFalse(stored.soundEnabled);

        settings = open(3, SettingsActivity.class).get();
        music = settings.findViewById(R.id.play_music);
        assertFalse(music.isChecked());
        music.performClick();
        // The player is fetched again because the reset gave MusicManager a new instance.
        assertTrue(TestSupport.<MediaPlayer>get(MusicManager.getInstance(game), "musicPlayer").isPlaying());
    }

    @Test
    public void eachTipOpensOnceAndClosesWithItsButton() throws Exception {
        // Started intents come out in order, and the first is the tip that launch opened.
        Intent first = shadowOf(game).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), first.getComponent().getClassName());
        TipActivity tip = Robolectric.buildActivity(TipActivity.class, first).setup().get();
        assertEquals(game.getString(R.string.tip_first), text(tip.getWindow().getDecorView(), R.id.tip_text));
        tip.findViewById(R.id.close).performClick();
        assertTrue(tip.isFinishing());

        GameView view = game.findViewById(R.id.game_view);
        view.setLevel("7");
        assertEquals(game.getString(R.string.tip_wood_boxes), shadowOf(game).getNextStartedActivity().getStringExtra("tt"));
        view.setLevel("8");
        // Level 8 brings no tip, and a second GameActivity in the same test does not start the
        // first tip again.
        assertNull(shadowOf(game).getNextStartedActivity());
        game.finish();
        Activity again = Robolectric.buildActivity(GameActivity.class).setup().visible().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void buyReturnsWillingnessToPayAndCloseCancels() {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // Cleared after setup so that the first FlurryAgent line is the one the click logs.
        ShadowLog.clear();
        buy.findViewById(R.id.buy).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(shadowOf(buy).getResultIntent().getBooleanExtra("WTP", false));
        assertEquals("logEvent buy_clicked", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);

        buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        buy.findViewById(R.id.close).performClick();
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
    }

    @Test
    public void everyActivityOpensAndClosesAnAnalyticsSession() {
        Class<?>[] screens = {GameActivity.class, LevelListActivity.class, EndOfLevelActivity.class,
            SettingsActivity.class, BuyActivity.class};
        for (Class<?> screen : screens) {
            ShadowLog.clear();
            // Each screen gets level 1 in "l", as endOfLevel gives one; setup then stop runs each
            // screen through its start and stop callbacks, where FlurryAgent's session lines are
            // logged.
            Intent intent = new Intent(game, screen).putExtra("l", "1");
            Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().stop();
            String name = screen.getSimpleName();
            assertTrue(name, ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("onStartSession " + name)));
            assertTrue(name, ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("onEndSession " + name)));
        }
    }

    /** Taps the game's icon and builds the activity that it starts, as the system would. */
    private <T extends Activity> ActivityController<T> open(int icon, Class<T> type) {
        ((IconStrip) game.findViewById(R.id.icons_strip)).getChildAt(icon).performClick();
        // The game starts each screen for a result; started skips the other intents in that queue
        // and returns the one for this class.
        return Robolectric.buildActivity(type, TestSupport.started(game, type).intent).setup().visible();
    }

    private EndOfLevelActivity endOfLevel(String level) {
        // "d" is the count the screen shows as moves, so 3 reads "3 moves".
        Intent intent = new Intent(game, EndOfLevelActivity.class).putExtra("l", level).putExtra("d", 3);
        return Robolectric.buildActivity(EndOfLevelActivity.class, intent).setup().get();
    }

    private static void assertReturned(Activity activity, String level) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(level, shadowOf(activity).getResultIntent().getStringExtra("l"));
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a new row, so rows that are off screen can be
        // checked too.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int badge(View row) {
        ImageView badge = row.findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The resource the badge image was created from; the test has already failed if the badge
        // is hidden.
        return shadowOf(badge.getDrawable()).getCreatedFromResId();
    }
}
