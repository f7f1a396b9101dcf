/*
 * Robolectric tests of the SDK's web pages: a page opened with showWeb, activity pages from
 * displayAct, the related popup, the SDK back button and the proxy setting. Tests reach a page's
 * WebView through Robolectric shadows and feed it what the page would produce: console messages,
 * link loads, prompts and calls on its "client" object. They read the outcome from the shadow's
 * last loaded URL, the next started activity, the StaticParams lists of showing views,
 * Sdk.Host.calls, toasts and the host's callbacks. The helpers at the end open an activity page,
 * send a console message from the page's own site, answer a prompt, and place a receiver where
 * proxy changes reach it.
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
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanveria.client.Client;
import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;

/** Any web page, the page-to-SDK bridge, the back button, and the proxy. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Test
	public void showWebOpensAnyPageAndTheBackKeyClosesIt() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);

		LanveriaAPI.getInstance(activity).showWeb(Stub.url() + "/web/activity.html");

		// showWeb shows a LanveriaViewDialog; its content view's first child is the page's
		// WebView.
		LanveriaViewDialog dialog = (LanveriaViewDialog) ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Stub.url() + "/web/activity.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(shadowOf(page).getJavascriptInterface("client"));
		// the client object stays on the page's site: a link to another site opens outside
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Stub.url() + "/web/next.html");
		// A link on the same site loads in the same WebView.
		assertEquals(Stub.url() + "/web/next.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/");
		assertEquals(Stub.url() + "/web/next.html", shadowOf(page).getLastLoadedUrl());
		// The other site's address is handed to a started activity as the Intent's data.
		assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue("a prompt is answered", answered(shadowOf(page).getWebChromeClient(), page));
		Sdk.pressBack(dialog);
		assertFalse(dialog.isShowing());

		// An address with no scheme or host is not opened; a toast that quotes the input is shown
		// instead.
		LanveriaAPI.getInstance(activity).showWeb("activity.html");
		assertEquals("输入地址错误:activity.html", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anActivityPageDrivesTheSdkThroughItsConsoleAndItsClientObject() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		JumpWebView page = openActivityPage(LanveriaAPI.getInstance(activity), "101");
		WebView view = page.getHelpWebView();

		// A "loadurl" message makes the SDK call the named page function with the url value as its
		// argument, through a javascript: URL.
		console(view, "{\"clientSdk\":{\"type\":\"loadurl\",\"method\":\"onShare\",\"url\":\"ok\"}}");
		assertEquals("javascript:onShare('ok')", shadowOf(view).getLastLoadedUrl());

		console(view, "{\"clientSdk\":{\"type\":\"share\",\"act\":\"101\"}}");
		// A "share" message reaches the host: the last host call is the clientSdk object's JSON.
		assertEquals("{\"type\":\"share\",\"act\":\"101\"}", Sdk.Host.calls.get(Sdk.Host.calls.size() - 1));

		// another site reaches neither the bridge nor this view
		shadowOf(view).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
				"{\"clientSdk\":{\"type\":\"share\",\"act\":\"x\"}}", "http://other.example/a.js", 1, ConsoleMessage.MessageLevel.LOG));
		// A wait whose condition is true at once, used the same way as in console, before the last
		// host call is read again; it must still be the share from act 101.
		Sdk.waitFor(() -> true);
		assertEquals("{\"type\":\"share\",\"act\":\"101\"}", Sdk.Host.calls.get(Sdk.Host.calls.size() - 1));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/");
		// The foreign link leaves the last loaded URL at the earlier javascript: call.
		assertEquals("javascript:onShare('ok')", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue("a prompt is answered", answered(shadowOf(view).getWebChromeClient(), view));

		final Client client = (Client) shadowOf(view).getJavascriptInterface("client");
		// goTo runs on a thread of its own, as calls from a page's script reach a JavaScript
		// interface off the main thread; join makes sure the call has returned before the wait for
		// the toast.
		Thread javaScript = new Thread(() -> client.goTo("{\"type\":\"refresh\"}"));
		javaScript.start();
		javaScript.join();
		Sdk.waitFor(() -> StaticParams.refresh_webview_toast.equals(ShadowToast.getTextOfLatestToast()));

		console(view, "{\"clientSdk\":{\"type\":\"close\"}}");
		assertFalse(page.dialog.isShowing());
		// Closing from the page also leaves BigViewManager with no top view.
		assertNull(BigViewManager.getInstance().getTop());
	}

	@Test
	public void theRelatedPopupClosesFromItsPageAndTellsTheHost() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		// A one-element array, so the callback lambda can count how often the host is told of a
		// close.
		final int[] closed = {0};
		api.getRelatedCloseCallBack(() -> closed[0]++);
		// The popup can only be shown once its data has arrived.
		Sdk.waitFor(() -> StaticParams.has_related_data);
		api.displayRelated();
		JumpRelatedView popup = StaticParams.showing_WebRelatedView.get(0);

		console(popup.getHelpWebView(), "{\"clientSdk\":{\"type\":\"close\"}}");

		assertFalse(popup.dialog.isShowing());
		assertEquals(1, closed[0]);

		// a client link closes it too, with another parameter before the jump
		api.displayRelated();
		// The popup opened again is at index 0 of the showing list.
		WebView page = StaticParams.showing_WebRelatedView.get(0).getHelpWebView();
		// A link in the lanveria-Client-api: scheme is handled by the SDK (true) and closes the
		// popup, so the count becomes 2.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lanveria-Client-api:?from=popup&jump=room"));
		Sdk.waitFor(() -> true);
		assertEquals(2, closed[0]);
	}

	@Test
	public void theSdkBackButtonShowsOnEveryActivityPageAndClosesIt() throws Exception {
		Activity activity = Sdk.ready(Stub.APP, Stub.KEY);
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		api.set_huodong_isSDK_back(true);

		for (String actId : new String[] {"101", "102"}) {
			JumpWebView page = openActivityPage(api, actId);
			// The single shared back button is moved into each page's rela in turn.
			assertSame(page.rela, StaticParams.back_button.getParent());
			StaticParams.back_button.performClick();
			assertFalse(page.dialog.isShowing());
			assertTrue(StaticParams.showing_WebDetailView.isEmpty());
		}
	}

	@Test
	public void setProxySendsTheRequestsAndTheWebViewsThroughItUntilTurnedOff() throws Exception {
		Activity activity = Sdk.activity();
		ProxyChangeListener webViewProxy = new ProxyChangeListener();
		// Must run before configure, so that the proxy change set below is delivered to this
		// receiver.
		registerWithTheApplication(webViewProxy);
		LanveriaAPI.LanveriaData data = Sdk.configure(activity, Stub.APP, Stub.KEY);
		int port = Integer.parseInt(Stub.url().substring(Stub.url().lastIndexOf(':') + 1));
		data.setProxy("127.0.0.1", port, Application.class.getName());
		Stub.forget();

		data.finish();
		// The logged request line holds the full URL, the form a client sends to a proxy, so this
		// shows the request went through the proxy.
		Stub.awaitAnswer("GET " + Stub.url() + "/?m=activities&p=sdkonline3", 200);
		Stub.awaitAnswer("GET " + Stub.url() + "/?m=activities&p=actrelated", 200);
		openActivityPage(LanveriaAPI.getInstance(activity), "101");
		// The receiver got exactly one proxy, host:port; replaceAll strips the list's brackets.
		assertEquals("127.0.0.1:" + port, webViewProxy.proxies.toString().replaceAll("[\\[\\]]", ""));

		// An empty host and port 0 turn the proxy off.
		data.setProxy("", 0, Application.class.getName());
		LanveriaAPI.getInstance(activity).dismiss();
		Stub.forget();
		openActivityPage(LanveriaAPI.getInstance(activity), "102");
		// With the proxy off, the request line holds only the path, as in a direct request.
		Stub.awaitAnswer("GET /?m=activities&p=sdkonline3", 200);
		// Turning the proxy off added no further entry to the receiver.
		assertEquals(1, webViewProxy.proxies.size());
	}

	private static JumpWebView openActivityPage(LanveriaAPI api, String actId) throws Exception {
		api.displayAct(actId);
		// Returns the first showing detail page; callers close earlier pages first, so this is the
		// page just opened.
		Sdk.waitFor(() -> !StaticParams.showing_WebDetailView.isEmpty());
		return StaticParams.showing_WebDetailView.get(0);
	}

	private static void console(WebView view, String message) throws Exception {
		// The message's source is the stub's activity page, so the SDK treats it as coming from
		// the page's own site.
		shadowOf(view).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage(message, Stub.url() + "/web/activity.html", 1, ConsoleMessage.MessageLevel.LOG));
		Sdk.waitFor(() -> true);
	}

	/** Whether a prompt() of the page gets its answer, so that the page's script goes on. */
	static boolean answered(WebChromeClient client, WebView view) {
		// The prompt has an empty URL, the message "name?" and an empty default; a cancelled
		// result counts as answered, since either way prompt() returns and the script goes on.
		JsPromptResult result = ShadowJsPromptResult.newInstance();
		client.onJsPrompt(view, "", "name?", "", result);
		return shadowOf(result).wasCancelled();
	}

	/** Puts receiver where the system WebView's proxy listener sits: in the application's LoadedApk. */
	@SuppressWarnings("unchecked")
	private static void registerWithTheApplication(BroadcastReceiver receiver) throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// mLoadedApk is read reflectively from the Robolectric application.
		Object loadedApk = Application.class.getField("mLoadedApk").get(application);
		Field receiversField = loadedApk.getClass().getDeclaredField("mReceivers");
		receiversField.setAccessible(true);
		// mReceivers maps each Context to the receivers registered under it.
		ArrayMap<Context, ArrayMap<BroadcastReceiver, Object>> receivers =
				(ArrayMap<Context, ArrayMap<BroadcastReceiver, Object>>) receiversField.get(loadedApk);
		ArrayMap<BroadcastReceiver, Object> ofApplication = new ArrayMap<BroadcastReceiver, Object>();
		ofApplication.put(receiver, null);
		// The application's entry is replaced with a map that holds only this receiver.
		receivers.put(application, ofApplication);
	}

	/** Records the proxies handed to it, as the system WebView's listener would apply them. */
	public static class ProxyChangeListener extends BroadcastReceiver {
		final List<String> proxies = new ArrayList<String>();

		@Override
		public void onReceive(Context context, Intent intent) {
			// The proxy comes from the broadcast's EXTRA_PROXY_INFO extra and is recorded as
			// host:port.
			ProxyInfo proxy = intent.getParcelableExtra(Proxy.EXTRA_PROXY_INFO);
			proxies.add(proxy.getHost() + ":" + proxy.getPort());
		}
	}
}
