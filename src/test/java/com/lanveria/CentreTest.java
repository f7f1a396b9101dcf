/*
 * Robolectric tests of the activity centre that display() opens. Most tests start from Sdk.ready,
 * which resets the SDK's static state, points it at the stub and waits for finish()'s fetches.
 * They then call display or displayAct and run the main looper through Sdk.waitFor until the page
 * is built. Assertions read the shared fields of StaticParams and the page stacks kept by
 * BigViewManager and IdManager. Two tests drive IdManager and PagerAnim directly: enter pushes a
 * JSON animation description into AnimManager, and matrixAt samples the resulting Transformation
 * matrix.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The activity centre. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	@Test
	public void displayShowsTheCentreWithTheStubsRows() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);

		LanveriaAPI.getInstance(activity).display(activity);

		// display builds the page asynchronously, so the test waits until the top big page shows a
		// row title from the stub's list; only then are the layout and the data both in place.
		Sdk.waitFor(() -> Sdk.shows("Winter festival"));
		View centre = Sdk.topPage();
		assertNotNull(Sdk.find(centre, "Activity Centre"));
		assertNotNull(Sdk.find(centre, "Daily sign-in"));
		assertNotNull(Sdk.find(centre, "Lucky wheel"));
		assertTrue(StaticParams.is_showing_center);
		// Exactly one big page is on the stack, the centre itself.
		assertEquals(1, BigViewManager.getInstance().length());
		// The first entry of id_view is the centre's root, and it is the same view that IdManager
		// reports as the current pager view.
		assertSame(StaticParams.id_view.get(0), IdManager.getInstance().getPagerView());
		assertTrue("enter animation", shadowOf(StaticParams.id_view.get(0)).getAnimations().get(0) instanceof TranslateAnimation);
		assertEquals(View.VISIBLE, StaticParams.dataView.getVisibility());
		// finish() sets this address to the stub's url plus a trailing slash.
		assertEquals(Stub.url() + "/", StaticParams.Center_Image_Address);
	}

	@Test
	public void theRowsTakeTheKeysAndAnyNumberOfPages() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> Sdk.shows("Winter festival"));

		// right selects the second row, which rises; enter opens its page
		StaticParams.dataEntity.turnRight();
		// The data view's first child holds the pages, and its first child is the first page;
		// index 1 in that page is the second row, the one turnRight selected.
		ViewGroup firstPage = (ViewGroup) ((ViewGroup) ((ViewGroup) StaticParams.dataView).getChildAt(0)).getChildAt(0);
		assertTrue(firstPage.getChildAt(1).getAnimation() instanceof TranslateAnimation);
		StaticParams.dataEntity.enter();
		// enter opens the detail page asynchronously; it appears as an entry in
		// showing_WebDetailView.
		Sdk.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
		// The loaded url ends with the second row's act_id, 102 in the stub's data.
		assertTrue(shadowOf(StaticParams.showing_WebDetailView.get(0).getHelpWebView()).getLastLoadedUrl().endsWith("act_id=102"));

		// thirteen rows fill five pages
		activity = Sdk.ready("2005", "lanveria-many-key");
		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> Sdk.shows("Activity 13"));
		// The pages are the children of the data view's first child; the stub's thirteen rows end
		// up in five of them.
		assertEquals(5, ((ViewGroup) ((ViewGroup) StaticParams.dataView).getChildAt(0)).getChildCount());
	}

	@Test
	public void anEmptyListShowsTheNoItemTextInTheRootView() throws Exception {
		Activity activity = Sdk.ready("2003", "lanveria-empty-key");

		LanveriaAPI.getInstance(activity).display(activity);

		// For an empty list the SDK shows StaticParams.no_list_data_text instead of rows.
		Sdk.waitFor(() -> Sdk.shows(StaticParams.no_list_data_text));
		View text = Sdk.find(Sdk.topPage(), StaticParams.no_list_data_text);
		// The text's parent is the root view id_view[0] itself, not a page container inside it.
		assertSame(StaticParams.id_view.get(0), text.getParent());
	}

	@Test
	public void aSecondDisplayWhileTheCentreShowsOpensNothing() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		api.display(activity);
		Sdk.waitFor(() -> StaticParams.is_showing_center);

		// Moving the clock on one second puts the second call outside the 800 ms window, so it is
		// not dropped as a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		api.display(activity);
		// The second call still queries sdkonline3; waiting for the stub's 200 answer lets the SDK
		// handle the response before the count is checked.
		Stub.awaitAnswer("p=sdkonline3", 200);
		// A condition that is true at once makes waitFor idle the looper exactly once, which
		// drains the queued UI work.
		Sdk.waitFor(() -> true);

		// The centre is already showing, so the stack still holds only that one page.
		assertEquals(1, BigViewManager.getInstance().length());
	}

	@Test
	public void displayOfflineToastsAndOpensNothing() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are marked disconnected, so the SDK's connectivity check fails.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}

		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> true);

		// With no network the SDK toasts check_network and pushes no big page.
		assertEquals(StaticParams.check_network, ShadowToast.getTextOfLatestToast());
		assertNull(BigViewManager.getInstance().getTop());

		// a wifi-only device, its wifi off
		ShadowToast.reset();
		// Removing the mobile entry and the active network leaves a device that has no mobile
		// network at all.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setActiveNetworkInfo(null);
		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> true);
		assertEquals(StaticParams.check_network, ShadowToast.getTextOfLatestToast());
		assertNull(BigViewManager.getInstance().getTop());
	}

	@Test
	public void dismissClosesEveryPageTellsTheHostAndTheCentreOpensAgainAfterADoubleTapsTime() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		// A one-element array lets the lambda count the calls.
		final int[] closed = {0};
		api.getCloseCallBack(() -> closed[0]++);
		api.display(activity);
		Sdk.waitFor(() -> StaticParams.is_showing_center);
		// displayAct opens a page on top of the centre, so the stack reaches two pages.
		api.displayAct("101");
		Sdk.waitFor(() -> BigViewManager.getInstance().length() == 2);

		// dismiss works synchronously, which is why the checks below need no waiting.
		api.dismiss();

		assertTrue(BigViewManager.getInstance().isEmpty());
		assertFalse(StaticParams.is_showing_center);
		assertTrue(StaticParams.showing_WebDetailView.isEmpty());
		// The host's close callback fires once for the whole dismiss, not once per closed page.
		assertEquals(1, closed[0]);
		api.display(activity); // within 800 ms of the last display(): taken as a double tap
		assertFalse(StaticParams.has_click_center);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		api.display(activity);
		// After the clock moves on, display works again; the wait holds until the centre shows and
		// its data view has children.
		Sdk.waitFor(() -> StaticParams.is_showing_center && ((ViewGroup) StaticParams.dataView).getChildCount() > 0);
	}

	@Test
	public void eachPagePoppedTakesItsOwnIdsWhateverTheNumberOfPages() throws Exception {
		// Only a reset is needed here, since IdManager is driven directly without finish().
		Activity activity = Sdk.activity();
		IdManager ids = IdManager.getInstance();
		List<View> parts = new ArrayList<View>();
		for (int i = 0; i < 8; i++) {
			RelativeLayout page = new RelativeLayout(activity);
			HashMap<Integer, View> map = new HashMap<Integer, View>();
			// Page 6 gets an empty map, so there is no part to detach for it.
			if (i != 6) { // one page without ids
				View part = new View(activity);
				page.addView(part);
				map.put(0, part);
			}
			// The page's part is recorded, or null for page 6, so the loop below can check it
			// after each pop.
			parts.add(page.getChildCount() > 0 ? page.getChildAt(0) : null);
			// The third argument alternates 0 and 1; the loop below pops even pages with popBig
			// and odd pages with popSmall.
			ids.push(page, map, i % 2);
		}
		// Pages come off in reverse order of pushing, the last pushed first.
		for (int i = 7; i >= 0; i--) {
			View page = ids.getPagerView();
			if (i % 2 == 0) {
				ids.popBig();
			} else {
				ids.popSmall();
			}
			// After its pop, a page's part has no parent left.
			assertTrue("page " + i, parts.get(i) == null || parts.get(i).getParent() == null);
			assertNotSame(page, ids.getPagerView());
		}
		// Once all eight pages are popped, no pager view remains.
		assertNull(ids.getPagerView());
	}

	@Test
	public void theEnterAnimationTakesAnyStartDecimalsAndTypesItDoesNotPlay() throws Exception {
		View view = new View(Sdk.activity());

		// starts within one screen, from pixels of the 1280x720 design, on either axis
		assertEquals(-50f, enter(view, "TRANSLATIONX", "[640]")[Matrix.MTRANS_X], 0.01f);
		assertEquals(0f, enter(view, "TRANSLATIONY", "[0]")[Matrix.MTRANS_Y], 0.01f);
		// half scale, and a rotation with one value
		assertEquals(0.5f, enter(view, "SCALE", "[0.5, 1]")[Matrix.MSCALE_X], 0.001f);
		// A one-value ROTATION still yields a RotateAnimation.
		assertTrue(enter(view, "ROTATION", "[90]") != null && view.getAnimation() instanceof RotateAnimation);
		// no values, and a type with no enter animation
		assertTrue(enter(view, "ALPHA", null) != null && view.getAnimation() instanceof AlphaAnimation);
		// SET has no enter animation, so executeIn leaves the view without one and enter returns
		// null.
		assertNull(enter(view, "SET", "[]"));

		// the built-in slide up
		PagerAnim.execute(view.getContext(), 5, view, new PagerAnim.AnimSimpleListener());
		assertEquals(-100f, matrixAt(view.getAnimation(), 500)[Matrix.MTRANS_Y], 0.01f);
	}

	/** Plays an enter animation of that type on view; its matrix at the start, or null for none. */
	private static float[] enter(View view, String type, String values) throws Exception {
		// Clearing AnimManager leaves only this call's description to play, not the ones pushed by
		// earlier calls.
		AnimManager.getInstance().clear();
		// The duration is 100 ms; the values key is left out entirely when values is null, to test
		// a missing field.
		AnimManager.getInstance().push(new JSONObject("{'animType':'" + type + "','isStart':'false','animId':0,"
				+ "'animData':{'time':100" + (values == null ? "" : ",'values':" + values) + "}}"));
		// Without clearing, a previous animation would still be returned and "none" could not be
		// told apart.
		view.clearAnimation();
		PagerAnim.executeIn(view, new PagerAnim.AnimSimpleListener());
		return view.getAnimation() == null ? null : matrixAt(view.getAnimation(), 0);
	}

	private static float[] matrixAt(Animation animation, long time) {
		// Fixed 100x100 view and parent sizes resolve relative values to pixels, so the asserted
		// numbers do not depend on the screen.
		animation.initialize(100, 100, 100, 100);
		// With the start time at 0, the time passed to getTransformation is the time elapsed since
		// the start.
		animation.setStartTime(0);
		Transformation transformation = new Transformation();
		animation.getTransformation(time, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values;
	}

	@Test
	public void theCentresCloseButtonClosesItAndTellsTheHost() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		final int[] closed = {0};
		api.getCloseCallBack(() -> closed[0]++);
		api.display(activity);
		// The wait is for the page to show the "Close" text, so the button exists before it is
		// clicked.
		Sdk.waitFor(() -> Sdk.shows("Close"));

		Sdk.find(Sdk.topPage(), "Close").performClick();

		assertNull(BigViewManager.getInstance().getTop());
		// Both the showing flag and the click flag are cleared by the close button.
		assertFalse(StaticParams.is_showing_center || StaticParams.has_click_center);
		assertEquals(1, closed[0]);
	}
}
