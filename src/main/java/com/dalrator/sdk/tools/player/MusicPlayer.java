/*
 * Wraps one MediaPlayer for streamed audio. playUrl resets the player and prepares the new source
 * asynchronously, and onPrepared then marks it prepared and starts playback. play and pause act
 * only while prepared is true. stop releases the player and sets it to null; after that every
 * method returns without effect, so playing again needs a new MusicPlayer.
 */
package com.dalrator.sdk.tools.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Streams one piece of music from a URL. playUrl starts it as soon as it is prepared; the
 * optional SeekBar shows how much has been buffered.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener {
	private MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	/**
	 * Guards play, pause and stop: MediaPlayer raises an illegal-state error when start, pause or
	 * stop is called before preparation.
	 */
	private boolean prepared = false;

	public MusicPlayer(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	public void playUrl(String url) {
		if (mediaPlayer == null)
			return;
		prepared = false;
		try {
			// reset returns the player to its idle state so that a new data source may be set,
			// even while an earlier one is playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// Returns at once; playback begins later in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes on after pause; does nothing before the music is prepared or after stop.
	 */
	public void play() {
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	/**
	 * Frees the player; it cannot be used afterwards.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			// stop is skipped before preparation because MediaPlayer rejects it in that state;
			// release is valid either way.
			if (prepared)
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Starts playback as soon as preparation ends, so no play call is needed after playUrl.
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (skbProgress != null)
			skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}
}
