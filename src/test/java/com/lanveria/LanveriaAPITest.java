package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.lanveria.data.LanveriaAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanveriaAPITest {

	@Test
	public void finishRefusesAMissingRequiredField() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(activity).getLanveriaData(activity);
		data.setAppid("1");
		data.setSecret_key("key");
		data.setUrl("http://127.0.0.1:1");
		data.setMid("1");
		data.setApi("2");
		data.setVersion("3");
		data.setSitemid("4");
		data.setUsertype("5");
		try {
			data.finish();
			fail("finish() accepted settings without channeID");
		} catch (Exception e) {
			assertEquals("channeID不能为空", e.getMessage());
		}
	}
}
