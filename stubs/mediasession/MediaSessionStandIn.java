/*
 * Stand-in for Android's media session service, for Robolectric (tests and the README's start):
 * it links a MediaController to the in-process MediaSession of its token. The controller reads the
 * session's metadata and playback state, its callbacks hear the session's changes and release,
 * and its transport controls reach the session's callback.
 */
package mediasession;

import android.content.*;
import android.media.*;
import android.media.session.*;
import android.os.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;
import java.util.*;

public class MediaSessionStandIn {

	private static final Map<MediaSession.Token, Session> SESSIONS = new IdentityHashMap<>();

	@Implements(MediaSession.class)
	public static class Session extends ShadowMediaSession {
		@RealObject private MediaSession realSession;
		private MediaMetadata metadata;
		private PlaybackState state;
		private MediaSession.Callback callback = new MediaSession.Callback() { };
		private final List<Controller> controllers = new ArrayList<>();

		@Implementation
		protected void __constructor__(Context context, String tag) {
			super.__constructor__(context, tag);
			SESSIONS.put(realSession.getSessionToken(), this);
		}

		@Implementation
		protected void setCallback(MediaSession.Callback callback, Handler handler) {
			// The handler is ignored, so session callbacks run on the caller's thread; Android
			// posts them to the given handler.
			this.callback = callback;
		}

		@Implementation
		protected void setMetadata(MediaMetadata metadata) {
			this.metadata = metadata;
			// Controller callbacks run at once on the caller's thread, unlike Android, which
			// delivers them through each callback's handler.
			for (MediaController.Callback callback : callbacks()) callback.onMetadataChanged(metadata);
		}

		@Implementation
		protected void setPlaybackState(PlaybackState state) {
			this.state = state;
			for (MediaController.Callback callback : callbacks()) callback.onPlaybackStateChanged(state);
		}

		@Implementation
		protected void release() {
			SESSIONS.remove(realSession.getSessionToken());
			for (MediaController.Callback callback : callbacks()) callback.onSessionDestroyed();
		}

		private List<MediaController.Callback> callbacks() {
			List<MediaController.Callback> all = new ArrayList<>();
			for (Controller controller : controllers) all.addAll(controller.getCallbacks());
			return all;
		}
	}

	@Implements(MediaController.class)
	public static class Controller extends ShadowMediaController {
		private Session session = new Session();

		@Implementation
		protected void __constructor__(Context context, MediaSession.Token token) {
			super.__constructor__(context, token);
			if (SESSIONS.containsKey(token)) session = SESSIONS.get(token);
			session.controllers.add(this);
		}

		@Implementation
		protected MediaMetadata getMetadata() {
			return session.metadata;
		}

		@Implementation
		protected PlaybackState getPlaybackState() {
			return session.state;
		}
	}

	/**
	 * As the service does, hands the callback a Bundle where the caller gave none.
	 */
	@Implements(MediaController.TransportControls.class)
	public static class Controls {
		@RealObject private MediaController.TransportControls realControls;

		private MediaSession.Callback callback() {
			Controller controller = Shadow.extract(ReflectionHelpers.getField(realControls, "this$0"));
			return controller.session.callback;
		}

		@Implementation
		protected void play() {
			callback().onPlay();
		}

		@Implementation
		protected void pause() {
			callback().onPause();
		}

		@Implementation
		protected void stop() {
			callback().onStop();
		}

		@Implementation
		protected void playFromMediaId(String mediaId, Bundle extras) {
			// No check on mediaId here; Android throws IllegalArgumentException for an empty one.
			callback().onPlayFromMediaId(mediaId, extras != null ? extras : new Bundle());
		}

		@Implementation
		protected void skipToNext() {
			callback().onSkipToNext();
		}

		@Implementation
		protected void skipToPrevious() {
			callback().onSkipToPrevious();
		}

		@Implementation
		protected void sendCustomAction(String action, Bundle args) {
			// No check on action here; Android throws IllegalArgumentException for an empty one.
			callback().onCustomAction(action, args != null ? args : new Bundle());
		}
	}
}
