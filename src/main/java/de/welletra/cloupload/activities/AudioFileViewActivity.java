/*
 * Plays an audio item by streaming its remote URL through a MediaPlayer. applyFile starts
 * asynchronous preparation, and onPrepared enables the controls and sets the seek bar maximum to
 * the duration in seconds. While audio plays, a once-per-second timer updates the time label and
 * seek bar, and it cancels itself once playback stops. onPause and onStop release the player, and
 * onResume builds a new one from the stored URL, so playback restarts from the beginning.
 */
package de.welletra.cloupload.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioFileViewActivity extends FileViewActivity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	protected TextView mTitle;
	protected TextView mViews;
	protected TextView mTime;
	protected ImageView mIcon;
	protected ImageButton mPlayPauseBtn;
	protected SeekBar mSeek;
	protected Timer mTimer;
	protected MediaPlayer mp;

	/**
	 * The URL the player streams, kept so onResume can rebuild the player; url holds the content
	 * URL instead.
	 */
	protected String realURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_audio_file);
		setValues();

		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);
		mViews = (TextView) findViewById(R.id.views);
		mTime = (TextView) findViewById(R.id.time);
		mPlayPauseBtn = (ImageButton) findViewById(R.id.startPause);
		mSeek = (SeekBar) findViewById(R.id.seek);

		mPlayPauseBtn.setOnClickListener(new PlayButtonListener());
		mPlayPauseBtn.setEnabled(false);
		mSeek.setOnSeekBarChangeListener(new SeekBarChangeListener());
		mSeek.setEnabled(false);

		setPlayIcon();

		ClouploadApp app = (ClouploadApp) getApplication();
		app.trackScreen("/Files/AudioFileView");
	}

	@Override
	protected void applyFile(CloudAppItem item) throws CloudAppException {
		currentItem = item;

		url = Uri.parse(item.getContentUrl());
		realURL = item.getRemoteUrl();

		// Preparation only starts here; the controls stay disabled until onPrepared fires.
		createMediaPlayer(realURL);

		String typeTitle = getString(R.string.audio);

		ab.setTitle(typeTitle);
		mTitle.setText(item.getName());
		mViews.setText(getResources().getQuantityString(R.plurals.views,
				(int) item.getViewCounter(), (int) item.getViewCounter()));
	}

	public void setPlayIcon() {
		mPlayPauseBtn.setImageResource(R.drawable.ic_av_play);
	}

	public void setPauseIcon() {
		mPlayPauseBtn.setImageResource(R.drawable.ic_av_pause);
	}

	public void setTime(int time) {
		// Converts milliseconds to m:ss. 75000 becomes 75 s, which is 1 minute and 15 seconds,
		// shown as "1:15"; 65000 is zero-padded to "1:05". Minutes are not capped, so 3700000
		// shows "61:40".
		int i = time / 1000;
		int minutes = (int) Math.floor((double) i / 60);
		int seconds = i - (minutes * 60);

		String min = Integer.toString(minutes);
		String sec = Integer.toString(seconds);
		if (seconds < 10)
			sec = "0" + sec;

		mTime.setText(min + ":" + sec);

		// The seek bar counts whole seconds, matching the maximum set in onPrepared.
		mSeek.setProgress(i);
	}

	public void resetTime() {
		mTime.setText("0:00");
		mSeek.setProgress(0);
	}

	public void startTimer() {
		mTimer = new Timer();
		// updates the time display every second; stops itself once playback halts
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the timer's thread, so player state and views are read on
				// the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mp != null && mp.isPlaying()) {
							mTime.post(new Runnable() {
								public void run() {
									if (mp != null)
										setTime(mp.getCurrentPosition());
								}
							});
						} else {
							// Clearing mTimer lets the play button start a fresh timer on the next
							// start.
							mTimer.cancel();
							mTimer.purge();
							mTimer = null;
						}
					}
				});
			}
		}, 0, 1000);
	}

	public void createMediaPlayer(String url) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		// Kept at once, so that onPause also releases a player that is still buffering.
		mp = mediaPlayer;
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.prepareAsync();

			Log.d("CLUP_AUDIO", "Buffering...");
		} catch (IOException e) {
			Log.e("CLUP", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("CLUP", e.getMessage());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.mp = mp;
		Log.i("CLUP", "Audio buffered");
		mPlayPauseBtn.setEnabled(true);
		mSeek.setEnabled(true);

		// The maximum is in seconds, so a duration of 185000 ms gives 185.
		mSeek.setMax(mp.getDuration() / 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the display to 0:00 with the play icon, ready for the button to start the track
		// again.
		this.resetTime();
		this.setPlayIcon();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mp != null) {
			// Releasing also ends a preparation still in progress; the play button stays disabled
			// until a new player is prepared after resume.
			mp.release();
			mp = null;
			mPlayPauseBtn.setEnabled(false);
			this.resetTime();
			this.setPlayIcon();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// realURL is null until applyFile runs, so a resume before any file is applied creates no
		// player.
		if (mp == null && realURL != null)
			createMediaPlayer(realURL);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mp != null) {
			// Usually already null after onPause; the check keeps the player from being released
			// twice.
			mp.release();
			mp = null;
		}
	}

	// Listeners

	protected class PlayButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mp != null) {
				// Pausing keeps the position. Starting resumes playback and creates a timer only
				// when none is running, so two timers never run at once.
				if (mp.isPlaying()) {
					mp.pause();
					setPlayIcon();
				} else {
					mp.start();
					setPauseIcon();
					if (mTimer == null)
						startTimer();
				}
			}

		}

	}

	protected class SeekBarChangeListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser && mp != null) {
				// Progress is in seconds, so 42 seeks to 42000 ms. Only user drags seek, because
				// setProgress calls from setTime arrive with fromUser false.
				mp.seekTo(progress * 1000);
			}
		}

	}

}
