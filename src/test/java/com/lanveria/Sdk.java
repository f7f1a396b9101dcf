package com.lanveria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.data.MainView;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.SmallViewManager;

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

	/**
	 * A new Activity, with the SDK's singletons, settings, pages and host callbacks from an earlier
	 * test of the same JVM dropped, and the stub's answers so far forgotten.
	 */
	public static Activity activity() throws Exception {
		// the dialogs of an earlier test belong to its windows: they are dropped, not dismissed
		for (Class<?> singleton : new Class<?>[] {LanveriaAPI.class, FileCache.class, ImagePoolFactory.class, BigViewManager.class,
				SmallViewManager.class}) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		for (Field field : LanveriaAPI.LanveriaData.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		Field lastClickTime = TimeUtil.class.getDeclaredField("lastClickTime");
		lastClickTime.setAccessible(true);
		lastClickTime.set(null, 0L);
		StaticParams.allCloseCallBack = null;
		StaticParams.relatedCloseCallBack = null;
		StaticParams.relatedDataCallBack = null;
		StaticParams.relatedShowCallBack = null;
		MainView.closeSDK();
		StaticParams.back_button = null;
		StaticParams.dataView = null;
		StaticParams.item_is_null = false;
		Host.calls.clear();
		Stub.forget();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A new Activity with the SDK set up for appid against the stub, once finish()'s fetches are
	 * done (the list, the back button and the centre layout it preloads).
	 */
	public static Activity ready(String appid, String secretKey) throws Exception {
		Activity activity = activity();
		configure(activity, appid, secretKey).finish();
		waitFor(() -> StaticParams.back_button != null && StaticParams.dataView != null
				&& (StaticParams.actid_action_mapping.size() > 0 || !"2001".equals(appid)));
		return activity;
	}

	/** The first view under root that is a TextView showing text, or null. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view under root, root included, of that type, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the page on top of the SDK's big-page stack shows text. */
	public static boolean shows(String text) {
		return BigViewManager.getInstance().getTop() != null && find(topPage(), text) != null;
	}

	/** The root view of the page on top of the SDK's big-page stack. */
	public static View topPage() {
		return BigViewManager.getInstance().getTop().getWindow().getDecorView();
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

	/** The back key on a shown dialog, once its window is laid out. */
	public static void pressBack(Dialog dialog) {
		shadowOf(Looper.getMainLooper()).idle();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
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
