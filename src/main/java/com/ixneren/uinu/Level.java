/*
 * Builds a fixed catalogue of levels when the class is first used: the static block constructs 100
 * levels with ids 1 to 100, and each constructor call registers its level in the lists and the id
 * map. Callers read the catalogue through getAllLevels and getLevelById. The list adapter shows
 * each level's id, turns difficulty into a label and compares a saved best score with
 * starThreshold to pick a badge. The layout string is stored as given and not read here.
 */
package com.ixneren.uinu;

import java.util.ArrayList;
import java.util.HashMap;

public final class Level {
    
    /**
     * These fields sit above the static block because static initialisers run in text order;
     * declared below it, they would still be null when the block's constructors add to them, and
     * class loading would fail with a NullPointerException.
     */
    private static ArrayList<Level> introLevels = new ArrayList<Level>();
    private static ArrayList<Level> earlyLevels = new ArrayList<Level>();
    /**
     * Holds every level in construction order, which for the block below is ascending id order, 1
     * through 100.
     */
    private static ArrayList<Level> allLevels = new ArrayList<Level>();
    /**
     * Keys are the string form of the id, so level 7 is stored under "7"; the same strings key
     * GameSettings.levelScores and match currentLevel's default "1".
     */
    private static HashMap<String,Level> levelsById = new HashMap<String,Level>();
    
    /**
     * Text id, shown as the row name in the list and used as the key for saved scores.
     */
    String id;
    /**
     * Ranges from 0 to 3 in the table; the adapter labels 0 easy, 1 medium, 2 hard, 3 very hard
     * and any other value unknown.
     */
    int difficulty;
    /**
     * A saved best at or below this value earns the star badge; for level 2, whose limit is 5, a
     * best of 5 gets the star and 6 does not.
     */
    int starThreshold;
    /**
     * Kept exactly as passed; nothing in this class checks or splits it.
     */
    String layoutCode;
    
    /**
     * Returns the shared list itself, so any change a caller makes is seen by every later caller.
     */
    public static ArrayList<Level> getAllLevels() {
        return allLevels;
    }
    
    /**
     * Returns null for an id with no level, such as "0" or "101"; lookups must use the string form
     * of the id.
     */
    public static Level getLevelById(String id) {
        return levelsById.get(id);
    }
    
    /**
     * Private, so levels come only from the static block; each call adds the new object to the
     * collections as a side effect, which is why the block drops the results of new.
     */
    private Level(int id, int difficulty, int starThreshold, String layoutCode) {
        this.id = String.valueOf(id);
        this.difficulty = difficulty;
        this.starThreshold = starThreshold;
        this.layoutCode = layoutCode;
        
        // the first 20 and the first 40 levels are also kept in their own lists
        if(id <= 20) {
            // Level 15 lands here and, below, in earlyLevels and allLevels too; the lists overlap
            // rather than split the levels.
            introLevels.add(this);
        }
        
        // Level 30 fails the first test but passes this one, so it joins only earlyLevels and
        // allLevels; level 41 goes into allLevels alone.
        if(id <= 40) {
            earlyLevels.add(this);
        }
        
        // Appended even when an id repeats, so a duplicate id would appear twice in the list.
        allLevels.add(this);
        
        // A repeated id would replace the earlier map entry, so getLevelById would no longer find
        // every object held in allLevels.
        levelsById.put(this.id, this);
    }
    
