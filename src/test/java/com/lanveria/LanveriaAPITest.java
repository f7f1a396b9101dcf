/*
 * Tests LanveriaData.finish(). finish() checks the required settings and then starts fetches
 * against the stub for the activity list, the related data and the centre addresses. The activity
 * list fills actid_action_mapping and its size is reported to the host class through Sdk.Host. The
 * three tests cover the normal path, a rejected key and a missing setting.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.constant.StaticParams;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanveriaAPITest {

	@Test
	public void finishFetchesTheListTheRelatedDataAndTheCentreAddresses() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		final boolean[] relatedFetched = {false};
		api.getRelatedFinishCallBack(() -> relatedFetched[0] = true);

		Sdk.configure(activity, Stub.APP, Stub.KEY).finish();

		// The fetches finish asynchronously, so the test waits until each one has left its mark.
		Sdk.waitFor(() -> relatedFetched[0] && StaticParams.actid_action_mapping.size() == 3
				&& StaticParams.Button_Address != null && !Sdk.Host.calls.isEmpty());
		assertEquals(new HashSet<String>(Arrays.asList("101", "102", "103")), StaticParams.actid_action_mapping.keySet());
		// The host gets a JSON message whose count matches the three activity ids.
		assertEquals("{\"target\":\"activityNumber\",\"count\":3}", Sdk.Host.calls.get(0));
		assertEquals(Stub.url() + "/", StaticParams.Center_Image_Address);
		// Both addresses are built by appending paths to the configured url.
		assertEquals(Stub.url() + "/ns/", StaticParams.Center_Image_Address_forJson);
		assertEquals(Stub.url() + "/ns/sdkcenter/", StaticParams.Button_Address);
	}

	@Test
	public void aWrongSecretKeyLeavesTheListEmpty() throws Exception {
		Activity activity = Sdk.activity();

		Sdk.configure(activity, Stub.APP, "not-the-key").finish();

		// The stub rejects both requests with 403; waiting for these answers lets the SDK handle
		// them before the checks run.
		Stub.awaitAnswer("p=sdkonline3", 403);
		Stub.awaitAnswer("p=actrelated", 403);
		Sdk.waitFor(() -> true);
		assertTrue(StaticParams.actid_action_mapping.isEmpty());
		assertTrue(Sdk.Host.calls.isEmpty());
	}

	@Test
	public void finishRefusesAMissingRequiredField() throws Exception {
		Activity activity = Sdk.activity();
		LanveriaAPI.LanveriaData data = Sdk.configure(activity, Stub.APP, Stub.KEY);
		// With channeID cleared, finish() throws before any fetch, and the message names the
		// missing field.
		data.setChanneID(null);
		try {
			data.finish();
			fail("finish() accepted settings without channeID");
		} catch (Exception e) {
			assertEquals("channeID不能为空", e.getMessage());
		}
	}
}
