/*
 * Shows a media-style notification for the playback of a MusicService and turns its button presses
 * back into calls on the session's transport controls. The constructor binds a
 * MediaControllerCompat to the service's session token and prepares one broadcast PendingIntent
 * per button. startNotification reads the current metadata and state, builds the notification,
 * registers this object as both broadcast receiver and controller callback, and moves the service
 * to the foreground. After that, the callback rebuilds and reposts the notification on each
 * change, and onReceive maps button actions to transport calls until stopNotification undoes the
 * registrations. mStarted, mMetadata, mPlaybackState and mIsLiveStream are shared across these
 * paths, and createNotification refreshes the section, playlist and live flags as a side effect.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.livekabaddi.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

	/**
	 * One id for startForeground, notify and cancel, so each post replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 5;
	/**
	 * The five button intents share this request code but carry different actions, so they stay
	 * distinct PendingIntents; the content intent uses it too.
	 */
	private static final int REQUEST_CODE = 100;


	private String mSectionId ;
    private String mPlaylistId;

	/**
	 * Set by createNotification from the section's type; chooses stop over pause both for the
	 * button and for the registered action.
	 */
	private boolean mIsLiveStream;

	private final MusicService mMusicService;

	private MediaSessionCompat.Token mSessionToken;
	private MediaControllerCompat mController;
	private MediaControllerCompat.TransportControls mTransportControls;

	private PlaybackStateCompat mPlaybackState;
	private MediaMetadataCompat mMetadata;


	/**
	 * Read by updateSessionToken to decide whether to re-register the callback, and by
	 * setNotificationPlaybackState to drop foreground status.
	 */
	private boolean mStarted;

    private final int mNotificationColor;

    private NotificationManagerCompat mNotificationManager;

	private final PendingIntent mPauseIntent;
	private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
	private final PendingIntent mNextIntent;

	private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			mPlaybackState = state;
			// STOPPED or NONE leaves the foreground but keeps the notification; clearing mStarted
			// lets the next startNotification rebuild even for the same playlist.
			if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
					state.getState() == PlaybackStateCompat.STATE_NONE) {
				mStarted = false;
				mMusicService.stopForeground(false);
			} else {
				// Null until both metadata and playback state are known, so nothing is posted in
				// between.
				Notification notification = createNotification();
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
			}
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			mMetadata = metadata;
			Notification notification = createNotification();
			if (notification != null) {
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}
		}

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // A destroyed session triggers a token refetch; a RemoteException is ignored, and the
            // old controller stays in place.
            try {
                updateSessionToken();
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * The controller exists only if the service already has a session token at this point; later
     * methods use mController and mTransportControls without a null check.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
		updateSessionToken();

        mNotificationColor =  Color.DKGRAY;

		mNotificationManager = NotificationManagerCompat.from(service);

		String pkg = mMusicService.getPackageName();

		// setPackage keeps each broadcast inside this app's package.
		mPauseIntent = PendingIntent.getBroadcast(mMusicService,REQUEST_CODE,
				new Intent("com.obvizo.livekabaddi.pause").setPackage(pkg),PendingIntent.FLAG_CANCEL_CURRENT);
		mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.livekabaddi.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.livekabaddi.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.livekabaddi.prev").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent("com.obvizo.livekabaddi.next").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Clears any notification still shown from an earlier run before this manager posts its
        // own.
        mNotificationManager.cancelAll();
	}

	/**
	 * Does nothing for sections that disable the notification player; playlistId must be non-null
	 * because equals is called on it.
	 */
	public void startNotification(String sectionId, String playlistId) {

		if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {
			return;
		}

		// Només mostra la notificació si no s'ha iniciat o si estem reproduint una playlist diferent
		if (!mStarted || !playlistId.equals(mPlaylistId)) {
			// The callback is not registered yet, so the current values are pulled from the
			// controller directly.
			mMetadata = mController.getMetadata();
			mPlaybackState = mController.getPlaybackState();
            Notification notification = createNotification();
			if (notification != null) {
				// A stop or another playlist leaves the receiver registered; drop it so that a
				// button press is not handled twice.
				try {
					mMusicService.unregisterReceiver(this);
				} catch (IllegalArgumentException ex) {
				}
				mController.registerCallback(mCb);
				IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.livekabaddi.next");
				// Only one of stop and pause is listened for, matching the button that
				// addPlayPauseAction built for the same mIsLiveStream value.
				filter.addAction(mIsLiveStream ?
						"com.obvizo.livekabaddi.stop" : "com.obvizo.livekabaddi.pause");
                filter.addAction("com.obvizo.livekabaddi.play");
                filter.addAction("com.obvizo.livekabaddi.prev");
				mMusicService.registerReceiver(this, filter);
                mMusicService.startForeground(NOTIFICATION_ID,notification);
				mStarted = true;
			}
		}
	}

	/**
	 * stopForeground(true) also removes the notification; unregisterReceiver throws
	 * IllegalArgumentException when not registered, which is caught after cancel has already run.
	 */
	public void stopNotification() {
		mStarted = false;
		mController.unregisterCallback(mCb);
        mMusicService.stopForeground(true);

        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mMusicService.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
        }
	}

	/**
	 * Changes the flag only, without registering or unregistering anything.
	 */
	public void setStarted(boolean started) {
		mStarted = started;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action == null) return;

        switch (action) {
            case "com.obvizo.livekabaddi.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.livekabaddi.play":
                // Resumes by the media id of the cached metadata, so mMetadata must have been set
                // by startNotification or the callback.
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.livekabaddi.stop":
                // For a live section with this setting on, a custom "ACTION_RESET" is sent in
                // place of a plain stop.
                if(Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)){
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                }else mTransportControls.stop();
                break;
            case "com.obvizo.livekabaddi.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.livekabaddi.prev":
                mTransportControls.skipToPrevious();
                break;
            default:
                break;
        }
	}

	/**
	 * Swaps the controller only when the token changed: null to non-null, or non-null to a
	 * different value or to null. An equal token leaves everything untouched. When the new token
	 * is null, the old controller stays but loses its callback.
	 */
	private void updateSessionToken() throws RemoteException {
		MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
		if ((mSessionToken == null && freshToken != null) ||
				(mSessionToken != null && !mSessionToken.equals(freshToken))) {
			if (mController != null) {
				mController.unregisterCallback(mCb);
			}
			mSessionToken = freshToken;
			if (mSessionToken != null) {
				mController = new MediaControllerCompat(mMusicService, mSessionToken);
				mTransportControls = mController.getTransportControls();
				// Re-registers only while the notification is active, mirroring startNotification.
				if (mStarted) {
					mController.registerCallback(mCb);
				}
			}
		}
	}

	/**
	 * Tapping the notification opens the splash screen as single-top, carrying the deep link as
	 * intent data.
	 */
	private PendingIntent createContentIntent(MediaDescriptionCompat description) {

        Context context = mMusicService;
        Intent openUI = new Intent(context, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(context, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The description's media id and the "__UNFORMATTED_ID__" value fill the format. Example: "12"
     * and "abc" give the custom scheme followed by "#!section=12&item=abc". If either is empty, an
     * empty string is returned.
     */
    private String createInternalLink(MediaDescriptionCompat description) {

        String playlistId = description.getMediaId();
        String originalId = mMetadata.getString("__UNFORMATTED_ID__");

        if (!TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(originalId)) {
            String sectionFormat = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s";
            return String.format(sectionFormat,playlistId,originalId);
        }

        return "";
    }

    private Notification createNotification() {

        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");

        // A missing section id becomes the string "null" before the type lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId))
				== SettingsConstants.ModuleType.LIVE;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                mMusicService,"media_channel");

		MediaDescriptionCompat description = mMetadata.getDescription();
        String thumbUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        Bitmap art = null;

        // A thumbnail URL means a cache lookup, with the audio-track icon when nothing is cached;
        // no URL means the app icon.
        if(!(thumbUrl == null || thumbUrl.isEmpty())){
			art = AlbumArtCache.getInstance().getBigImage(thumbUrl);
			if(art == null) art = BitmapFactory.decodeResource(mMusicService.getResources(),R.drawable.ic_audiotrack_white_24dp);
        }else art = BitmapFactory.decodeResource(mMusicService.getResources(),R.drawable.icon);

        // Counts only the previous button, and that count is passed as the single compact index.
        // Without previous, index 0 is play/pause; with previous, index 1 is play/pause. The
        // compact view therefore shows play/pause either way.
        int compactItems = 0;

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(
                    R.drawable.ic_skip_previous_white_24dp,mMusicService.getString(R.string.label_previous),mPreviousIntent);
            compactItems ++;
        }

        addPlayPauseAction(notificationBuilder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(
                    R.drawable.ic_skip_next_white_24dp,mMusicService.getString(R.string.label_next),mNextIntent);
        }

        notificationBuilder.setColorized(true);
        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(compactItems)
                        .setMediaSession(mSessionToken)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

		// Non-live items get a chronometer here; setNotificationPlaybackState may turn it off
		// again.
		if (!mIsLiveStream) {
			notificationBuilder.setUsesChronometer(true);
		}

        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

	/**
	 * Cancel button intent: a media-button broadcast carrying a key-down event of the stop key.
	 */
	private PendingIntent createActionIntent() {
		// Uses request code 0 and no flags, separate from the REQUEST_CODE intents.
		Intent notificationIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		notificationIntent.setPackage(mMusicService.getPackageName());
		notificationIntent.putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
		return PendingIntent.getBroadcast(mMusicService, 0,
				notificationIntent, 0);
	}

    /**
     * While playing, the button is pause, or stop for live streams (still with the pause label);
     * in any other state it is play.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
			icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
			intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // When not started, this only leaves the foreground; the builder is left as it is, and the
        // caller still builds it.
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        // Setting when to now minus position makes the chronometer read the playback position.
        // Example: a position of 90000 ms gives when = 90 s ago, shown as 1:30.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
			if (!mIsLiveStream) {
				builder.setUsesChronometer(true);
			}
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Ongoing only while playing, so a paused or stopped notification can be swiped away.
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
