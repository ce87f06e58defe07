/*
 * Exercises the anonymous personal-assistant flow under Robolectric. From StartActivity a test
 * reaches the building search, waits for the city spinner and type grid to load from the stub
 * server, and opens a building's home fragment. From there it drives the menus, the news pager,
 * the map and the hazard form. List contents are compared by names read reflectively from the
 * adapter items, so one helper serves buildings, news and menus. The hazard test ends by logging
 * in as the maintenance user to find the submitted report. Some tests stop the server and assign a
 * new proxy to server partway through.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.activity.StartActivity;
import com.jc.intelligentfire.fragment.CkyhDetailFragment;
import com.jc.intelligentfire.fragment.GrpsFragment;
import com.jc.intelligentfire.fragment.JobDescriptionFragment;
import com.jc.intelligentfire.fragment.JzssPAFragment;
import com.jc.intelligentfire.fragment.JzwzFragment;
import com.jc.intelligentfire.fragment.LoginPAFragment;
import com.jc.intelligentfire.fragment.MainPAFragment;
import com.jc.intelligentfire.fragment.NewsDetailFragment;
import com.jc.intelligentfire.fragment.NewsImgShowlFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The personal assistant (no login): building search, the building home, its menus, map and hazard report. */
public class PersonalAssistantTest extends AppTest {

	/** The buildings of 青岛, the first city, that a search with no name and no type finds. */
	private static final String[] QINGDAO = { "海景花园大厦", "青岛国际金融中心", "海滨实验学校", "滨海人民医院" };

	@Test
	public void searchFromTheStartScreenFiltersByNameAndTypeAndKeepsTheHistory() {
		MainActivity main = search();
		Spinner city = main.findViewById(R.id.city_sp);
		GridView types = main.findViewById(R.id.building_type_gv);
		ListView result = main.findViewById(R.id.search_lv);
		View resultPanel = main.findViewById(R.id.search_result_ll);
		// The cities and building types arrive in the server's order.
		assertEquals(Arrays.asList("青岛", "济南", "烟台"), items(city));
		assertEquals(Arrays.asList("住宅", "商业综合体", "办公楼", "学校", "医院"), items(types));

		((EditText) main.findViewById(R.id.build_et)).setText("海");
		// The name matches anywhere in the building's name, not only at its start.
		waitForItems(result, "海景花园大厦", "海滨实验学校", "滨海人民医院");
		assertEquals(View.VISIBLE, resultPanel.getVisibility());
		// clearing the name searches too: its answer comes before the next search is sent
		((EditText) main.findViewById(R.id.build_et)).setText("");
		// The panel hides at once when the name is cleared, yet the list still fills with every
		// building of the first city.
		assertEquals(View.GONE, resultPanel.getVisibility());
		waitForItems(result, QINGDAO);

		// Tapping a type filters by it and marks the cell activated.
		types.performItemClick(types.getChildAt(3), 3, 3);
		waitForItems(result, "海滨实验学校");
		assertTrue(types.getChildAt(3).isActivated());
		// A second tap on the same type turns it off and leaves no checked position in the grid.
		types.performItemClick(types.getChildAt(3), 3, 3);
		assertEquals(View.GONE, resultPanel.getVisibility());
		assertFalse(types.getChildAt(3).isActivated());
		assertEquals(AdapterView.INVALID_POSITION, types.getCheckedItemPosition());
		// a type turned off with a name typed leaves the name's results
		((EditText) main.findViewById(R.id.build_et)).setText("花园");
		waitForItems(result, "海景花园大厦");
		// A type combined with a name that no building of that type holds gives an empty result;
		// turning the type off brings back the name's matches.
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitForItems(result);
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitForItems(result, "海景花园大厦");
		((EditText) main.findViewById(R.id.build_et)).setText("");
		waitForItems(result, QINGDAO);

		// Changing the city and choosing a type searches that city's buildings.
		city.setSelection(1);
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitForItems(result, "泉城广场商厦");
		open(main, result, 0, "泉城广场商厦");
		// Going back rebuilds the search page, so its views are looked up again before use.
		city = main.findViewById(R.id.city_sp);
		city.setSelection(0);
		types = main.findViewById(R.id.building_type_gv);
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitForItems(result = main.findViewById(R.id.search_lv), "青岛国际金融中心");
		open(main, result, 0, "青岛国际金融中心");
		ListView history = main.findViewById(R.id.listview);
		// The history lists the most recently opened building first.
		assertEquals(Arrays.asList("青岛国际金融中心", "泉城广场商厦"), items(history));
		// Opening a building from the history moves it to the front.
		open(main, history, 1, "泉城广场商厦");
		assertEquals(Arrays.asList("泉城广场商厦", "青岛国际金融中心"), items(main.findViewById(R.id.listview)));
	}

