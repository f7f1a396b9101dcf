package com.lanveria.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.callback.GetRelatedShowCallBack;

/**
 * The example host: an app's Activity that sets up the SDK and opens the activity centre. The
 * backend's address comes from the setting lanveria.url (the stub's, see README).
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanveriaAPI api = LanveriaAPI.getInstance(this);
		LanveriaAPI.LanveriaData data = api.getLanveriaData(this);
		data.setAppid(System.getProperty("lanveria.appid", "2001"));
		data.setSecret_key(System.getProperty("lanveria.key", "lanveria-demo-key"));
		data.setUrl(System.getProperty("lanveria.url"));
		data.setMid("1");
		data.setApi("2");
		data.setVersion("3");
		data.setSitemid("4");
		data.setChanneID("5");
		data.setUsertype("6");
		data.set_lua_class(ExampleHost.class.getName());
		data.set_lua_method("onSdkCall");
		data.set_current_lua_type("example");
		api.getCloseCallBack(() -> System.out.println("host told: the activity centre closed"));
		api.getRelatedFinishCallBack(() -> System.out.println("host told: the related popup's data is ready"));
		api.getRelatedShowCallBack(new GetRelatedShowCallBack() {
			@Override
			public void showSuccessed() {
				System.out.println("host told: the related popup shows");
			}

			@Override
			public void showFailed(String errorInfo) {
				System.out.println("host told: the related popup failed: " + errorInfo);
			}
		});
		try {
			data.finish();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		api.display(this);
	}

	/** The class named by set_lua_class: the SDK calls it by reflection. */
	public static class ExampleHost {
		public void onSdkCall(String type, String json) {
			System.out.println("host told (" + type + "): " + json);
		}
	}
}
