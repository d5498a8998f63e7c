/*
 * Plays the audio tracks listed for one settings section through a MediaPlayer and publishes each
 * change on a MediaSessionCompat that clients drive with transport controls. A play-from-media-id
 * request loads the section's tracks from Settings and hands an index to playTrack. playTrack
 * builds a fresh player and prepares it asynchronously; onPrepared then starts it, and
 * onCompletion chains to the next track. The session callbacks and the player listeners share
 * mTracks, mIndex, mPlayer and mState, and every state change goes through setPlaybackState so the
 * advertised skip actions follow the index. Settings.load runs in onCreate because every section
 * lookup reads the loaded settings.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.livekabaddi.R;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The music player: playFromMediaId(sectionId) on its session plays that section's tracks.
 */
public class MusicService extends MediaBrowserServiceCompat
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private MediaSessionCompat mSession;
	private MusicNotificationManager mNotificationManager;
	private MediaPlayer mPlayer;
	private String mSectionId;
	/**
	 * Starts empty so that setPlaybackState and onCompletion can call length() before any section
	 * is chosen.
	 */
	private JSONArray mTracks = new JSONArray();
	private int mIndex;
	/**
	 * The last state sent to the session; onPlayFromMediaId reads it to decide between resuming
	 * and restarting.
	 */
	private int mState;

	@Override
	public void onCreate() {
		super.onCreate();
		Settings.load(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On Android O and later a notification needs a channel, so the channel is created
			// before the notification manager can post to it.
			getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
					"media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		mSession = new MediaSessionCompat(this, "MusicService");
		mSession.setCallback(new SessionCallback());
		// Publishing the token lets MediaControllerCompat clients connect to this session.
		setSessionToken(mSession.getSessionToken());
		try {
			mNotificationManager = new MusicNotificationManager(this);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onDestroy() {
		// The notification is stopped and the player freed before the session is released, while
		// the session still exists for them.
		mNotificationManager.stopNotification();
		releasePlayer();
		mSession.release();
		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		return new BrowserRoot(getPackageName(), null);
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
		// Nothing is browsable: any parent gets an empty list, and playback goes only through the
		// session's transport controls.
		result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
	}

	private class SessionCallback extends MediaSessionCompat.Callback {

		@Override
		public void onPlayFromMediaId(String sectionId, Bundle extras) {
			// With the same section and a PAUSED or STOPPED state, the request resumes instead of
			// restarting. For example, after a pause, playFromMediaId("music") continues the
			// current track, while a new section or any other state reloads the tracks and starts
			// at index 0.
			if (sectionId.equals(mSectionId) && (mState == PlaybackStateCompat.STATE_PAUSED
					|| mState == PlaybackStateCompat.STATE_STOPPED)) {
				onPlay();
				return;
			}
			mSectionId = sectionId;
			// An unknown id gives an empty array, so playTrack(0) returns at once and only
			// mSectionId changes.
			mTracks = Settings.getGbsettingsSectionsTracks(sectionId);
			playTrack(0);
		}

		@Override
		public void onPlay() {
			// mPlayer is null after ACTION_RESET, after a data-source error, or before the first
			// track; the track at mIndex is then rebuilt and buffered afresh, and otherwise the
			// existing player resumes.
			if (mPlayer == null) {
				playTrack(mIndex);
			} else {
				startPlayer();
			}
		}

		@Override
		public void onPause() {
			halt(PlaybackStateCompat.STATE_PAUSED);
		}

		/** Keeps the stream, so that play resumes it. */
		@Override
		public void onStop() {
			halt(PlaybackStateCompat.STATE_STOPPED);
		}

		/** ACTION_RESET drops the stream, so that play starts it afresh. */
		@Override
		public void onCustomAction(String action, Bundle extras) {
			if ("ACTION_RESET".equals(action)) {
				releasePlayer();
				setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
			}
		}

		@Override
		public void onSkipToNext() {
			// A skip past either end asks for an index that optJSONObject maps to null, so
			// playTrack ignores it; for example, a skip back from index 0 asks for -1.
			playTrack(mIndex + 1);
		}

		@Override
		public void onSkipToPrevious() {
			playTrack(mIndex - 1);
		}
	}

	private void playTrack(final int index) {
		JSONObject track = mTracks.optJSONObject(index);
		// A missing index leaves the current player, index and state untouched.
		if (track == null) return;
		// The old player is released first so two streams never play at once.
		releasePlayer();
		// mIndex is set before updateMetadata and setPlaybackState because both describe the track
		// at mIndex.
		mIndex = index;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		try {
			mPlayer.setDataSource(track.optString("url"));
		} catch (IOException e) {
			releasePlayer();
			setPlaybackState(PlaybackStateCompat.STATE_ERROR);
			return;
		}
		// prepareAsync returns at once, and the state stays BUFFERING until onPrepared calls
		// startPlayer.
		mPlayer.prepareAsync();
		updateMetadata();
		setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);

		String thumbUrl = track.optString("thumbnail");
		// Art is fetched only when the track names a thumbnail that is not already cached.
		if (!thumbUrl.isEmpty() && AlbumArtCache.getInstance().getBigImage(thumbUrl) == null) {
			AlbumArtCache.getInstance().fetch(thumbUrl, new Runnable() {
				@Override
				public void run() {
					// The callback runs on the main thread; comparing the captured index with
					// mIndex stops a late load for a track already skipped from republishing stale
					// metadata.
					if (index == mIndex) updateMetadata();
				}
			});
		}
	}

	private void updateMetadata() {
		// This reads the track at mIndex, so callers call it only after playTrack has set a valid
		// index; optJSONObject gives null otherwise.
		JSONObject track = mTracks.optJSONObject(mIndex);
		mSession.setMetadata(new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.optString("title"))
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.optString("subtitle"))
				.putString("__SECTION_ID__", mSectionId)
				.putString("__PLAYLIST_ID__", mSectionId)
				.putString("__UNFORMATTED_ID__", track.optString("id"))
				.putString("__LARGE_THUMBNAIL__", track.optString("thumbnail"))
				.build());
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		startPlayer();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// With 3 tracks, a completion at index 1 plays index 2; a completion at index 2 keeps the
		// player and reports STOPPED.
		if (mIndex + 1 < mTracks.length()) {
			playTrack(mIndex + 1);
		} else {
			setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
		}
	}

	private void startPlayer() {
		mPlayer.start();
		setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
		// Every move to PLAYING, including a resume after pause or stop, starts the notification
		// again.
		mNotificationManager.startNotification(mSectionId, mSectionId);
	}

	private void halt(int state) {
		// The player is paused only while it plays, so a pause while buffering or with no player
		// changes only the reported state.
		if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
		setPlaybackState(state);
	}

	private void releasePlayer() {
		if (mPlayer != null) mPlayer.release();
		// Clearing the field is how onPlay and setPlaybackState learn there is no player.
		mPlayer = null;
	}

	private void setPlaybackState(int state) {
		mState = state;
		long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
				| PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
		// With 3 tracks, index 0 offers only next, index 1 offers both, and index 2 offers only
		// previous.
		if (mIndex > 0) actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
		if (mIndex + 1 < mTracks.length()) actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
		mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
				.setState(state, mPlayer != null ? mPlayer.getCurrentPosition() : 0, 1f).build());
	}
}
