/*
 * Robolectric tests that drive the SDK through LanveriaAPI with the Stub answers and the Sdk
 * helpers, polling the shared StaticParams and view-manager state. They cover displayAct for a web
 * activity, a native activity and an unknown id, and reopening a row after the back key. They also
 * cover the callbacks inside a native page (showAnotherView, showUserInfoView, refreshView, close)
 * and ActionData's reading of each kind of widget.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.action.ActionData;
import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.JumpWebView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

/** One activity by id, and the actions inside pages. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

	@Test
	public void displayActOpensAWebActivitysPage() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);

		LanveriaAPI.getInstance(activity).displayAct("102");

		// displayAct loads in the background, so the test polls until the web page has registered
		// itself in showing_WebDetailView.
		Sdk.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
		JumpWebView page = StaticParams.showing_WebDetailView.get(0);
		String url = shadowOf(page.getHelpWebView()).getLastLoadedUrl();
		// Only the part up to the opening brace of newapi and the ending are asserted, so the
		// newapi content itself is not pinned.
		assertTrue(url, url.startsWith(Stub.url() + "?m=activities&p=show&act_id102&appid=2001&newapi={"));
		assertTrue(url, url.endsWith("&goto=0&p=show&act_id=102"));
		// The page's dialog must be on top of BigViewManager, because that is how Client finds the
		// page for goBack, close, refresh and loadurl.
		assertSame(page.dialog, BigViewManager.getInstance().getTop());
		assertTrue(page.dialog.isShowing());
	}

	@Test
	public void displayActBuildsANativeActivitysPage() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);

		LanveriaAPI.getInstance(activity).displayAct("103");

		Sdk.waitFor(() -> Sdk.shows("Winter festival"));
		assertNotNull(Sdk.find(Sdk.topPage(), "Sign up"));
		// The flag shows the page came up as a native detail view; dismissView clears it again
		// when the page closes.
		assertTrue(StaticParams.isShow_NativeDetailView);
	}

	@Test
	public void displayActFetchesTheAddressesANativePageNeedsForEitherIsNew() throws Exception {
		// The same API instance opens 105 and then 103, checking that the native page gets the
		// image addresses it needs both ways and that closing one page lets the next open.
		LanveriaAPI api = LanveriaAPI.getInstance(Sdk.ready("2004", "lanveria-native-key"));

		for (String actId : new String[] {"105", "103"}) {
			api.displayAct(actId);
			// The BitmapDrawable background shows the image address resolved and the image loaded;
			// the 150 px width ties it to the expected picture.
			Sdk.waitFor(() -> Sdk.shows("Winter festival") && StaticParams.id_view.get(307).getBackground() instanceof BitmapDrawable);
			assertEquals(150, ((BitmapDrawable) StaticParams.id_view.get(307).getBackground()).getBitmap().getWidth());
			// Closing the page matters: without it, the next iteration's waitFor would already be
			// met by the previous page.
			Sdk.find(Sdk.topPage(), "Close").performClick();
		}
	}

	@Test
	public void anUnknownIdLeavesTheProgressDialogWithTheNetworkMessage() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);

		LanveriaAPI.getInstance(activity).displayAct("999");
		Stub.awaitAnswer("p=sdkonline3", 200);
		// The test waits for the id-to-action map to fill before advancing the clock, so the
		// unknown id fails only after the list has loaded.
		Sdk.waitFor(() -> StaticParams.actid_action_mapping.size() == 3);
		// Advancing the main looper two seconds runs the delayed UI work; afterwards the loading
		// dialog must still show the network message, with no page open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		ShadowProgressDialog dialog = shadowOf(StaticParams.loadingDialog);
		assertTrue(StaticParams.loadingDialog.isShowing());
		assertEquals("网络异常,请退出重试!", dialog.getMessage());
		assertNull(BigViewManager.getInstance().getTop());
	}

	@Test
	public void aTappedRowOpensItsPageAndOpensAgainAfterTheBackKeyClosedIt() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI.getInstance(activity).display(activity);
		Sdk.waitFor(() -> Sdk.shows("Daily sign-in"));
		// centre keeps the activity center's dialog so the test can check that it is back on top
		// once the web page closes.
		final LanveriaViewDialog centre = BigViewManager.getInstance().getTop();

		Sdk.find(Sdk.topPage(), "Daily sign-in").performClick();
		Sdk.waitFor(() -> BigViewManager.getInstance().length() == 2);
		JumpWebView page = StaticParams.showing_WebDetailView.get(0);
		// The tapped row opens the web page of activity 101, whose URL ends with that activity's
		// fragment.
		assertTrue(shadowOf(page.getHelpWebView()).getLastLoadedUrl().endsWith("&#act/101"));
		// Closing by the back key must pop only this page, leaving the center showing and
		// showing_WebDetailView empty.
		Sdk.pressBack(page.dialog);

		assertFalse(page.dialog.isShowing());
		assertSame(centre, BigViewManager.getInstance().getTop());
		assertTrue(centre.isShowing() && StaticParams.is_showing_center);
		assertTrue(StaticParams.showing_WebDetailView.isEmpty());
		// Tapping a second row shows that the center still responds, because dismissView reset the
		// click guards.
		Sdk.find(centre.getWindow().getDecorView(), "Winter festival").performClick();
		Sdk.waitFor(() -> Sdk.shows("Sign up"));
	}

	@Test
	public void aNativePagesWidgetsRunTheirCallbacksAndClose() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI.getInstance(activity).displayAct("103");
		Sdk.waitFor(() -> Sdk.shows("Winter festival"));
		View page = Sdk.topPage();

		// showAnotherView from the SDK's assets, closed by its own button
		Sdk.find(page, "Rules").performClick();
		// Rules opens a small dialog from the SDK's assets; its OK button runs the close action,
		// leaving SmallViewManager empty.
		Sdk.waitFor(() -> smallDialogShows("Activity rules"));
		Sdk.find(SmallViewManager.getInstance().getTop().getWindow().getDecorView(), "OK").performClick();
		assertTrue(SmallViewManager.getInstance().isEmpty());

		// showAnotherView over http, then showUserInfoView with the form's value
		Sdk.find(page, "Sign up").performClick();
		Sdk.waitFor(() -> smallDialogShows("Submit"));
		View form = SmallViewManager.getInstance().getTop().getWindow().getDecorView();
		((EditText) StaticParams.callback_id_view.get(401)).setText("Ann");
		View submit = Sdk.find(form, "Submit");
		submit.performClick();
		Sdk.waitFor(() -> smallDialogShows("Thanks for signing up"));
		// After the click, both the listener's own excutorValue and the excutorValue inside its
		// callback hold the typed name.
		assertEquals("Ann", listenerField(submit, "excutorValue").optString("401"));
		assertEquals("Ann", listenerField(submit, "callback").getJSONObject("excutorValue").optString("401"));
		// Two small dialogs are now stacked: the form and the thank-you page.
		assertEquals(2, SmallViewManager.getInstance().length());

		// refreshView rebuilds the title in place
		View oldTitle = StaticParams.id_view.get(301);
		Sdk.find(page, "Refresh").performClick();
		Sdk.waitFor(() -> Sdk.find(page, "Winter festival - 3 days left") != null);
		assertSame(StaticParams.id_view.get(301), Sdk.find(page, "Winter festival - 3 days left"));
		// The old view has no parent, and id 301 now maps to the new view, as RefreshView puts it.
		assertNull(oldTitle.getParent());

		// an unknown callback type does nothing
		CallBack.call(activity, null, new JSONObject("{'type':'unknown','json':'callback_update/notice.json'}"));
		Sdk.waitFor(() -> true);
		assertEquals(2, SmallViewManager.getInstance().length());

		// the documented form, without an excutorId, shows its dialog
		CallBack.call(activity, null, new JSONObject("{'type':'showAnotherView','json':'callback_update/notice.json','updateId':301}"));
		Sdk.waitFor(() -> smallDialogShows("Activity rules"));
		Sdk.find(SmallViewManager.getInstance().getTop().getWindow().getDecorView(), "OK").performClick();
		assertEquals(2, SmallViewManager.getInstance().length());

		// the close action and the back key close the top page: the dialogs, then the page itself
		Sdk.find(SmallViewManager.getInstance().getTop().getWindow().getDecorView(), "OK").performClick();
		Sdk.pressBack(SmallViewManager.getInstance().getTop());
		assertTrue(SmallViewManager.getInstance().isEmpty());
		Sdk.find(page, "Close").performClick();
		assertNull(BigViewManager.getInstance().getTop());
		assertFalse(StaticParams.isShow_NativeDetailView);
	}

	private static boolean smallDialogShows(String text) {
		return !SmallViewManager.getInstance().isEmpty()
				&& Sdk.find(SmallViewManager.getInstance().getTop().getWindow().getDecorView(), text) != null;
	}

	/**
	 * The fields are declared on the listener's superclass, because BaseActionHelper installs an
	 * anonymous subclass of BaseOnClickListener; reflection lets the test read what the listener
	 * holds.
	 */
	private static JSONObject listenerField(View view, String name) throws Exception {
		Object listener = shadowOf(view).getOnClickListener();
		Field field = listener.getClass().getSuperclass().getDeclaredField(name);
		field.setAccessible(true);
		return (JSONObject) field.get(listener);
	}

	@Test
	public void actionDataTakesTheValueOfEachKindOfView() throws Exception {
		Activity activity = Sdk.activity();
		HashMap<Integer, View> views = new HashMap<Integer, View>();
		CheckBox checkBox = new CheckBox(activity);
		checkBox.setChecked(true);
		views.put(1, checkBox);
		RadioGroup group = new RadioGroup(activity);
		RadioButton choice = new RadioButton(activity);
		choice.setId(7);
		group.addView(choice);
		group.check(7);
		views.put(2, group);
		RatingBar rating = new RatingBar(activity);
		rating.setRating(3.5f);
		views.put(3, rating);
		EditText text = new EditText(activity);
		text.setText("Ann");
		views.put(4, text);
		JSONObject values = new JSONObject("{\"act_id\":\"103\"}");

		// Id 5 has no view and is skipped, and the existing act_id key is kept; the string
		// comparison below relies on JSONObject keeping insertion order.
		new ActionData().classfyData(new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5)), values, views);

		// The RadioGroup gives the checked button's id (7), not its index, and the RatingBar's
		// float 3.5 is kept as it is.
		assertEquals("{\"act_id\":\"103\",\"1\":true,\"2\":7,\"3\":3.5,\"4\":\"Ann\"}", values.toString());
	}
}
