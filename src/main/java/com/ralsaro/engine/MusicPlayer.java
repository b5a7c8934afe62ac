/*
 * Owns at most one MediaPlayer and keeps the file, volume and play intent in its own fields. load
 * swaps the file and leaves music stopped. start, pause and setVolume record their effect even
 * while no player exists.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one looping music file from the app's assets. release() frees the MediaPlayer and reload()
 * prepares the same file again, keeping the volume and whether music is meant to play.
 */
public class MusicPlayer
{
	private final Context mContext;
	private MediaPlayer mPlayer = null;
	private String mFile = null;
	private float mVolume = 1.f;
	private boolean mPlaying = false;

	public MusicPlayer(Context context)
	{
		mContext = context;
	}

	public void load(String file)
	{
		// The old player is released first, since reload returns early while one exists and would
		// keep the old file.
		release();
		mFile = file;
		mPlaying = false;
		reload();
	}

	public void reload()
	{
		// With no file, or a player already built, reload does nothing, so it never opens a second
		// player.
		if(mFile == null || mPlayer != null) {
			return;
		}
		try {
			AssetFileDescriptor descriptor = mContext.getAssets().openFd(mFile);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mPlayer.setLooping(true);
			mPlayer.setVolume(mVolume, mVolume);
			mPlayer.prepare();
		} catch(Exception e) {
			Log.e("MusicPlayer", "can't load " + mFile + ": " + e);
			release();
		}
	}

	public void start()
	{
		mPlaying = true;
		if(mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pause()
	{
		mPlaying = false;
		// Pausing a player that was prepared but never started is an illegal state for
		// MediaPlayer, hence the isPlaying check.
		if(mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop()
	{
		pause();
		if(mPlayer != null) {
			// Rewinding instead of calling MediaPlayer.stop keeps the player prepared, so start
			// works again without another prepare.
			mPlayer.seekTo(0);
		}
	}

	public void setVolume(float volume)
	{
		mVolume = volume;
		if(mPlayer != null) {
			mPlayer.setVolume(volume, volume);
		}
	}

	public float getVolume()
	{
		return mVolume;
	}

	/**
	 * Whether music is meant to play, which stays true while the player is released.
	 */
	public boolean isPlaying()
	{
		return mPlaying;
	}

	public void release()
	{
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
