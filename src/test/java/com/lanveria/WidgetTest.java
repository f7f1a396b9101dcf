/*
 * Robolectric tests of the native pages built from JSON widget descriptions. Each test opens the
 * centre, taps through to a page, and checks the views the SDK registered in StaticParams.id_view
 * under their JSON ids. Sizes and positions are checked against a 1280 by 720 design, scaled to
 * StaticParams.screen_width and screen_height with integer arithmetic. Images arrive in the
 * background, so tests wait for bitmaps, the file cache and the stub's request count. Animations
 * and paging are driven by idling Robolectric's main looper for set durations.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.RadioGroupEntity;
import com.lanveria.model.factory.ImagePoolFactory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON widgets, their images and animations, on a native page opened from the centre. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Taps from the centre into "Winter festival", then into "Widgets", and waits for the text
	 * "Remind me" as the sign that the widget page is built.
	 */
	private static View openWidgetsPage(Activity activity) throws Exception {
		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> Sdk.shows("Winter festival"));
		Sdk.find(Sdk.topPage(), "Winter festival").performClick();
		Sdk.waitFor(() -> Sdk.shows("Widgets"));
		Sdk.find(Sdk.topPage(), "Widgets").performClick();
		Sdk.waitFor(() -> Sdk.shows("Remind me"));
		return Sdk.topPage();
	}

	private static View view(int id) {
		// id_view holds each built widget under the id given in its JSON.
		return StaticParams.id_view.get(id);
	}

	private static boolean hasBitmap(View view) {
		// True only once an image has been set as the view's background.
		return view.getBackground() instanceof BitmapDrawable;
	}

	@Test
	public void everyWidgetShowsWhatItsJsonSays() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		View page = openWidgetsPage(activity);

		RelativeLayout.LayoutParams centred = (RelativeLayout.LayoutParams) view(601).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, centred.getRule(RelativeLayout.CENTER_IN_PARENT));
		// The colour keeps its alpha byte, 0x7f, so the background is about half transparent.
		assertEquals(0x7f336699, ((ColorDrawable) view(601).getBackground()).getColor());
		assertTrue(((ViewGroup) view(602)).getChildAt(0).getBackground() instanceof ShapeDrawable);
		assertTrue("base64 image", hasBitmap(view(603)));
		assertEquals("Your name", ((EditText) view(615)).getHint().toString());
		// The web widget's URL ends in the act 104 anchor.
		assertTrue(shadowOf((WebView) view(616)).getLastLoadedUrl().endsWith("&#act/104"));
		assertTrue("a prompt is answered", WebPageTest.answered(shadowOf((WebView) view(616)).getWebChromeClient(), (WebView) view(616)));
		CheckBox checkBox = (CheckBox) view(622);
		assertTrue(checkBox.isChecked());
		// Design widths scale by screen_width / 1280, multiplying first; for example, a 1920 wide
		// screen gives 300 * 1920 / 1280 = 450.
		assertEquals(300 * StaticParams.screen_width / 1280, checkBox.getLayoutParams().width);
		assertEquals(3.5f, Sdk.first(page, RatingBar.class).getRating(), 0f);
		ViewFlipper flipper = (ViewFlipper) view(619);
		assertEquals(2, flipper.getChildCount());
		assertTrue(flipper.getInAnimation() instanceof TranslateAnimation);
		assertTrue(flipper.getOutAnimation() instanceof TranslateAnimation);

		// server, failed and background images, an asset image, and the cell lists
		Sdk.waitFor(() -> hasBitmap(view(611)) && hasBitmap(view(612)) && hasBitmap(view(613))
				&& view(614).getBackground() != null && Sdk.find(page, "Wheel") instanceof RadioButton
				&& ((GridView) view(618)).getAdapter().getCount() == 3 && ((ViewPager) view(623)).getAdapter() != null);
		// View 612's image could not be had, and it shows the error image, which is 124 pixels
		// wide.
		assertEquals("error image", 124, ((BitmapDrawable) view(612).getBackground()).getBitmap().getWidth());
		String server = Stub.url() + "/sdkimg/poster.png";
		// The server image is in the image pool as soon as it shows, but it reaches the file cache
		// only later, hence the wait.
		assertNotNull(ImagePoolFactory.getInstance().getView(server));
		Sdk.waitFor(() -> FileCache.getInstance().getFile(server) != null);

		// the "anim" lists: an alpha and a SET's decimal translation, scaled from the 720 high design
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of idling, the alpha animation has ended at 0.8.
		assertEquals(0.8f, view(610).getAlpha(), 0.001f);
		// The set's translation, 72.5 design units, is scaled by screen_height / 720 as a float;
		// for example, a 1080 high screen gives 108.75.
		assertEquals(72.5f * StaticParams.screen_height / 720, view(603).getTranslationY(), 0.001f);

		// shown again, the server image comes from the image pool: the stub served it once
		Sdk.find(page, "Close").performClick();
		// Opening the page again must show the server image without a second download.
		Sdk.find(Sdk.topPage(), "Widgets").performClick();
		Sdk.waitFor(() -> Sdk.shows("Remind me"));
		assertTrue(hasBitmap(view(611)));
		// Across both showings, the stub served the poster exactly once.
		assertEquals(1, Stub.answers("/sdkimg/poster.png"));
	}

	@Test
	public void theViewPagerStartsMidwayAndItsPagesShowTheirImages() throws Exception {
		openWidgetsPage(Sdk.ready(Stub.APP, Stub.KEY));
		ViewPager pager = (ViewPager) view(623);

		Sdk.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// The pager starts at Integer.MAX_VALUE / 2, which is 1073741823.
		assertEquals(Integer.MAX_VALUE / 2, pager.getCurrentItem());
		assertEquals(150, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());

		// it pages on by itself while it shows, and stops once its page is closed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// After 1.5 seconds of showing, it has moved on by exactly one page.
		assertEquals(Integer.MAX_VALUE / 2 + 1, pager.getCurrentItem());
		Sdk.find(Sdk.topPage(), "Close").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three more seconds after the close leave the pager where it stopped.
		assertEquals(Integer.MAX_VALUE / 2 + 1, pager.getCurrentItem());
	}

	@Test
	public void aRadioGroupAndARatingBarArePlacedAndRegisteredUnderTheirIds() throws Exception {
		View page = openWidgetsPage(Sdk.ready(Stub.APP, Stub.KEY));

		// The first RadioGroup and RatingBar on the page are the same objects registered under ids
		// 620 and 621.
		assertSame(Sdk.first(page, RadioGroup.class), view(620));
		assertSame(Sdk.first(page, RatingBar.class), view(621));
		assertPlaced(view(620), 600, 60, 500, 480);
		assertPlaced(view(621), 400, 60, 500, 560);
		Sdk.waitFor(() -> ((RadioGroup) view(620)).getChildCount() == 3);
		// Adding the downloaded buttons does not change the group's placement.
		assertPlaced(view(620), 600, 60, 500, 480);

		// more buttons asked for than the download holds
		RadioGroupEntity group = new RadioGroupEntity(page.getContext());
		// The entity asks for five buttons, but the cell list it downloads yields three, as
		// asserted below.
		group.parseProperties(new JSONObject("{'properties':{'radioButtonNum':5,'item':{'properties':{'url':'"
				+ Stub.url() + "/ns/list/cells.json'}}}}"), false);
		final boolean[] built = {false};
		// The callback sets the flag, so the wait ends once the group is built.
		group.setRadioGroup(() -> built[0] = true);
		Sdk.waitFor(() -> built[0]);
		assertEquals(3, ((RadioGroup) group.getView()).getChildCount());
	}

	private static void assertPlaced(View view, int width, int height, int x, int y) {
		// Each design value is scaled with integer division after multiplying; on a 1280 by 720
		// screen every value stays as given.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(width * StaticParams.screen_width / 1280, params.width);
		assertEquals(height * StaticParams.screen_height / 720, params.height);
		assertEquals(x * StaticParams.screen_width / 1280, params.leftMargin);
		assertEquals(y * StaticParams.screen_height / 720, params.topMargin);
	}

	@Test
	public void aListViewCentreShowsItsRows() throws Exception {
		// App 2002 with this key gives a centre laid out as a list of rows.
		Activity activity = Sdk.ready("2002", "lanveria-poster-key");

		LanveriaAPI.getInstance(activity).display(activity);

		// The row shows the activity's name and its date range.
		Sdk.waitFor(() -> Sdk.shows("Lucky wheel") && Sdk.shows("2026-12-10-2027-01-10"));
		Button join = (Button) Sdk.find(Sdk.topPage(), "Join");
		join.performClick();
		// Joining from a row opens the activity's detail page.
		Sdk.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
	}
}
