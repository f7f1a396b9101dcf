/*
 * Starts the example activity under Robolectric, idles the main looper until rows appear or
 * item_is_null is set, then prints each visible non-empty TextView under the top window's decor
 * view.
 */
package com.lanveria.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.manager.BigViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the example host under Robolectric against a running stub (see README) and prints what
 * the activity centre shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExampleRun {

	@Test
	public void run() throws Exception {
		assertNotNull("give the stub's address: -Dlanveria.url=http://127.0.0.1:PORT", System.getProperty("lanveria.url"));
		Robolectric.buildActivity(ExampleActivity.class).setup();
		// At most 500 rounds of idling queued main-looper work plus a 20 ms sleep, about ten
		// seconds of sleeping in all.
		for (int i = 0; i < 500 && !rowsShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Still null after polling means nothing opened, so the run ends without printing any
		// views.
		if (BigViewManager.getInstance().getTop() == null) {
			System.out.println("the activity centre did not open");
			return;
		}
		System.out.println("the activity centre shows:");
		print(BigViewManager.getInstance().getTop().getWindow().getDecorView());
	}

	private static boolean rowsShown() {
		// Ready once the flag is set or dataView is a ViewGroup holding at least one child.
		return StaticParams.item_is_null
				|| StaticParams.dataView instanceof ViewGroup && ((ViewGroup) StaticParams.dataView).getChildCount() > 0;
	}

	private static void print(View view) {
		// isShown also rejects views hidden by an ancestor; the recursion below is depth-first in
		// child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
