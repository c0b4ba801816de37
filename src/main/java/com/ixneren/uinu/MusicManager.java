/*
 * Owns the looping background track and the short sound effects in one shared instance. Effects
 * play only while GameSettings.soundEnabled is true, checked again at each call.
 */
package com.ixneren.uinu;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public final class MusicManager {
    private static MusicManager instance = null;
    private MediaPlayer musicPlayer = null;
    private SoundPool soundPool = null;
    private int blockedSoundId;
	int harpSoundId;
	
	private GameSettings settings;
	
	public static MusicManager getInstance(Context context) {
	    if(instance==null) {
	        instance = new MusicManager(context.getApplicationContext());
	    }
	    
	    return instance;
	}
	
	private MusicManager(Context context) {

		// create can return null; playMusic and pauseMusic then do nothing.
		musicPlayer = MediaPlayer.create(context, R.raw.island_fun);
		if (musicPlayer != null) {
			musicPlayer.setLooping(true);
			musicPlayer.setVolume(0.5f, 0.5f);
		}
		
		settings = GameSettings.getInstance(context);
		
		// At most 3 effects can play at once.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		
		blockedSoundId = soundPool.load(context, R.raw.blocked,1);
		harpSoundId = soundPool.load(context, R.raw.harp,1);
	}

	public final void playMusic() {
		if (musicPlayer == null || musicPlayer.isPlaying()) {
			return;
		}

		// Rewinds before starting, so playing again after pauseMusic starts the track from the
		// beginning.
		musicPlayer.seekTo(0);
		musicPlayer.start();
	}

	public final void pauseMusic() {
		if (musicPlayer == null || !musicPlayer.isPlaying()) {
			return;
		}

		musicPlayer.pause();
	}

	final void playSound(int soundId, float volume) {
		if (settings.soundEnabled) {
			soundPool.play(soundId, volume, volume, 2, 0, 1f);
		}
	}

	public final void playBlockedSound() {
		playSound(blockedSoundId,1.3f);
	}
}
