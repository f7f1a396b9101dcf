/*
 * Tests JsonToView.createViewInternal, which turns a JSON widget tree into Android views. Each
 * view is stored in the given map under its id, and design sizes and positions are scaled to the
 * screen. The Config qualifier gives a 640x360 screen, so a 1280x720 design is halved. setAppid is
 * called on the SDK's data before each build. The second test covers widgets with missing fields
 * and entity classes used without a full build.
 */
package com.lanveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.entity.CheckBoxEntity;
import com.lanveria.model.entity.RatingBarEntity;
import com.lanveria.model.entity.ViewPagerEntity;
import com.lanveria.view.views.JsonToView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screen is 640x360 dp at mdpi, where one dp is one pixel, so every design value is halved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class JsonToViewTest {

	@Test
	public void buildsViewsPlacedAndSizedFromTheDesign() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// reads the 640x360 screen
		LanveriaAPI.getInstance(activity).getLanveriaData(activity).setAppid("1");
		JSONObject layout = new JSONObject("{'widget':'View','properties':{'id':0,"
				+ "'size':{'width':1280,'height':720},'backgroundColor':'#336699','subViews':["
				+ "{'widget':'TextView','properties':{'id':1,'text':'Hello','textColor':'#ffffff','textSize':32,"
				+ "'size':{'width':400,'height':60},'position':{'x':100,'y':40}}},"
				+ "{'widget':'Button','properties':{'id':2,'title':'Go','size':{'width':200,'height':80},"
				+ "'position':{'x':540,'y':600}}},"
				+ "{'widget':'ImageView','properties':{'id':3,'size':{'width':240,'height':148},"
				+ "'position':{'x':20,'y':20}}}]}}");
		HashMap<Integer, View> views = new HashMap<Integer, View>();

		View root = new JsonToView().createViewInternal(activity, layout, views, 0, false);

		assertTrue(root instanceof RelativeLayout);
		assertEquals(3, ((RelativeLayout) root).getChildCount());
		// The root's design width of 1280 becomes 640 px.
		assertEquals(640, root.getLayoutParams().width);
		TextView text = (TextView) views.get(1);
		assertEquals("Hello", text.getText().toString());
		// The design values 400x60 at (100,40) are halved to 200x30 at (50,20).
		assertPlaced(text, 200, 30, 50, 20);
		Button button = (Button) views.get(2);
		assertEquals("Go", button.getText().toString());
		// The design values 200x80 at (540,600) become 100x40 at (270,300).
		assertPlaced(button, 100, 40, 270, 300);
		// The design values 240x148 at (20,20) become 120x74 at (10,10).
		assertPlaced((ImageView) views.get(3), 120, 74, 10, 10);
	}

	@Test
	public void widgetsWithoutOptionalValuesOrWithAFaintBackgroundStillBuild() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LanveriaAPI.getInstance(activity).getLanveriaData(activity).setAppid("1");
		// CheckBox has its id outside properties, RatingBar has no properties at all, and none of
		// the children has a size or position.
		JSONObject layout = new JSONObject("{'widget':'View','properties':{'id':0,'size':{'width':1280,'height':720},"
				+ "'backgroundColor':'#336699','alpha':0.05,'subViews':["
				+ "{'widget':'CheckBox','id':1,'properties':{'text':'Remind me'}},"
				+ "{'widget':'ViewFlipper','properties':{'id':2,'textList':['a','b']}},"
				+ "{'widget':'RatingBar','id':3}]}}");

		View root = new JsonToView().createViewInternal(activity, layout, new HashMap<Integer, View>(), 0, false);

		// An alpha of 0.05 gives 0.05 × 255 = 12.75, which ends up as 0x0c (12) in the colour's
		// alpha byte, with the fraction dropped.
		assertEquals(0x0c336699, ((ColorDrawable) root.getBackground()).getColor());
		assertEquals("Remind me", Sdk.first(root, CheckBox.class).getText().toString());
		// The two entries of textList give the flipper two children.
		assertEquals(2, Sdk.first(root, ViewFlipper.class).getChildCount());
		// With no rating given, the bar stays at 0.
		assertEquals(0f, Sdk.first(root, RatingBar.class).getRating(), 0f);

		// an entity parsed before it has its view, and a rating bar given new data
		CheckBoxEntity checkBox = new CheckBoxEntity(activity);
		// The properties are parsed before any view exists; setProperties later applies them to
		// the CheckBox it is given.
		checkBox.parseProperties(new JSONObject("{'properties':{'text':'a','checked':true}}"), false);
		checkBox.setProperties(new CheckBox(activity));
		assertEquals("a", checkBox.mCheckBox.getText().toString());
		RatingBar bar = new RatingBar(activity);
		// The rating arrives as the string '2.5' and is parsed to 2.5f.
		new RatingBarEntity(activity).setRatingBar(bar, new JSONObject("{'properties':{'numStars':5,'rating':'2.5'}}"));
		assertEquals(2.5f, bar.getRating(), 0f);
		// a pager without images has no pages
		assertEquals(0, new ViewPagerEntity(activity).new ViewPagerAdapter(new JSONArray(), activity).getCount());
	}

	/**
	 * Checks the RelativeLayout params in pixels, after scaling.
	 */
	private static void assertPlaced(View view, int width, int height, int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(width, params.width);
		assertEquals(height, params.height);
		assertEquals(left, params.leftMargin);
		assertEquals(top, params.topMargin);
	}
}
