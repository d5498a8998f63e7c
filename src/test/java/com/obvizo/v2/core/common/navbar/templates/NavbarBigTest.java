/*
 * Robolectric tests that launch SplashscreenActivity, with or without a deep link, and check the
 * NavbarBig it places at the root of its content view: visible texts, border, heights, banner,
 * click targets and translucency. show builds the activity and keeps its controller, and navbar,
 * texts and click all read that current activity, so show has to run first. After a click, the
 * started Intent can be handed back through newIntent to check which section is drawn next.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.view.*;
import android.widget.*;
import com.obvizo.livekabaddi.*;
import com.obvizo.v2.core.common.activities.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest {

	/**
	 * Replaced on each show call; newIntent on it redraws the same activity rather than building a
	 * new one.
	 */
	private ActivityController<SplashscreenActivity> activity;

	private NavbarBig show(String link) {
		// A null link gives a VIEW intent with no data, and the tests expect the first section
		// then.
		activity = Robolectric.buildActivity(SplashscreenActivity.class,
				new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))).setup();
		return navbar();
	}

	private NavbarBig navbar() {
		// Assumes the navbar is the first child of the content view; the cast fails otherwise.
		return (NavbarBig) ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private String texts() {
		StringBuilder texts = new StringBuilder();
		for (int id : new int[]{R.id.template_navbar_title, R.id.template_navbar_baseline, R.id.template_navbar_action_button}) {
			TextView view = navbar().findViewById(id);
			// Title, baseline and action button each add their text, or "-" when not visible, plus
			// "|". The news section gives "Pro League|-|-|".
			texts.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append('|');
		}
		return texts.toString();
	}

	private Intent click(int id) {
		navbar().findViewById(id).performClick();
		// Robolectric gives null here if the click started nothing, and each call consumes the
		// recorded intent.
		return shadowOf(activity.get()).getNextStartedActivity();
	}

	@Test
	public void itDrawsTheSectionFromTheSettings() {
		NavbarBig music = show(null);
		assertEquals("Kabaddi Anthems|Songs of the mat|Live radio|", texts());
		View border = music.findViewById(R.id.bottom_border);
		assertEquals(4, border.getLayoutParams().height);
		assertEquals(0xFFFFC107, ((ColorDrawable) border.getBackground()).getColor());
		assertEquals(88, music.getLayoutParams().height);
		// Design y 40 to 88 of 640 pixels, cut from the 320 pixel wide banner.
		ImageView banner = music.findViewById(R.id.template_navbar_banner);
		assertEquals(44, ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight());

		// The fragment after "#!" picks the section by name; radio shows only its action button
		// and an image title.
		NavbarBig radio = show("livekabaddi://#!section=radio&item=live");
		assertEquals("-|-|Scores|", texts());
		assertNotNull(((ImageView) radio.findViewById(R.id.template_navbar_title_image)).getDrawable());
		banner = radio.findViewById(R.id.template_navbar_banner);
		// Radio's banner is a flat colour drawable, not a cut bitmap like the music one.
		assertEquals(0xFFB71C1C, ((ColorDrawable) banner.getDrawable()).getColor());

		show("livekabaddi://#!section=news");
		assertEquals("Pro League|-|-|", texts());
	}

	@Test
	public void theActionButtonOpensItsLink() {
		show(null);
		Intent internal = click(R.id.template_navbar_action_button);
		assertEquals(SplashscreenActivity.class.getName(), internal.getComponent().getClassName());
		// The music button's internal link, delivered back to the same activity, switches it to
		// the radio section.
		activity.newIntent(internal);
		assertEquals("-|-|Scores|", texts());

		// In radio the same button leaves the app: a VIEW intent for a web address.
		Intent browser = click(R.id.template_navbar_action_button);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://scores.example.com/kabaddi", browser.getDataString());
	}

	@Test
	public void aTitleTapOpensTheFirstSection() {
		show("livekabaddi://#!section=radio");
		// The radio title image links back to the first section, whose texts match the null-link
		// launch.
		activity.newIntent(click(R.id.template_navbar_title_image));
		assertEquals("Kabaddi Anthems|Songs of the mat|Live radio|", texts());
	}

	@Test
	public void translucencyAndOverlayFollowTheSection() {
		NavbarBig music = show(null);
		assertFalse(music.isNavbarTranslucent());
		music.setBackgroundOverlayColor(Color.RED);
		// The overlay colour goes on the container's background, not on the navbar view itself.
		assertEquals(Color.RED, ((ColorDrawable) music.getContainer().getBackground()).getColor());
		// Radio by its effect, news by its background's alpha.
		assertTrue(show("livekabaddi://#!section=radio").isNavbarTranslucent());
		assertTrue(show("livekabaddi://#!section=news").isNavbarTranslucent());
	}
}
