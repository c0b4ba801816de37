/*
 * Loads the player's settings and per-level best scores from a preferences store once, keeps them
 * in one shared object, and writes them back when save is called. The constructor reads each value
 * under a short key with a default, and save writes them back under the same keys, so a key
 * changed in one place must change in the other. Scores are flattened into one string of id:score
 * pairs. Other classes change the package-visible fields directly and must call save to keep them.
 */
package com.ixneren.uinu;

import android.content.Context;

import com.ixneren.common.android.AndroidUtils;
import com.ixneren.common.android.prefs.SecurePreferences;
import com.ixneren.common.android.prefs.Prefs;

import java.util.HashMap;
import java.util.Map;

// Settings class
public final class GameSettings {
    private static GameSettings instance;
    
    private Context context;
    
    private int level;
    
    boolean musicEnabled, soundEnabled, tutorialShown, hintsShown;
    
    String currentLevel;
    
    HashMap<String,Integer> levelScores;
    
    private boolean rateShown;
    
    
    /**
     * Builds the object on the first call and reuses it afterwards; only the application context
     * is kept, so the instance can outlive any activity passed in.
     */
    public static GameSettings getInstance(Context context) {
        if(instance==null) {
            instance = new GameSettings(context.getApplicationContext());
        }
        
        return instance;
    }

    private GameSettings(Context context) {
        this.levelScores = new HashMap<String,Integer>();
        
        this.context = context;
        SecurePreferences store = Prefs.getPreferences(context);
        currentLevel = store.getString("crl", "1");
        musicEnabled = store.getBoolean("ms", true);
        soundEnabled = store.getBoolean("se", true);
        tutorialShown = store.getBoolean("st1", true);
        hintsShown = store.getBoolean("stwb", true);   
        rateShown = store.getBoolean("cr", false);
        
        int defaultLevel = AndroidUtils.getDefaultLevel(context);
        this.level = store.getInt("lv", defaultLevel);
        // the stored value is always replaced by the default
        this.level = defaultLevel;
        
        // Parses "id:score,id:score"; for example "3:12,7:9" gives "3"→12 and "7"→9. An empty
        // string splits into one empty token and yields no entries, and a pair whose score is not
        // a number is dropped.
        String hist = store.getString("sl", "");
        levelScores.clear();
        for(String s : hist.split("\\,")) {
            String[] kv = s.split("\\:");
            if(kv.length==2) {
                try {
                    levelScores.put(kv[0], Integer.parseInt(kv[1]));
                } catch(NumberFormatException nfe) {
                }
            }
        }
    }
    
    public final void save() {
        SecurePreferences store = Prefs.getPreferences(context);
        store.putString("crl", currentLevel);
        store.putBoolean("ms", musicEnabled);
        store.putBoolean("se", soundEnabled);
        store.putBoolean("st1", tutorialShown);
        store.putBoolean("stwb", hintsShown);
        store.putInt("lv", level);
        
        StringBuilder sb = new StringBuilder();
        // Entry order follows the HashMap and can vary between saves; the parser in the
        // constructor does not depend on it.
        for(Map.Entry<String, Integer> e : levelScores.entrySet()) {
            if(sb.length()>0) {
                sb.append(',');
            }
            sb.append(e.getKey());
            sb.append(':');
            sb.append(e.getValue());
        }

        store.putString("sl", sb.toString());
        
        store.commit();
    }
}
