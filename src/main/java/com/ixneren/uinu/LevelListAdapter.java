/*
 * Fills each row of the level list with a level's id, difficulty label, thumbnail and completion
 * badge. The inflater, the thumbnail and the saved scores all come from the LevelListActivity
 * passed in, whose settings must be set before rows are drawn. The list recycles rows, so each
 * branch sets the content and visibility of its views again.
 */
package com.ixneren.uinu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// adapter for the level list
final class LevelListAdapter extends ArrayAdapter<Level> {
	final LevelListActivity activity;
    private ArrayList<Level> levels;

    /**
     * activity serves the inflater, the thumbnail and the settings; context goes only to the
     * ArrayAdapter superclass.
     */
    public LevelListAdapter(LevelListActivity activity,LevelListActivity context, ArrayList<Level> levels) {
            super(context, R.layout.level_list_item, levels);
            this.activity = activity;
            this.levels = levels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View inflatedView = convertView;
        
        // A recycled row is reused as it is; only a missing one is inflated.
        if (inflatedView == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflatedView = vi.inflate(R.layout.level_list_item, null);
        }
        
        Level l = levels.get(position);
        if (l != null) {
            TextView nameView = (TextView)inflatedView.findViewById(R.id.name);
            nameView.setTypeface(Application.getInstance().font, Typeface.BOLD);
            nameView.setText(l.id);

            TextView difficultyView = (TextView)inflatedView.findViewById(R.id.difficulty);
            int resId;
            switch(l.difficulty) {
            case 0:
                resId = R.string.easy;
                break;
            case 1:
                resId = R.string.medium;
                break;
            case 2:
                resId = R.string.hard;
                break;
            case 3:
                resId = R.string.very_hard;
                break;
            default:
                resId = R.string.unknown;
                break;
            }
            difficultyView.setText(resId);
            difficultyView.setTypeface(Application.getInstance().font, Typeface.BOLD);

            ImageView thumbView = (ImageView)inflatedView.findViewById(R.id.level_thumbnail);
            thumbView.setImageBitmap(LevelListActivity.createLevelThumbnail(activity, l));
            
            ImageView badgeView = (ImageView)inflatedView.findViewById(R.id.badge);
            GameSettings s = activity.settings;
            String id = l.id;
            // A row gets a badge only when a score is saved under the level's string id; level 1,
            // whose limit is 1, shows the star for a saved 1 and the plain badge for a saved 2.
            if (s.levelScores.containsKey(id)) {
                badgeView.setVisibility(View.VISIBLE);
                
                Integer score = s.levelScores.get(id);
                // A null saved value becomes MAX_VALUE, so it shows the plain badge and never the
                // star.
                int bestMoves = (score == null ? Integer.MAX_VALUE : score.intValue());
                if (bestMoves <= l.starThreshold) {
                    badgeView.setImageResource(R.drawable.level_badge_done_star);
                } else {
                    badgeView.setImageResource(R.drawable.level_badge_done);
                }
            } else {
                // INVISIBLE keeps the badge's space so rows stay aligned, and hides any badge left
                // over from a recycled row.
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
        return inflatedView;
    }
}
