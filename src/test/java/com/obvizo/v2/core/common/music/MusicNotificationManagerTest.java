/*
 * Robolectric tests of the notification that MusicService posts as id 5, driven through a
 * MediaControllerCompat on its session token. Each test creates the service with 60-second fake
 * tracks and plays a section. It then reads the posted notification after idling the main looper.
 * describe flattens the action titles and the title into one string, so a single assertion checks
 * both the buttons and the current track.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.media.session.*;
import com.obvizo.livekabaddi.*;
import com.obvizo.v2.core.common.activities.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import java.time.*;

@RunWith(RobolectricTestRunner.class)
public class MusicNotificationManagerTest {

	private ServiceController<MusicService> service;
	private MediaControllerCompat client;

	@Before
	public void startService() throws Exception {
		// Every data source is reported as 60000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		service = Robolectric.buildService(MusicService.class).create();
		client = new MediaControllerCompat(service.get(), service.get().getSessionToken());
	}

	private Notification shown() {
		// Idling first lets the posted prepare, start and notify steps run before the notification
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
	}

	private Notification play(String sectionId) {
		client.getTransportControls().playFromMediaId(sectionId, null);
		return shown();
	}

	private Notification press(Notification notification, String action) throws Exception {
		for (Notification.Action button : notification.actions) {
			// Sending the button's PendingIntent acts as a user press; an unknown title presses
			// nothing.
			if (button.title.toString().equals(action)) button.actionIntent.send();
		}
		return shown();
	}

	private static String describe(Notification notification) {
		StringBuilder text = new StringBuilder();
		for (Notification.Action button : notification.actions) text.append(button.title).append(' ');
		// The result is the action titles, each followed by a space, then the title; for example
		// "Play Next Raid Call".
		return text + notification.extras.getString(Notification.EXTRA_TITLE);
	}

	private int state() {
		return client.getPlaybackState().getState();
	}

	@Test
	public void playingShowsTheTrackInTheForeground() {
		assertNull(play("news")); // its settings disable the player
		Notification first = play("music");
		assertSame(first, shadowOf(service.get()).getLastForegroundNotification());
		// On the first track there is no Previous button, and the title and text come from that
		// track.
		assertEquals("Pause Next Raid Call", describe(first));
		assertEquals("Team anthem", first.extras.getString(Notification.EXTRA_TEXT));
		// The compact view shows only the play/pause button, which is at index 0 here and moves to
		// 1 once Previous comes first.
		assertArrayEquals(new int[]{0}, first.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
		assertTrue(first.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));

		client.getTransportControls().skipToNext();
		Notification middle = shown();
		assertEquals("Previous Pause Next Do or Die", describe(middle));
		assertArrayEquals(new int[]{1}, middle.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
		assertEquals(48, middle.getLargeIcon().getBitmap().getWidth()); // no thumbnail: the app icon

		Notification live = play("radio");
		assertEquals("Pause Kabaddi Radio", describe(live));
		// The live section uses the stop icon on its first button and shows no chronometer.
		assertEquals(R.drawable.ic_stop_white_24dp, live.actions[0].getIcon().getResId());
		assertFalse(live.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
	}

	@Test
	public void theNotificationFollowsTheSession() {
		play("music");
		client.getTransportControls().pause();
		Notification paused = shown();
		assertEquals("Play Next Raid Call", describe(paused));
		// A paused notification is not ongoing, and resuming makes it ongoing again.
		assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);
		client.getTransportControls().play();
		assertNotEquals(0, shown().flags & Notification.FLAG_ONGOING_EVENT);
		client.getTransportControls().stop();
		assertNotNull(shown());
		// After stop the notification stays posted, while the service leaves the foreground.
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void theButtonsDriveThePlayer() throws Exception {
		play("music");
		// A stop and a resume register the buttons again; each press must still act once.
		client.getTransportControls().stop();
		client.getTransportControls().play();
		// Next moves to the second track, which brings Previous back to the front of the buttons.
		Notification second = press(shown(), "Next");
		assertEquals("Previous Pause Next Do or Die", describe(second));
		Notification first = press(second, "Previous");
		assertEquals("Pause Next Raid Call", describe(first));
		Notification paused = press(first, "Pause");
		assertEquals("Play Next Raid Call", describe(paused));
		assertEquals("Pause Next Raid Call", describe(press(paused, "Play")));
	}

	@Test
	public void stopKeepsTheStreamUnlessTheSectionResetsIt() throws Exception {
		play("music");
		client.getTransportControls().stop();
		client.getTransportControls().play();
		assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

		// Pausing the live radio through its button reports STOPPED. The following play must
		// rebuild the stream, so it reports BUFFERING rather than PLAYING.
		press(play("radio"), "Pause");
		assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
		client.getTransportControls().play();
		assertEquals(PlaybackStateCompat.STATE_BUFFERING, state());
	}

	@Test
	public void tappingTheNotificationOpensItsSection() {
		Intent open = shadowOf(play("music").contentIntent).getSavedIntent();
		assertEquals(SplashscreenActivity.class.getName(), open.getComponent().getClassName());
		// The content intent's link names the section and the track's item, and
		// SplashscreenActivity reads the section part.
		assertEquals("livekabaddi://#!section=music&item=raid-call", open.getDataString());
	}

	@Test
	public void theAlbumArtIsShownOnceLoaded() throws Exception {
		play("music");
		// The art is downloaded on another thread, so this polls for up to 200 × 10 ms = 2 s until
		// the large icon becomes the 32-pixel image.
		for (int i = 0; i < 200 && shown().getLargeIcon().getBitmap().getWidth() != 32; i++) Thread.sleep(10);
		assertEquals(32, shown().getLargeIcon().getBitmap().getWidth());
	}

	@Test
	public void theEndOfPlaybackRemovesTheNotification() {
		play("music");
		// Advancing the clock 3 minutes lets each 60-second track complete and chain to the next
		// until the last one reports STOPPED.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
		service.destroy();
		assertNull(shown());
		// Destroying the service must also unregister every receiver it registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
