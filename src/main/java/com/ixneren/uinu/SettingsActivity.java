/*
 * Screen with music and sound-effect checkboxes bound to the shared GameSettings, plus a close
 * button. Each toggle writes its flag and saves settings at once. The music toggle also starts or
 * pauses playback through MusicManager. Checkbox states are loaded from settings before the
 * listeners are attached, so opening the screen triggers no playback change or save.
 */
package com.ixneren.uinu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.ixneren.common.android.AppGlobals;

public class SettingsActivity extends Activity {
	GameSettings settings;
	MusicManager musicPlayer;
	private Button closeButton;

	private CheckBox musicCheckBox;
	private CheckBox effectsCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		settings = GameSettings.getInstance(this);
		musicPlayer = MusicManager.getInstance(this);

		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		musicCheckBox = (CheckBox) findViewById(R.id.play_music);
		// Both checkboxes use the application's shared font in bold.
		musicCheckBox.setTypeface(Application.getInstance().font, Typeface.BOLD);
		musicCheckBox.setChecked(settings.musicEnabled);
		musicCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Playback follows the box immediately, before the new flag is saved.
						if (isChecked) {
							musicPlayer.playMusic();
						} else {
							musicPlayer.pauseMusic();
						}
						settings.musicEnabled = isChecked;
						settings.save();
					}
				});

		effectsCheckBox = (CheckBox) findViewById(R.id.play_sound_effects);
		effectsCheckBox.setChecked(settings.soundEnabled);
		effectsCheckBox.setTypeface(Application.getInstance().font,
				Typeface.BOLD);
		effectsCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The sound-effects box only persists its flag; nothing is played or
						// stopped here.
						settings.soundEnabled = isChecked;
						settings.save();
					}
				});

		// Buy button is hidden.
		Button buy = (Button) findViewById(R.id.buy);
		buy.setVisibility(View.GONE);

	}

	@Override
	protected void onStart() {
		// Sessions are opened and closed on the app-wide tracker before the framework calls.
		AppGlobals.config.onActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AppGlobals.config.onActivityStop(this);
		super.onStop();
	}

}
