/*
 * Tests the related popup that displayRelated and its overloads open. ready resets the SDK through
 * Sdk.ready, registers a show callback that records "shown" or the error text in told, and waits
 * for the related data. popup returns the newest JumpRelatedView. record reads the push record
 * that FileCache keeps under appid_act_push_id; its count and record fields drive the daily limit
 * the second test exercises.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.JumpRelatedView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The related popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RelatedTest {
	/**
	 * Outcomes of the show callback are kept in call order, so tests can check them by index.
	 */
	private final List<String> told = new ArrayList<String>();

	private LanveriaAPI ready(String appid, String key) throws Exception {
		Activity activity = Sdk.ready(appid, key);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		api.getRelatedShowCallBack(new GetRelatedShowCallBack() {
			@Override
			public void showSuccessed() {
				told.add("shown");
			}

			@Override
			public void showFailed(String errorInfo) {
				told.add(errorInfo);
			}
		});
		// App 2003 has no related data, so for it only the fetch itself is waited for.
		Sdk.waitFor(() -> StaticParams.has_get_related && ("2003".equals(appid) || StaticParams.has_related_data));
		return api;
	}

	private static JumpRelatedView popup() {
		// The list grows as popups open; its last element is the newest one.
		return StaticParams.showing_WebRelatedView.get(StaticParams.showing_WebRelatedView.size() - 1);
	}

	private static JSONObject record() throws Exception {
		return new JSONObject(new FileCache(StaticParams._context).getStringFile(StaticParams.appid + "_" + StaticParams.act_push_id));
	}

	@Test
	public void displayRelatedShowsThePushedPageAndClosingItTellsTheHost() throws Exception {
		LanveriaAPI api = ready(Stub.APP, Stub.KEY);
		final int[] closed = {0};
		api.getRelatedCloseCallBack(() -> closed[0]++);

		api.displayRelated();

		JumpRelatedView popup = popup();
		assertTrue(popup.dialog.isShowing());
		String url = shadowOf(popup.getHelpWebView()).getLastLoadedUrl();
		// The page url carries appid 2001 and a newapi JSON parameter, and its fragment points at
		// activity 101.
		assertTrue(url, url.startsWith(Stub.url() + "/?m=activities&p=index&appid=2001&newapi={"));
		assertTrue(url, url.endsWith("#act/101"));
		assertEquals("[shown]", told.toString());
		// After the first popup, the stored count is 1 and the record field is 2.
		assertEquals("1", record().getString("count"));
		assertEquals("2", record().getString("record"));

		// A back press closes the dialog, fires the close callback once and clears the popup list
		// and the window flag.
		Sdk.pressBack(popup.dialog);
		assertFalse(popup.dialog.isShowing());
		assertEquals(1, closed[0]);
		assertTrue(StaticParams.showing_WebRelatedView.isEmpty());
		assertFalse(StaticParams.isShow_WebRelatedWindow);
	}

	@Test
	public void theDailyRateLimitsThePopupUntilTheDayTheRateOrTheRecordsChange() throws Exception {
		LanveriaAPI api = ready(Stub.APP, Stub.KEY);
		api.displayRelated();
		api.displayRelated(1);
		api.displayRelated(1, true);
		// The first two calls show popups and the third is refused, so told's third entry is the
		// limit message and only two popups are open.
		assertEquals("related is be limit because the time of display", told.get(2));
		assertEquals(2, StaticParams.showing_WebRelatedView.size());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The record is rewritten with yesterday's date and a count of 2; the month gets +1
		// because Calendar months start at 0.
		FileCache.getInstance().writeToPushFile("2", "" + yesterday.get(Calendar.YEAR),
				"" + (yesterday.get(Calendar.MONTH) + 1), "" + yesterday.get(Calendar.DAY_OF_MONTH), "2");
		api.displayRelated(2);
		assertEquals("shown", told.get(3));
		// Since the stored day differs from today, the count restarts at 1 and the popup shows.
		assertEquals("1", record().getString("count"));

		Calendar today = Calendar.getInstance();
		// Today's date with a last field of 5 instead of the 2 stored earlier.
		FileCache.getInstance().writeToPushFile("2", "" + today.get(Calendar.YEAR),
				"" + (today.get(Calendar.MONTH) + 1), "" + today.get(Calendar.DAY_OF_MONTH), "5");
		api.displayRelated(0, false);
		assertEquals("shown", told.get(4));
		// The changed record also restarts the count at 1.
		assertEquals("1", record().getString("count"));

		api.displayRelated();
		// Same day and same record: the count rises from 1 to 2.
		assertEquals("2", record().getString("count"));
		api.clearRelatedCache();
		// clearRelatedCache removes the file, so reading it gives null.
		assertNull(new FileCache(StaticParams._context).getStringFile(StaticParams.appid + "_" + StaticParams.act_push_id));
		api.displayRelated();
		assertEquals("shown", told.get(6));
		// With no record left, the count starts again at 1.
		assertEquals("1", record().getString("count"));
	}

	@Test
	public void thePresetsAndTheSizeOverloadsShapeThePopup() throws Exception {
		LanveriaAPI api = ready(Stub.APP, Stub.KEY);
		// These presets apply to the next popup opened without explicit sizes.
		api.set_related_buttonSideLength(80);
		api.set_related_backgroundColor("FF0000");
		api.set_related_openBlock(false);

		api.displayRelated(0, false);
		View content = (View) popup().getHelpWebView().getParent();
		// With no explicit size, the content is 683 px wide on this screen.
		assertEquals(683, content.getLayoutParams().width);
		// The colour is given without '#' and still comes out as opaque red.
		assertEquals(Color.RED, ((ColorDrawable) content.getBackground()).getColor());
		Button cancel = cancelButton(popup());
		assertEquals(80, cancel.getLayoutParams().width);

		// The explicit width, height and button side replace the presets.
		api.displayRelated(800, 450, 64, true);
		assertEquals(800, ((View) popup().getHelpWebView().getParent()).getLayoutParams().width);
		assertEquals(450, ((View) popup().getHelpWebView().getParent()).getLayoutParams().height);
		assertEquals(64, cancelButton(popup()).getLayoutParams().width);
		android.view.ViewGroup frame = popup().dialog.findViewById(android.R.id.content);
		// With openBlock off, the first child of the dialog's content frame has no backdrop.
		assertNull("no backdrop with openBlock off", frame.getChildAt(0).getBackground());

		final int[] closed = {0};
		api.getRelatedCloseCallBack(() -> closed[0]++);
		cancelButton(popup()).performClick();
		assertEquals(1, closed[0]);
		// The cancel button closes only the newest popup; the first one stays open.
		assertEquals(1, StaticParams.showing_WebRelatedView.size());
	}

	@Test
	public void aPosterIsShownInsteadOfThePage() throws Exception {
		LanveriaAPI api = ready("2002", "lanveria-poster-key");

		api.displayRelated();

		// The poster's drawable loads asynchronously, so the test waits for it.
		Sdk.waitFor(() -> findPoster((View) cancelButton(popup()).getParent()).getDrawable() != null);
		assertNull(shadowOf(popup().getHelpWebView()).getLastLoadedUrl());
		// In poster mode the web view is never loaded or attached.
		assertNull(popup().getHelpWebView().getParent());
	}

	@Test
	public void withoutRelatedDataTheHostIsTold() throws Exception {
		LanveriaAPI api = ready("2003", "lanveria-empty-key");

		api.displayRelated();

		// Without related data the host receives the error text and no popup opens.
		assertEquals("[related have't data]", told.toString());
		assertTrue(StaticParams.showing_WebRelatedView.isEmpty());
	}

	private static Button cancelButton(JumpRelatedView popup) {
		// The cancel button is the first Button in the dialog's window.
		return Sdk.first(popup.dialog.getWindow().getDecorView(), Button.class);
	}

	private static ImageView findPoster(View root) {
		return Sdk.first(root, ImageView.class);
	}
}
