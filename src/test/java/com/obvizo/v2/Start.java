/*
 * A Robolectric entry point that starts the app the way a user would and prints what appears. It
 * opens SplashscreenActivity on the link in the "link" system property and prints the visible
 * navbar texts. It then plays the section in the "section" property on MusicService and prints the
 * title, text and action buttons of notification 5.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.support.v4.media.session.*;
import android.view.*;
import android.widget.*;
import com.obvizo.livekabaddi.*;
import com.obvizo.v2.core.common.activities.*;
import com.obvizo.v2.core.common.music.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The README's start: SplashscreenActivity on -Dlink, and MusicService playing -Dsection. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// An empty link becomes a null data URI, so the activity shows the first section.
		String link = System.getProperty("link", "");
		Activity activity = Robolectric.buildActivity(SplashscreenActivity.class,
				new Intent(Intent.ACTION_VIEW, link.isEmpty() ? null : Uri.parse(link))).setup().get();
		System.out.println("Navbar:" + shown(activity.findViewById(android.R.id.content)));

		// Robolectric plays no sound: as the host, it gives each track a length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		MusicService service = Robolectric.setupService(MusicService.class);
		new MediaControllerCompat(service, service.getSessionToken()).getTransportControls()
				.playFromMediaId(System.getProperty("section", "music"), null);
		// Running the main looper delivers onPrepared, which starts playback and posts the
		// notification.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(5);
		// When nothing was posted, " none" is printed.
		String shown = notification == null ? " none" : " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		for (int i = 0; notification != null && i < notification.actions.length; i++) shown += " [" + notification.actions[i].title + "]";
		System.out.println("Notification:" + shown);
	}

	private static String shown(View view) {
		// A hidden view and all of its children add nothing.
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return " \"" + ((TextView) view).getText() + "\"";
		// Images have no text, so the title image shows up as a marker.
		if (view.getId() == R.id.template_navbar_title_image) return " [title image]";
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += shown(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