    static {
        // Runs once, on first use of Level; arguments are id, difficulty, star limit and layout
        // string, and ids are given in ascending order so allLevels comes out sorted by id.
        new Level(1, 0, 1, "e,3,3,1,1,1,1,-L,1,2,T");
        new Level(2, 0, 5, "e,3,3,1,1,0,1,-B,2,1,L");
        new Level(3, 0, 14, "e,3,3,1,1,1,0,L,1,2,-T");
        new Level(4, 0, 20, "e,3,3,0,2,1,2,L,2,2,-T");
        new Level(5, 0, 21, "e,3,3,1,0,0,2,X,1,0,L,2,0,-B");
        new Level(6, 0, 20, "e,3,3,0,0,0,0,L,1,0,-B,2,1,X,2,2,X");
        new Level(7, 0, 18, "e,3,3,0,2,0,1,R,0,2,-T,2,1,-l");
        new Level(8, 0, 22, "e,3,3,0,1,0,0,B,1,1,-R,1,2,r");
        
        new Level(9,1,30,"e,3,3,0,0,0,0,R,1,0,-B,2,0,-l");
        new Level(10,1,36,"e,3,3,1,0,0,2,R,1,0,-B,1,1,l,2,1,-t,2,2,X");
        new Level(11,2,48,"h,3,3,0,0,0,0,T,0,1,-t,1,2,-L");
        new Level(12,1,38,"e,3,3,0,0,0,0,-b,0,1,B,2,0,-L");
        new Level(13,2,46,"e,3,3,0,0,0,0,L,1,0,-l,2,0,-B");
        new Level(14,1,38,"e,3,3,1,1,0,1,-r,1,0,L,1,1,-B,2,2,X");
        new Level(15,2,48,"h,3,3,0,0,0,0,L,1,0,-l,2,1,-T");
        new Level(16,2,56,"h,3,3,0,1,0,1,R,0,2,-T,1,0,r");
        new Level(17,2,46,"m,3,3,0,0,0,0,T,0,2,-R,1,1,-b,2,2,-t");
        new Level(18,2,47,"e,3,3,1,2,0,2,-r,1,0,L,1,1,-l,2,2,-T");
        new Level(19,2,57,"h,3,3,1,2,0,2,-t,1,1,B,1,2,-b,2,0,-L");
        new Level(20,2,57,"h,3,3,0,1,0,1,-l,0,2,-r,1,1,L,2,0,-B");
        new Level(21,2,47,"m,3,3,0,0,0,0,T,0,1,-T,1,2,l,2,0,b,2,1,-l");
        
        // 4 wide
        
        new Level(22,0,22,"e,4,2,0,0,1,0,L,3,0,-B");
        // Star limits follow difficulty rather than id: level 23 has 28, well below level 21's 47.
        new Level(23,1,28,"e,4,2,0,0,0,0,l,1,0,B,2,0,-B");
        new Level(24,1,29,"e,4,2,2,0,1,0,L,2,0,-B,2,1,-r");
        new Level(25,1,32,"e,4,2,1,0,1,0,Lb,3,0,-B");
        new Level(26,1,41,"e,4,2,0,0,0,0,-B,1,1,L,2,0,-b");
        new Level(27,0,20,"e,4,3,2,0,0,0,-B,1,0,R,2,1,-l");
        new Level(28,1,32,"e,4,3,1,0,0,2,-T,1,0,T,1,2,r");
        new Level(29,1,41,"e,4,3,0,2,0,0,-r,0,2,-T,1,2,R,2,0,r");
        new Level(30,2,48,"m,4,3,1,0,0,2,T,1,0,t,2,0,-l,3,2,-L");
        new Level(31,2,58,"h,4,3,2,2,0,0,-b,0,2,-R,2,1,R,2,2,b,3,1,-b");
        new Level(32,2,77,"h,4,3,2,2,0,1,B,1,2,r,2,0,-b,2,1,-l,2,2,-t,3,1,-B");
        new Level(33,2,92,"h,4,3,0,2,0,0,B,0,2,l,1,0,-r,1,2,-L,2,0,-r,3,1,b");
        new Level(34,2,96,"h,4,3,0,1,1,1,L,2,0,-B,2,1,-b,3,0,-b,3,2,-r");
        
        // 4x4
        
        new Level(35,0,16,"e,4,4,1,2,1,1,X,1,3,T,2,2,X,2,3,-R,3,0,r");
        new Level(36,0,21,"e,4,4,0,2,0,0,-B,0,2,L,1,1,X,2,0,-r,2,2,X");
        new Level(37,0,17,"e,4,4,0,0,0,1,-t,0,3,T,1,0,l,1,2,r,1,3,-l,2,1,-R");
        new Level(38,1,44,"e,4,4,1,0,1,0,B,2,0,b,3,0,-L");
        new Level(39,1,37,"e,4,4,2,0,3,0,B,1,1,X,2,1,-R,1,2,-l,2,2,X,0,3,t");
        new Level(40,0,17,"e,4,4,1,0,0,2,b,0,3,b,1,1,T,2,1,-r,3,2,-L");
        new Level(41,1,37,"e,4,4,1,3,0,0,X,0,3,-r,1,1,L,2,0,b,3,0,-L,3,3,X");
        new Level(42,1,33,"e,4,4,3,1,0,0,X,0,3,X,1,1,t,1,2,-R,3,0,X,3,1,R,3,2,-r,3,3,X");
        new Level(43,1,32,"e,4,4,1,2,0,0,X,0,1,X,0,3,-T,1,1,t,1,2,R,3,2,X,3,3,X");
        new Level(44,1,33,"e,4,4,1,2,0,0,X,0,1,X,1,1,-B,1,2,Rt,1,3,l,3,2,X,3,3,X");
        new Level(45,2,57,"e,4,4,0,1,0,1,-r,1,1,X,2,1,-R,2,2,X,3,0,B");
        new Level(46,0,18,"e,4,4,3,0,0,1,B,0,3,t,1,0,-R,1,2,-t,2,0,-r");
        new Level(47,2,46,"e,4,4,1,2,0,0,X,0,1,X,1,1,-T,1,2,-l,2,2,L,3,1,b,3,2,X,3,3,X");
        new Level(48,2,51,"h,4,4,2,1,1,0,-B,2,1,-l,2,2,B,2,3,l,3,1,-b");
        new Level(49,0,21,"e,4,4,0,1,0,0,-B,0,3,l,1,2,r,1,3,R,3,2,-t");
        new Level(50,1,29,"e,4,4,0,0,0,1,-T,1,1,r,1,3,-r,2,1,R,3,1,t,3,3,-r");
        new Level(51,1,44,"m,4,4,2,2,0,0,-R,0,2,-t,1,1,-r,2,0,b,2,2,R,3,0,b");
        new Level(52,2,56,"h,4,4,3,1,0,1,-T,1,1,-r,2,1,t,2,2,b,3,1,L,3,2,-t");
        new Level(53,0,17,"e,4,4,3,1,0,0,-b,0,2,-l,1,0,r,1,3,l,2,2,-R,2,3,R,3,0,b,3,1,-l");
        new Level(54,0,20,"e,4,4,1,1,0,0,r,0,2,-l,0,3,-b,1,0,r,1,1,b,1,3,-l,3,1,-B,3,3,L");
        new Level(55,1,30,"e,4,4,3,2,0,1,B,0,3,l,1,3,t,2,0,-L,2,2,-b,3,1,-l,3,3,t");
        new Level(56,0,21,"e,4,4,0,0,0,1,t,0,2,-b,0,3,X,1,0,R,2,2,-T,3,0,b,3,3,X");
        new Level(57,1,37,"e,4,4,2,1,0,3,X,1,1,L,2,1,t,2,3,-l,3,1,-t,3,2,-L,3,3,X");
        new Level(58,2,48,"h,4,4,0,2,0,2,Bl,1,1,t,1,2,-b,2,0,l,2,1,r,2,3,-L");
        new Level(59,2,49,"h,4,4,1,0,0,1,t,1,1,-t,1,3,l,2,0,-t,2,1,b,3,0,-r,3,2,T,3,3,-T");
        
        // 5x2
        
        new Level(60,0,21,"e,5,2,0,0,0,0,r,0,1,t,2,1,-L,4,0,B,4,1,-l");
        new Level(61,1,27,"e,5,2,4,1,0,1,r,2,0,b,2,1,-R,4,1,R");
        new Level(62,1,40,"m,5,2,2,1,0,0,-r,0,1,T,2,1,-T,3,0,-b,4,0,l");
        new Level(63,2,64,"h,5,2,0,1,0,1,B,2,1,l,3,0,-B,4,1,-t");
        
        new Level(64,1,30,"e,5,3,3,1,1,2,X,2,1,-l,3,0,B,4,0,-L");
        new Level(65,2,46,"h,5,3,2,0,0,0,-B,1,2,X,2,0,r,3,0,X,3,1,-b,4,0,B");
        new Level(66,2,52,"h,5,3,0,2,0,1,B,1,1,-R,1,2,X,2,1,-t,4,1,b");
        new Level(67,1,30,"e,5,4,3,0,0,3,l,1,1,X,1,3,-b,2,0,X,2,2,t,3,0,-b,4,0,L,4,2,-L");
        new Level(68,1,28,"e,5,4,4,1,0,2,B,1,0,r,1,1,X,2,0,X,2,3,X,3,0,r,3,2,X,4,0,-B,4,1,-t,4,3,-r");
        new Level(69,2,54,"m,5,4,0,0,0,0,t,1,1,X,1,2,R,2,1,X,3,1,X,3,3,-T,4,1,-b");
        new Level(70,2,57,"h,5,4,4,2,0,0,l,0,2,B,0,3,-r,1,1,X,1,2,-b,2,1,X,3,1,X,3,2,r,4,2,-B");
        
        // 5x5
        new Level(71,1,25,"e,5,5,0,3,0,3,-B,1,3,X,2,1,-l,2,2,X,2,4,L,3,1,X,3,3,b");
        new Level(72,1,28,"e,5,5,4,3,0,3,T,1,1,-L,1,2,X,1,3,-r,2,1,X,4,1,-r,4,3,b,4,4,X");
        new Level(73,1,26,"e,5,5,2,1,0,0,X,0,3,-r,0,4,X,1,0,X,1,1,r,1,2,-T,1,4,X,3,2,X,4,0,L,4,2,X");
        new Level(74,1,39,"e,5,5,4,3,0,1,R,1,3,X,2,2,X,3,1,X,3,2,-B,4,2,-b,4,4,l");
        new Level(75,2,51,"h,5,5,2,4,1,2,-l,1,3,X,2,2,X,2,3,-R,2,4,t,3,1,X,4,4,T");
        new Level(76,2,70,"h,5,5,0,4,1,1,-L,1,2,X,1,3,X,1,4,L,2,0,-b,2,2,X,3,1,X");
        
        new Level(77,1,32,"e,5,5,1,3,0,3,r,1,0,-l,1,1,T,1,2,X,1,4,-l,2,1,X,2,2,b,4,2,l,4,3,-L,4,4,X");
        new Level(78,1,39,"e,5,5,1,2,0,2,-R,0,3,-r,1,3,T,2,1,X,2,2,X,2,3,X,3,2,-t,3,3,t");
        new Level(79,1,42,"e,5,5,0,4,0,0,-l,1,0,-B,1,4,L,2,1,X,2,2,X,2,3,X,3,1,b");
        new Level(80,2,74,"e,5,5,4,2,0,2,r,1,3,-l,1,4,-t,2,1,X,2,2,X,2,3,X,3,0,-B,3,3,t,4,0,b,4,2,R");
        new Level(81,2,52,"e,5,5,0,0,0,0,-l,0,1,R,0,4,-T,1,2,X,2,1,X,2,2,X,2,3,X,3,0,-l,3,2,X,4,4,-l");
        new Level(82,2,62,"e,5,5,3,3,0,0,-r,0,3,r,1,1,t,1,2,X,2,1,X,2,2,X,2,3,X,3,2,X,3,3,L,4,4,-T");
        new Level(83,2,55,"h,5,5,2,2,0,0,X,1,3,X,2,1,X,3,2,X,4,3,X,4,0,b,3,1,T,0,2,t,0,4,-R");
        new Level(84,2,53,"h,5,5,1,0,0,2,t,1,0,-l,1,2,X,2,1,X,2,3,L,3,4,-t,4,0,-L,4,3,-t,4,4,X");
        
        // 6x2
        
        new Level(85,1,34,"e,6,2,2,1,0,0,r,2,0,-r,2,1,R,3,1,l,4,0,-B,5,1,-t");
        new Level(86,2,53,"e,6,2,0,1,0,1,-b,1,0,l,3,0,-B,4,1,-t,5,0,B");
        
        new Level(87,2,57,"h,6,2,0,0,0,0,-b,1,1,T,2,0,-R");
        new Level(88,2,57,"h,6,2,0,0,0,0,-l,1,0,B,3,1,r,5,0,-B");
        new Level(89,2,75,"h,6,2,1,1,1,1,-T,2,1,T,3,1,l,4,1,-r");
        new Level(90,2,80,"h,6,2,2,0,1,0,-R,1,1,t,2,1,T,4,1,r");
        // First difficulty 3 entry, which the adapter labels very hard.
        new Level(91,3,84,"h,6,2,1,0,1,0,T,1,1,-T,2,1,-t,3,0,l,4,1,-t");
        new Level(92,3,86,"h,6,2,4,0,3,0,-l,3,1,-r,4,0,B,5,0,b,5,1,-L");
        new Level(93,3,91,"h,6,2,5,0,0,0,-R,0,1,t,2,1,-l,4,1,-r,5,0,T");
        // Highest star limit in the table, 108.
        new Level(94,3,108,"h,6,2,4,0,0,1,t,1,1,-r,2,0,-R,4,0,T,4,1,-l");
        
        // 6x3
        
        new Level(95,1,26,"e,6,3,5,2,0,0,X,0,2,-T,1,0,R,2,1,l,3,2,l,5,1,X,5,2,-t");
        new Level(96,1,28,"e,6,3,1,2,0,0,X,0,2,-l,1,0,-b,1,1,r,1,2,-l,2,1,b,3,1,-T,4,0,L,5,0,r,5,1,X");
        new Level(97,1,33,"e,6,3,1,2,0,0,X,0,2,-l,1,0,R,1,2,-b,2,1,-T,2,2,-l,3,0,-r,5,1,X");
        
        new Level(98,2,70,"h,6,3,3,2,0,0,X,1,0,-R,1,1,b,1,2,-r,2,2,r,3,2,r,4,0,B,5,0,-t,5,1,X,5,2,-l");
        
        // Level 99 is also difficulty 3; like every level past 40, it is held only in allLevels
        // and levelsById.
        new Level(99,3,103,"h,6,3,4,2,0,0,X,0,2,l,1,0,-r,1,1,-R,2,0,B,3,0,r,3,1,-r,3,2,-r,5,1,X");
        
        // 6x4
        
        new Level(100,1,37,"m,6,4,1,0,1,0,L,1,1,-l,2,1,-t,2,2,X,3,0,l,3,1,X,4,0,-r,4,1,-b,4,3,-L,5,0,b,5,1,l");
    }
}
