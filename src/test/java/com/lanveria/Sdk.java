package com.lanveria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanveria.data.LanveriaAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's side for the tests: an Activity with a fresh SDK, its settings pointed at the stub,
 * and a host class for set_lua_class that records what the SDK tells it.
 */
public final class Sdk {

	private Sdk() {
	}

	/** A new Activity, with the SDK's singleton and settings from an earlier test dropped. */
	public static Activity activity() throws Exception {
		Field instance = LanveriaAPI.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		for (Field field : LanveriaAPI.LanveriaData.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		Host.calls.clear();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Every required setting, the url being the stub's, and Host as the host class. */
	public static LanveriaAPI.LanveriaData configure(Activity activity, String appid, String secretKey) throws Exception {
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(activity).getLanveriaData(activity);
		data.setAppid(appid);
		data.setSecret_key(secretKey);
		data.setUrl(Stub.url());
		data.setMid("1");
		data.setApi("2");
		data.setVersion("3");
		data.setSitemid("4");
		data.setChanneID("5");
		data.setUsertype("6");
		data.set_lua_class(Host.class.getName());
		data.set_lua_method("call");
		data.set_current_lua_type("test");
		return data;
	}

	/** Runs the UI thread's work until condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The host class the SDK reaches by reflection (set_lua_class / set_lua_method). */
	public static class Host {
		public static final List<String> calls = new ArrayList<String>();

		public void call(String type, String json) {
			synchronized (calls) {
				calls.add(json);
			}
		}
	}
}