	@Test
	public void searchFromTheLoginScreenFiltersTheCityByName() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// This path goes through the login screen's assistant button, which shows the login
		// variant of the search.
		start.findViewById(R.id.login_btn1).performClick();
		Screen.settle(50);
		start.findViewById(R.id.pa_btn).performClick();
		MainActivity main = Screen.next();
		assertTrue(Screen.shown(main) instanceof LoginPAFragment);
		Spinner city = main.findViewById(R.id.city_sp);
		ListView result = main.findViewById(R.id.search_lv);
		Screen.waitFor("cities", () -> city.getCount() == 3);
		((EditText) main.findViewById(R.id.build_et)).setText("中心");
		waitForItems(result, "青岛国际金融中心");
		// Switching the city reruns the search with the same name, which matches nothing in the
		// second city.
		city.setSelection(1);
		waitForItems(result);
		((EditText) main.findViewById(R.id.build_et)).setText("商厦");
		waitForItems(result, "泉城广场商厦");
		open(main, result, 0, "泉城广场商厦");
		ListView history = main.findViewById(R.id.listview);
		assertEquals(Arrays.asList("泉城广场商厦"), items(history));
		// A tap on a history entry opens that building's home, whose name becomes the title.
		history.performItemClick(null, 0, 0);
		Screen.settle(100);
		assertEquals("泉城广场商厦", main.getActionBar().getTitle());
	}

	@Test
	public void buildingHomeShowsTheBuildingTheTurningNewsAndTheMenus() {
		MainActivity main = home("海景");
		assertEquals("青岛市市南区香港中路8号", ((TextView) main.findViewById(R.id.place_tv)).getText().toString());
		RadioGroup dots = main.findViewById(R.id.dots_rg);
		ViewPager pager = main.findViewById(R.id.viewpager);
		// the ggxx news, newest first
		List<String> titles = Arrays.asList("高层建筑逃生指南", "冬季用电防火提示", "119消防宣传月活动启动");
		// One dot is added for each news item in the pager.
		Screen.waitFor("news", () -> dots.getChildCount() == 3);
		assertEquals(3, pager.getAdapter().getCount());
		int page = pager.getCurrentItem();
		assertShowsPage(main, titles, page);
		// The pager turns by itself, and the dot and title must follow the new page.
		Screen.waitFor("the next page", () -> pager.getCurrentItem() != page);
		assertShowsPage(main, titles, pager.getCurrentItem());

		GridView menus = main.findViewById(R.id.menu_gv);
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.personal_assistance_array)), items(menus));
		// The options menu's item with id 0 opens the job description.
		shadowOf(main).getOptionsMenu().performIdentifierAction(0, 0);
		Screen.settle(300);
		assertTrue(Screen.shown(main) instanceof JobDescriptionFragment);
		assertTrue(Screen.texts(main.getWindow().getDecorView()).contains("消防安全职责说明"));

		// back home: the pager keeps its page, the dot and title follow it
		main.onBackPressed();
		// Returning home rebuilds the fragment, so the views are looked up again; the dot and
		// title must match the page the pager keeps.
		Screen.waitFor("news again", () -> ((RadioGroup) main.findViewById(R.id.dots_rg)).getChildCount() == 3);
		assertShowsPage(main, titles, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void imageNewsPageRefreshAndOpenTheViewerThatLoadsAhead() throws Exception {
		MainActivity main = home("海景");
		menu(main, 0, "逃生通道");
		ListView tstd = main.findViewById(R.id.xListView);
		// The escape routes list only the chosen building's entries.
		Screen.waitFor("the building's escape routes", () -> items(tstd).equals(Arrays.asList("海景花园大厦疏散通道", "商场疏散通道示意")));
		main.onBackPressed();
		Screen.settle(100);

		menu(main, 3, "附近救助设备");
		ListView list = main.findViewById(R.id.xListView);
		// Pages hold ten items, and the second page brings the last two.
		Screen.waitFor("page 1", () -> items(list).size() == 10);
		assertEquals("应急照明配电箱", items(list).get(0));
		main.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("page 2", () -> items(list).size() == 12);
		Screen.pull(list);
		Screen.waitFor("refreshed", () -> items(list).size() == 10);

		// Position 0 is the list header, so position 2 is the second item, and the viewer opens on
		// its page 1.
		list.performItemClick(null, 2, 2);
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof NewsImgShowlFragment);
		ViewPager pager = main.findViewById(R.id.viewpager);
		TextView title = main.findViewById(R.id.content_tv);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("防毒面具存放点", title.getText().toString());
		// Moving near the end of the ten loaded pages makes the viewer load the next page, growing
		// it to twelve.
		pager.setCurrentItem(8);
		Screen.waitFor("the next page in the viewer", () -> pager.getAdapter().getCount() == 12);
		assertEquals("室外消火栓二号", title.getText().toString());

		// the server cannot be reached: the list shows its cached first page
		main.onBackPressed();
		Screen.settle(100);
		main.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("page 2", () -> items(list).size() == 12);
		server.stop();
		Screen.pull(list);
		// With the server unreachable, a pull still falls back to the cached first page and shows
		// the network error toast.
		Screen.waitFor("the cached page", () -> items(list).size() == 10);
		assertEquals(main.getString(R.string.net_error_check_network), Screen.toast());
		// a failed load-more asks for the same page again once the server answers
		main.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("the failed page 2", () -> !progressShowing());
		// The new proxy replaces server before the same page is asked for again.
		server = StubServer.startAsProxy();
		main.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("page 2 after all", () -> items(list).size() == 12);

		// the system makes the activity again while the viewer is shown: it opens on its main page
		list.performItemClick(null, 2, 2);
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof NewsImgShowlFragment);
		// After the activity is made again, the viewer is not restored; the search page shows
		// instead.
		MainActivity again = Screen.recreate();
		assertTrue(Screen.shown(again) instanceof JzssPAFragment);
	}

	@Test
	public void newsOpenTheirPageAndDrillsAreTheBuildings() {
		MainActivity main = home("海景");
		menu(main, 1, "自我保护");
		ListView news = main.findViewById(R.id.xListView);
		Screen.waitFor("news", () -> items(news).equals(Arrays.asList("外出时的自我保护", "家庭消防安全自查")));
		// Position 0 is the header, so position 1 opens the first news item.
		news.performItemClick(null, 1, 1);
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof NewsDetailFragment);
		// The detail page loads the news item's page into the WebView.
		assertEquals("http://203.0.113.1:8080/news/news/17.html", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		main.onBackPressed();
		Screen.settle(100);
		// Two backs leave the detail and then the news list, returning to the building home.
		main.onBackPressed();
		Screen.settle(100);

		menu(main, 4, "消防演练观摩");
		ListView drills = main.findViewById(R.id.xListView);
		Screen.waitFor("the building's drills", () -> items(drills).equals(Arrays.asList("2025年春季消防疏散演练")));
	}

	@Test
	public void buildingMapShowsTheMarkerAndItsInfoWindow() {
		MainActivity main = home("海景");
		main.findViewById(R.id.palce_ll).performClick();
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof JzwzFragment);
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		// The map shows one overlay, the building's marker, and is centred on it.
		assertEquals(1, map.getOverlays().size());
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals(36.0662, marker.getPosition().latitude, 1e-9);
		assertEquals(120.3835, marker.getPosition().longitude, 1e-9);
		assertEquals(36.0662, map.getMapStatus().target.latitude, 1e-9);
		map.performMarkerClick(marker);
		// The info window opens in the background after the marker click, so the test polls for
		// it.
		Screen.waitFor("the info window", () -> map.getInfoWindow() != null);
		View window = map.getInfoWindow().getBitmapDescriptor().getView();
		assertEquals(Arrays.asList("青岛市市南区香港中路8号"), Screen.texts(window));
		assertTrue(((ImageView) window.findViewById(R.id.building_pic_iv)).getDrawable() instanceof BitmapDrawable);
		// A click on the map closes the info window.
		map.performMapClick(marker.getPosition());
		assertEquals(null, map.getInfoWindow());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hazardReportNeedsAPictureAndContentAndShowsOnTheMaintenanceSide() throws Exception {
		MainActivity main = home("海景");
		menu(main, 2, "个人拍摄");
		GrpsFragment form = (GrpsFragment) Screen.shown(main);
		assertEquals("青岛市市南区香港中路8号", ((TextView) main.findViewById(R.id.building_tv)).getText().toString());
		EditText content = main.findViewById(R.id.content_et);
		ImageView picture = main.findViewById(R.id.picture_iv);
		// The server's hazard count is taken before sending, so the new report's index can be
		// found later.
		int hazards = server.list("hazards").size();
		// a cancelled camera leaves no picture to send
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A media provider is registered so the app's scan of the camera file resolves to a uri.
		ShadowContentResolver.registerProviderInternal("media", mediaProvider(main));
		ShadowActivity.IntentForResult shot = choose(main, picture, 0);
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		main.findViewById(R.id.send_btn).performClick();
		// With no picture chosen, sending stops at the toast before the content is checked.
		assertEquals("请拍摄或选择图片！", Screen.toast());

		// from the album: a file of the device
		File album = photo(new File(main.getCacheDir(), "album.jpg"), 600, Color.BLUE);
		ShadowActivity.IntentForResult pick = choose(main, picture, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		Screen.waitFor("the album picture", () -> color(picture) == Color.BLUE);

		// from the camera: it writes the file the app names
		shot = choose(main, picture, 0);
		// The camera's result is written as a red 960 by 480 file at the path the app asked for.
		photo(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 480, Color.RED);
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Screen.waitFor("the camera picture", () -> color(picture) == Color.RED);

		main.findViewById(R.id.send_btn).performClick();
		Screen.settle(200);
		// A picture without content marks the field with an error and sends nothing.
		assertEquals("不能为空！", String.valueOf(content.getError()));
		assertEquals(hazards, server.list("hazards").size());
		content.setText("三楼走廊灭火器过期");
		((EditText) main.findViewById(R.id.name_tv)).setText("张三");
		((EditText) main.findViewById(R.id.phone_num_tv)).setText("13900000000");
		((EditText) main.findViewById(R.id.no_tv)).setText("B2001");
		main.findViewById(R.id.send_btn).performClick();
		Screen.waitFor("the report sent", () -> Screen.shown(main) instanceof MainPAFragment);
		assertEquals("上报成功", Screen.toast());
		// The new report sits at the index equal to the old size.
		JsonObject report = server.list("hazards").get(hazards).getAsJsonObject();
		assertEquals("63", report.get("buildingid").getAsString());
		assertEquals("三楼走廊灭火器过期", report.get("neirong").getAsString());
		assertEquals("B2001", report.get("no").getAsString());
		String image = report.getAsJsonArray("images").get(0).getAsString();
		Bitmap sent = download(image);
		// the camera's 960 x 480 picture, made smaller
		assertEquals(480, sent.getWidth());
		assertEquals(240, sent.getHeight());
		// A successful send removes the form fragment and returns to the building home.
		assertFalse(form.isAdded());

		MainActivity wb = Screen.login(R.id.login_btn2, "wb1", "123456");
		((GridView) wb.findViewById(R.id.menu_gv)).performItemClick(null, 0, 0);
		Screen.settle(100);
		ListView list = wb.findViewById(R.id.xListView);
		// The maintenance list shows the newest hazard first.
		Screen.waitFor("the report in 查看隐患", () -> items(list).size() > 0 && items(list).get(0).equals("三楼走廊灭火器过期"));
		list.performItemClick(null, 1, 1);
		Screen.settle(100);
		assertTrue(Screen.shown(wb) instanceof CkyhDetailFragment);
		List<String> texts = Screen.texts(Screen.shown(wb).getView());
		assertTrue(texts.containsAll(Arrays.asList("张三", "13900000000", "B2001", "三楼走廊灭火器过期")));
		ImageView shown = Screen.shown(wb).getView().findViewById(R.id.image);
		// The picture loads in the background; its 2:1 shape matches the camera's shot.
		Screen.waitFor("the report's picture", () -> bitmap(shown) != null && bitmap(shown).getWidth() == 2 * bitmap(shown).getHeight());
	}

	// ---- helpers ----

	/** The start screen's 个人助手 link: the building search with its cities and types loaded. */
	private MainActivity search() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.fire_pa_tv).performClick();
		MainActivity main = Screen.next();
		assertTrue(Screen.shown(main) instanceof JzssPAFragment);
		Spinner city = main.findViewById(R.id.city_sp);
		GridView types = main.findViewById(R.id.building_type_gv);
		// The search is usable only once three cities and five types have loaded.
		Screen.waitFor("cities and types", () -> city.getCount() == 3 && types.getCount() == 5);
		return main;
	}

	/** The home of the first building whose name holds the text. */
	private MainActivity home(String name) {
		MainActivity main = search();
		((EditText) main.findViewById(R.id.build_et)).setText(name);
		ListView result = main.findViewById(R.id.search_lv);
		Screen.waitFor("buildings", () -> result.getCount() > 0);
		// The search list has no header, so position 0 is the first building found.
		result.performItemClick(null, 0, 0);
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof MainPAFragment);
		return main;
	}

	/** Taps the building at the position, checks its home opened and goes back. */
	private void open(MainActivity main, ListView list, int position, String name) {
		list.performItemClick(null, position, position);
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof MainPAFragment);
		assertEquals(name, main.getActionBar().getTitle());
		assertEquals(name, ((TextView) main.findViewById(R.id.place_name_tv)).getText().toString());
		// Going back with a settle lets the search page rebuild before the next lookup.
		main.onBackPressed();
		Screen.settle(300);
	}

	private void menu(MainActivity main, int position, String title) {
		((GridView) main.findViewById(R.id.menu_gv)).performItemClick(null, position, position);
		Screen.settle(100);
		assertEquals(title, main.getActionBar().getTitle());
	}

	private static void assertShowsPage(MainActivity main, List<String> titles, int page) {
		RadioGroup dots = main.findViewById(R.id.dots_rg);
		// The index of the checked dot must equal the pager's page.
		assertEquals(page, dots.indexOfChild(dots.findViewById(dots.getCheckedRadioButtonId())));
		assertEquals(titles.get(page), ((TextView) main.findViewById(R.id.news_title_tv)).getText().toString());
	}

	private static void waitForItems(AdapterView<?> list, String... names) {
		// The names must match exactly and in order; an empty list of names waits for an empty
		// result.
		Screen.waitFor(Arrays.toString(names), () -> items(list).equals(Arrays.asList(names)));
	}

	/** The names of the list's items (buildings, news, menus ...), without header and footer. */
	private static List<String> items(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer positions carry no item and are skipped.
			if (item != null) {
				names.add(name(item));
			}
		}
		return names;
	}

	private static String name(Object item) {
		// The getters are tried in order, and the first one the class has gives the name. A getter
		// that is missing or that throws falls through to the next one, and then to toString.
		for (String getter : new String[] { "getBuildingname", "getTitle", "getMenuname", "getName" }) {
			try {
				return String.valueOf(item.getClass().getMethod(getter).invoke(item));
			} catch (ReflectiveOperationException e) {
				// not this kind of item
			}
		}
		return item.toString();
	}

	/** Taps the picture and picks 拍照 (0) or 从相册获取 (1); returns the activity asked for. */
	private static ShadowActivity.IntentForResult choose(MainActivity main, ImageView picture, int which) {
		picture.performClick();
		ListView ways = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ways.performItemClick(null, which, which);
		ShadowActivity.IntentForResult started;
		// Starts with a negative request code expect no result and are skipped until the one for a
		// result is found.
		do {
			started = shadowOf(main).getNextStartedActivityForResult();
		} while (started.requestCode < 0);
		return started;
	}

	private static File photo(File file, int height, int color) throws Exception {
		// Every photo is 960 wide, so the height alone sets the shape; a height of 480 gives 2:1.
		Bitmap bitmap = Bitmap.createBitmap(960, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Bitmap bitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The colour in the middle of the image view's bitmap, or 0. */
	private static int color(ImageView view) {
		Bitmap bitmap = bitmap(view);
		// The fallback 0 is transparent black, so it never equals the blue or red the tests wait
		// for.
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private Bitmap download(String url) throws Exception {
		// The first host and port in the image url is replaced by the local stub's port, so the
		// download reaches the running server.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("//[^/]+/", "//127.0.0.1:" + server.getPort() + "/")).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** The device's media store as the camera intent needs it: a file is scanned to its own uri. */
	private static ContentProvider mediaProvider(MainActivity main) {
		ContentProvider provider = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		// The media authority routes the app's media calls to this provider.
		info.authority = MediaStore.AUTHORITY;
		// attachInfo also calls onCreate, which accepts every start.
		provider.attachInfo(main, info);
		return provider;
	}
}
