/*
 * Robolectric tests of the SDK's settings and caches. Each test drives LanveriaAPI and its
 * LanveriaData against the stub backend that Stub starts, then reads the outcome from the shared
 * StaticParams fields, FileCache, the image pool, the log, or the stub's request log. Most tests
 * first set up the SDK through the Sdk helpers, either ready or activity plus configure. They then
 * change one setting and use Sdk.waitFor to wait for background work before asserting. Stub.forget
 * empties the request log, so a later awaitAnswer matches only requests made after it.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.LanveriaViewDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

/** The caches and the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void clearCacheEmptiesTheFileCacheAndRefetchesTheCentre() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		api.display(activity);
		String icon = Stub.url() + "/sdkimg/act101.png";
		// The icon must be in the file cache before clearCache runs, so that the null at the end
		// proves clearCache removed it rather than that it was never fetched.
		Sdk.waitFor(() -> FileCache.getInstance().getFile(icon) != null);
		// Forgetting here means the two awaitAnswer calls below can only match requests sent after
		// clearCache, that is, the refetch.
		Stub.forget();

		api.clearCache();

		assertNull(FileCache.getInstance().getFile(icon));
		// awaitAnswer polls the stub's log up to 500 times, 20 ms apart, which is about 10
		// seconds, and fails the test if no line matches.
		Stub.awaitAnswer("p=sdkcenter", 200);
		Stub.awaitAnswer("/ns/sdkcenter/activityCenter/center.json", 200);
	}

	@Test
	public void anImageThatCannotBeHadOrDecodedFailsAndIsNotCached() throws Exception {
		Sdk.ready(Stub.APP, Stub.KEY);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image decodes to null
		int closedPort;
		// A ServerSocket on port 0 takes a free port from the system, and the try block closes it
		// again, leaving a port that nothing listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Two ways to fail: a page the stub serves that is not an image, and a connection the
		// closed port refuses.
		for (String url : new String[] {Stub.url() + "/web/activity.html", "http://127.0.0.1:" + closedPort + "/sdkimg/a.png"}) {
			List<String> told = new ArrayList<String>();
			new AsyncImageLoader().loadDrawable(url, true, new AsyncImageLoader.LoadImageCallback() {
				@Override
				public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
					told.add("loaded");
				}

				@Override
				public void imageLoadedFailed() {
					told.add("failed");
				}
			});
			Sdk.waitFor(() -> !told.isEmpty());
			// The URL is the assertion message, so a failure names its input; "[failed]" means
			// exactly one callback came, and it was the failure.
			assertEquals(url, "[failed]", told.toString());
			// Neither the file cache nor the image pool may keep anything under a URL that failed.
			assertNull(FileCache.getInstance().getFile(url));
			assertNull(ImagePoolFactory.getInstance().getView(url));
		}

		// a cached file that does not decode
		File empty = File.createTempFile("image", ".png");
		// A synchronized list, because the callback adds to it while waitFor reads it.
		List<String> read = Collections.synchronizedList(new ArrayList<String>());
		// The temp file is created empty, zero bytes, so reading it as an image must end in
		// imageLoadedFailed.
		FileCache.getInstance().readFile(empty, new FileCache.ImageCallback() {
			@Override
			public void imageLoadedSuccess(Drawable drawable) {
				read.add("loaded");
			}

			@Override
			public void imageLoadedFailed() {
				read.add("failed");
			}
		});
		Sdk.waitFor(() -> !read.isEmpty());
		assertEquals("[failed]", read.toString());
	}

	@Test
	public void theLanguageAndTheColourSettingsShapeTheNoItemText() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		// App 2003 with this key gives a centre with no items, which the wait below checks through
		// item_is_null.
		LanveriaAPI.LanveriaData data = Sdk.configure(activity, "2003", "lanveria-empty-key");
		// The English text asserted below is what language 4 yields.
		data.set_language(4);
		// The colour is given as six hex digits with no alpha; it shows as opaque red, Color.RED,
		// as asserted below.
		api.set_center_noItem_textColor("FF0000");
		data.finish();
		// The test waits for the shared back button, which it takes as the sign that the setup
		// after finish has run.
		Sdk.waitFor(() -> StaticParams.back_button != null);

		api.display(activity);

		Sdk.waitFor(() -> StaticParams.item_is_null && Sdk.shows(StaticParams.no_list_data_text));
		TextView text = Sdk.find(Sdk.topPage(), StaticParams.no_list_data_text);
		assertEquals("New activities are coming soon...", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		// Changing the language rewrites the shared no_list_data_text at once, without showing the
		// centre again; language 0 gives the text asserted next.
		data.set_language(0);
		assertEquals("新活动即将开放,敬请期待", StaticParams.no_list_data_text);
	}

	@Test
	public void cutServiceSwitchesBetweenTheHostsUrlAndTheTestServer() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI.LanveriaData data = Sdk.configure(activity, Stub.APP, Stub.KEY);
		// Set to true first, so that the next assertion shows cut_service(1) clearing it.
		StaticParams.has_click_center = true;

		data.cut_service(1);
		assertTrue(StaticParams.huodong_data_url.startsWith("http://192.168.204.68/"));
		assertFalse(StaticParams.has_click_center);

		data.cut_service(0);
		// With 0, the data URL is built again from the stub's address and appid 2001, which is
		// Stub.APP.
		assertEquals(Stub.url() + "/?m=activities&p=sdkonline3&appid=2001&", StaticParams.huodong_data_url);
		assertEquals(Stub.url(), StaticParams.current_url);
	}

	@Test
	public void isDebugSwitchesTheLogOutput() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		LanveriaAPI.LanveriaData data = api.getLanveriaData(activity);

		data.isDebug(true);
		// Here the callback registration serves as a call that writes under the tag "LanveriaAPI"
		// when debug is on.
		api.getRelatedFinishCallBack(() -> { });
		assertFalse(ShadowLog.getLogsForTag("LanveriaAPI").isEmpty());

		data.isDebug(false);
		// The earlier logs are cleared, so the empty check below sees only what the second call
		// wrote.
		ShadowLog.reset();
		api.getRelatedFinishCallBack(() -> { });
		assertTrue(ShadowLog.getLogsForTag("LanveriaAPI").isEmpty());
	}

	@Test
	public void setCloseByOneClickDecidesWhetherATapOutsideClosesAPage() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);

		for (boolean closes : new boolean[] {false, true}) {
			api.set_close_by_oneClick(closes);
			api.displayAct("101");
			Sdk.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
			LanveriaViewDialog page = StaticParams.showing_WebDetailView.get(0).dialog;
			// An ACTION_OUTSIDE touch at 0,0 with zero times and meta state, as a tap outside the
			// dialog's window would arrive.
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
			// The page is still showing exactly when a tap outside is not set to close it.
			assertEquals(!closes, page.isShowing());
			// The page is closed before the next round opens a new one.
			api.dismiss();
		}
	}

	@Test
	public void setHashMapSendsTheLoginTokenAndTheStubStillAcceptsTheSignature() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI.LanveriaData data = Sdk.configure(activity, Stub.APP, Stub.KEY);
		HashMap<String, String> login = new HashMap<String, String>();
		// The token holds a space on purpose.
		login.put("token", "abc 123");
		data.setHashMap(login);

		data.finish();

		// In the request the stub logged, the token appears as abc123, with the space gone.
		Stub.awaitAnswer("\"token\":\"abc123\",", 200);
		// Three mapped activities show that the stub answered with its data, so the signature was
		// accepted with the token added.
		Sdk.waitFor(() -> StaticParams.actid_action_mapping.size() == 3);
	}
}
