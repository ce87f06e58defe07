/*
 * Logs in as supervision accounts (login_btn3) or a rescue account (login_btn4) and walks the menu
 * grids into building, news, drill and device screens, checking each against fixed server data.
 * The helpers chain: login returns MainActivity, open taps a grid entry by its visible name in the
 * shown fragment and returns the fragment then shown, pick runs a building search and opens one
 * building, and rows, names and list read adapters by building each row's view. Most steps after a
 * tap settle or wait, because screens load asynchronously. Back presses leave one screen at a
 * time, so a detail opened from a list takes two presses to reach the menu again.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.camera.live.LiveActivity;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.fragment.JzMainFragment;
import com.jc.intelligentfire.fragment.NewsDetailFragment;
import com.jc.intelligentfire.fragment.NewsImgShowlFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** The supervision (消防监管) and rescue (救援指挥) roles: building search and its screens, news, drills. */
public class SupervisionJobsTest extends AppTest {

	@Test
	public void rescueRoleHasItsMenus() {
		MainActivity main = Screen.login(R.id.login_btn4, "jy1", "123456");
		assertEquals("救援指挥", main.getActionBar().getTitle());
		// The rescue role's own grid has three entries.
		assertEquals(Arrays.asList("建筑搜索", "消防演练", "一键报警"), names(main.findViewById(R.id.menu_gv)));
		pick(main, "金融", "青岛国际金融中心");
		List<String> menus = names(Screen.shown(main).getView().findViewById(R.id.menu_gv));
		// A building seen by the rescue role has 12 entries, with 报警中心图像 but without 物业交接班; a
		// supervisor sees 16 for a building in the next test.
		assertEquals(12, menus.size());
		assertTrue(menus.contains("报警中心图像") && !menus.contains("物业交接班"));
	}

	@Test
	public void buildingSearchByTypeAndNameInTheLocatedCityKeepsHistory() {
		MainActivity main = login("jg1");
		Fragment jzss = open(main, "建筑搜索");
		View v = jzss.getView();
		AdapterView<?> types = v.findViewById(R.id.building_type_gv);
		// Entry 1 of the type grid is read from its freshly built row view.
		assertEquals("商业综合体", Screen.texts(types.getAdapter().getView(1, null, types)).get(0));
		tap(types, 1);
		// 泉城广场商厦 is of this type too, but in 济南
		Screen.waitFor("results", () -> rows(v.findViewById(R.id.search_lv)).size() == 1);
		assertEquals("海景花园大厦", rows(v.findViewById(R.id.search_lv)).get(0).get(0));
		// Tapping the checked type again unchecks it: the result panel hides and no grid position
		// stays checked.
		tap(types, 1);
		assertEquals(View.GONE, v.findViewById(R.id.search_result_ll).getVisibility());
		assertEquals(AdapterView.INVALID_POSITION, ((GridView) types).getCheckedItemPosition());
		((EditText) v.findViewById(R.id.build_et)).setText("海");
		Screen.waitFor("by name", () -> rows(v.findViewById(R.id.search_lv)).size() == 3);
		// a type turned off with a name typed leaves the name's results
		tap(types, 2);
		// Type 2 together with the name matches none of the three.
		Screen.waitFor("by name and type", () -> rows(v.findViewById(R.id.search_lv)).isEmpty());
		tap(types, 2);
		Screen.waitFor("by name again", () -> rows(v.findViewById(R.id.search_lv)).size() == 3);
		assertEquals(Arrays.asList("海景花园大厦", "海滨实验学校", "滨海人民医院"), names(v.findViewById(R.id.search_lv)));
		// Opens the second result; the building screen starts with its name and address.
		tap(v.findViewById(R.id.search_lv), 1);
		Screen.settle(300);
		Fragment jz = Screen.shown(main);
		assertEquals(Arrays.asList("海滨实验学校", "青岛市市南区太平路20号"), Screen.texts(jz.getView()).subList(0, 2));
		assertEquals(16, names(jz.getView().findViewById(R.id.menu_gv)).size());
		// Back returns to the search screen, whose history list now begins with the building just
		// visited.
		main.onBackPressed();
		Screen.settle(200);
		ListView history = Screen.shown(main).getView().findViewById(R.id.listview);
		assertEquals(Arrays.asList("海滨实验学校", "青岛市市南区太平路20号"), rows(history).get(0));
		main.onBackPressed();
		Screen.settle(200);
		// The located city decides which buildings the search covers; the finally block restores
		// the default city.
		System.setProperty("baidu.location.city", "济南");
		try {
			Fragment jinan = open(main, "建筑搜索");
			((EditText) jinan.getView().findViewById(R.id.build_et)).setText("商");
			Screen.waitFor("济南", () -> rows(jinan.getView().findViewById(R.id.search_lv)).size() == 1);
			assertEquals("泉城广场商厦", rows(jinan.getView().findViewById(R.id.search_lv)).get(0).get(0));
		} finally {
			System.clearProperty("baidu.location.city");
		}
	}

	@Test
	public void routeRunsFromHereToTheBuildingOrSaysNoneFound() {
		MainActivity main = login("jg1");
		pick(main, "金融", "青岛国际金融中心");
		Fragment route = open(main, "救援路线");
		// The screen names its start (the user's position) and its end (the chosen building).
		assertTrue(Screen.texts(route.getView()).contains("起点：用户当前位置  终点：青岛国际金融中心"));
		BaiduMap map = map(route);
		// A found route gives three overlays: the line first, then the start and end markers.
		Screen.waitFor("route", () -> map.getOverlays().size() == 3);
		assertTrue(map.getOverlays().get(0) instanceof Polyline);
		assertEquals(36.0671, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
		assertEquals(36.0698, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);
		main.onBackPressed();
		Screen.settle(200);
		// a failed location fix reports 4.9E-324, where no route is served
		System.setProperty("baidu.location.latitude", "4.9E-324");
		System.setProperty("baidu.location.longitude", "4.9E-324");
		try {
			BaiduMap none = map(open(main, "救援路线"));
			Screen.waitFor("toast", () -> "抱歉，未找到结果".equals(Screen.toast()));
			// With no route the map keeps no overlays.
			assertTrue(none.getOverlays().isEmpty());
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
	}

	@Test
	public void buildingNewsAndImageNewsOpenTheirDetail() {
		MainActivity main = login("jg2");
		pick(main, "海景", "海景花园大厦");
		Fragment news = open(main, "应急预案");
		// Positions here count the header and footer rows, as rows() does, so the single plan sits
		// at position 1 of three.
		List<List<String>> rows = rows(list(news, R.id.xListView, 3));
		assertEquals("海景花园大厦灭火救援预案", rows.get(1).get(0));
		assertEquals(3, rows.size());
		tap(news.getView().findViewById(R.id.xListView), 1);
		Screen.settle(200);
		WebView web = Screen.shown(main).getView().findViewById(R.id.webview);
		assertTrue(Screen.shown(main) instanceof NewsDetailFragment);
		// The detail screen loads the page of news item 27.
		assertTrue(web.getUrl().endsWith("/news/news/27.html"));
		// Two presses: detail to list, list to building menu.
		main.onBackPressed();
		main.onBackPressed();
		Screen.settle(200);
		Fragment img = open(main, "各层防火分区");
		ListView list = list(img, R.id.xListView, 4);
		// The two image entries sit at positions 1 and 2.
		assertEquals(Arrays.asList("标准层防火分区", "地下一层防火分区"), Arrays.asList(rows(list).get(1).get(0), rows(list).get(2).get(0)));
		tap(list, 2);
		Screen.settle(200);
		assertTrue(Screen.shown(main) instanceof NewsImgShowlFragment);
		assertTrue(Screen.texts(Screen.shown(main).getView()).contains("地下一层防火分区"));
	}

	@Test
	public void peopleCounterShowsTodaysCountsOfTheAccountsArea() {
		MainActivity main = login("jg1");
		pick(main, "海景", "海景花园大厦");
		View v = open(main, "人流数据").getView();
		Screen.waitFor("counts", () -> ((TextView) v.findViewById(R.id.in_tv)).getText().length() > 0);
		assertEquals("海景花园大厦", ((TextView) v.findViewById(R.id.building_name_tv)).getText().toString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The time span runs from 00:00 of today to a time of day, e.g. today + " 00:00 - 14:05".
		assertTrue(((TextView) v.findViewById(R.id.date_time_tv)).getText().toString().matches(today + " +00:00 - \\d\\d:\\d\\d"));
		assertEquals("1286", ((TextView) v.findViewById(R.id.in_tv)).getText().toString());
		assertEquals("1043", ((TextView) v.findViewById(R.id.out_tv)).getText().toString());
		// The stay count is in minus out: 1286 - 1043 = 243.
		assertEquals("243", ((TextView) v.findViewById(R.id.stay_tv)).getText().toString());
	}

	@Test
	public void liquidLevelsHaveOneHeaderPerTypeAndMarkLowLevels() {
		MainActivity main = login("jg2");
		pick(main, "海景", "海景花园大厦");
		ListView list = list(open(main, "液位信息"), R.id.xListView, 5);
		List<List<String>> rows = rows(list);
		// The first row of each tank type carries the tank's description as an extra first text,
		// so it has three texts where the later rows of that type have two.
		assertEquals(Arrays.asList("消防水池(长:20米 宽:10米 高： 4米)", "液位1", "3.6米"), rows.get(1));
		// A level below the limit gets the 液位过低! suffix.
		assertEquals(Arrays.asList("液位2", "1.5米(液位过低!)"), rows.get(2));
		assertEquals(Arrays.asList("屋顶水箱(长:4米 宽:3米 高： 2.5米)", "液位", "2.1米"), rows.get(3));
		TextView low = list.getAdapter().getView(2, null, list).findViewById(R.id.column2);
		// The low level's column is red (0xffff0000), a normal one black.
		assertEquals(0xffff0000, low.getCurrentTextColor());
		TextView normal = list.getAdapter().getView(1, null, list).findViewById(R.id.column2);
		assertEquals(0xff000000, normal.getCurrentTextColor());
	}

	@Test
	public void broadcastNeedsAnAreaAndPlaysTheCheckedAudioInTurn() {
		MainActivity main = login("jg1");
		pick(main, "海景", "海景花园大厦");
		Fragment areas = open(main, "应急广播");
		ListView areaList = list(areas, R.id.listview, 4);
		assertEquals(Arrays.asList("海景花园大厦 一层大厅"), rows(areaList).get(0));
		// With no area checked the menu action only toasts and stays on the area list.
		optionsMenu(main).performIdentifierAction(0, 0);
		assertEquals("请选择一个选项！", Screen.toast());
		assertEquals(areas, Screen.shown(main));
		tap(areaList, 0);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Set before the audio screen opens, so every MediaPlayer it creates is recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		optionsMenu(main).performIdentifierAction(0, 0);
		Screen.settle(300);
		Fragment voices = Screen.shown(main);
		ListView voiceList = list(voices, R.id.listview, 2);
		assertEquals(Arrays.asList("火警疏散广播"), rows(voiceList).get(0));
		Menu menu = optionsMenu(main);
		menu.performIdentifierAction(0, 0);
		assertEquals("请至少选择一个音频", Screen.toast());
		assertEquals("播放", menu.getItem(0).getTitle());
		String[] files = { "http://203.0.113.1:8080/files/evacuate.mp3", "http://203.0.113.1:8080/files/notice.mp3" };
		for (String file : files) {
			// Each file gets a 1000 ms length so the shadow players can load it and finish.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		tap(voiceList, 0);
		tap(voiceList, 1);
		menu.performIdentifierAction(0, 0);
		// Starting playback turns the menu item into the stop action.
		assertEquals("停止", menu.getItem(0).getTitle());
		// The newest player is the one that plays the checked files in turn.
		MediaPlayer player = players.get(players.size() - 1);
		for (String file : files) {
			// For each file: 100 ms in it is playing from that source, 1000 ms later it has ended
			// and the next begins, so file 0 runs until about 1100 ms and file 1 after it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(player.isPlaying());
			assertEquals(DataSource.toDataSource(file), shadowOf(player).getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertEquals("播放结束", Screen.toast());
		assertEquals("播放", menu.getItem(0).getTitle());
		// After the last file the player stops, a toast reports the end and the item returns to
		// play.
		assertFalse(player.isPlaying());
		// an audio that cannot be read is passed over; the player checks its state as a device's does
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Loading the first file now throws, so within 100 ms the player is already on the second.
		ShadowMediaPlayer.addException(DataSource.toDataSource(files[0]), new IOException("无法读取"));
		menu.performIdentifierAction(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(DataSource.toDataSource(files[1]), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// back on the area list, its rows are fetched again, not added twice
		main.onBackPressed();
		Screen.settle(300);
		// Waits until the loading dialog of the refetched area list closes.
		Screen.waitFor("the area list", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Still four rows after the refetch, not eight.
		assertEquals(4, list(Screen.shown(main), R.id.listview, 4).getAdapter().getCount());
	}

	@Test
	public void camerasOfTheBuildingsAreaOpenTheirLiveView() {
		MainActivity main = login("jg1");
		pick(main, "金融", "青岛国际金融中心");
		ListView list = list(open(main, "火灾图像调取"), R.id.listview, 1);
		// The camera list shows two rooms; the second opens the live view of camera 3002.
		assertEquals(Arrays.asList(Arrays.asList("配电室"), Arrays.asList("屋顶水箱")), rows(list));
		tap(list, 1);
		LiveActivity live = Screen.next();
		assertEquals("3002", live.getIntent().getStringExtra("camera_id"));
		live.findViewById(R.id.liveStartBtn).performClick();
		// Starting the preview shows the RTSP address of that camera.
		assertTrue(Screen.texts(live.getWindow().getDecorView()).contains("正在预览：rtsp://203.0.113.10:8123/realplay/3002"));
		main.onBackPressed();
		Screen.settle(200);
		ListView alarm = list(open(main, "报警中心图像"), R.id.listview, 1);
		// The alarm centre image list has one room, shown with its phone number.
		assertEquals(Arrays.asList(Arrays.asList("配电室     电话:0532-80003001")), rows(alarm));
	}

	@Test
	public void supervisorReadsTheBuildingsRecords() {
		MainActivity main = login("jg2");
		pick(main, "海景", "海景花园大厦");
		ListView shifts = list(open(main, "物业交接班"), R.id.xListView, 3);
		// The shift row's texts: the second is its title, the third a line whose text after its
		// first four characters must appear on the detail screen.
		List<String> shift = rows(shifts).get(1);
		assertEquals("海景花园大厦 交接班记录", shift.get(1));
		tap(shifts, 1);
		Screen.waitFor("detail", () -> Screen.texts(Screen.shown(main).getView()).contains(shift.get(2).substring(4)));
		// Two presses: detail to list, list to building menu.
		main.onBackPressed();
		main.onBackPressed();
		Screen.settle(200);
		ListView reports = list(open(main, "维保报告"), R.id.xListView, 3);
		assertTrue(rows(reports).contains(Arrays.asList("维保日期：2025-02-01 至 2025-02-28")));
		main.onBackPressed();
		Screen.settle(200);
		ListView faults = list(open(main, "设备维修"), R.id.xListView, 3);
		String item = rows(faults).get(1).get(0);
		tap(faults, 1);
		Screen.settle(200);
		List<String> detail = Screen.texts(Screen.shown(main).getView());
		assertEquals("设备故障详情", main.getActionBar().getTitle());
		// On the fault detail, text 1 is the building and text 3 the item tapped in the list.
		assertEquals(Arrays.asList("海景花园大厦", item), Arrays.asList(detail.get(1), detail.get(3)));
	}

	@Test
	public void supervisionNewsPagesOpensDetailAndFallsBackToTheCachedFirstPage() throws Exception {
		MainActivity main = login("jg1");
		// Without a chosen building the plans list shows the general plans.
		assertEquals("人员密集场所应急预案", rows(list(open(main, "应急预案"), R.id.xListView, 4)).get(1).get(0));
		main.onBackPressed();
		Screen.settle(200);
		// The first page gives 12 adapter rows; page 2 adds one more.
		ListView list = list(open(main, "应急处理"), R.id.xListView, 12);
		assertEquals(12, rows(list).size());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("page 2", () -> rows(list).size() == 13);
		// Row 11 opens the detail of news item 31.
		assertEquals("香港中路商厦火情处置通报", rows(list).get(11).get(0));
		tap(list, 11);
		Screen.settle(200);
		WebView web = Screen.shown(main).getView().findViewById(R.id.webview);
		assertTrue(web.getUrl().endsWith("/news/news/31.html"));
		main.onBackPressed();
		main.onBackPressed();
		Screen.settle(200);
		// the server cannot be reached: the proxy points at its closed port
		server.stop();
		ListView cached = open(main, "应急处理").getView().findViewById(R.id.xListView);
		// The reopened screen falls back to the cached first page and toasts the network error.
		Screen.waitFor("cache", () -> rows(cached).size() == 12);
		assertEquals("网络错误，请检查网络", Screen.toast());
		assertEquals("大风天气火灾防控", rows(cached).get(1).get(0));
		// a failed load-more leaves its page to the next one
		cached.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("the failure", () -> !progressShowing());
		server = StubServer.startAsProxy();
		cached.findViewById(R.id.xlistview_footer_content).performClick();
		// The page whose load failed is asked for again once the server answers.
		Screen.waitFor("page 2", () -> rows(cached).size() == 13);
	}

	@Test
	public void drillsOpenTheirPageAndAttachments() {
		MainActivity main = login("jg1");
		ListView list = list(open(main, "消防演练"), R.id.xListView, 4);
		// Row 2 opens the drill's page and its attachment list.
		assertEquals("2025年春季消防疏散演练", rows(list).get(2).get(0));
		tap(list, 2);
		Screen.settle(200);
		View page = Screen.shown(main).getView();
		assertTrue(((WebView) page.findViewById(R.id.webview)).getUrl().endsWith("/news/exercises/1.html"));
		ListView files = page.findViewById(R.id.fujian_list);
		assertEquals(Arrays.asList("演练现场.png", "演练视频.mp4", "演练方案.txt"), Screen.texts(files).subList(0, 3));
		// An image attachment opens inside the app, under the title 查看.
		tap(files, 0);
		Screen.settle(200);
		assertEquals("查看", main.getActionBar().getTitle());
		main.onBackPressed();
		Screen.settle(200);
		files = Screen.shown(main).getView().findViewById(R.id.fujian_list);
		tap(files, 1);
		// A video is handed to another app by URL with type video/mp4.
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("video/mp4", video.getType());
		assertEquals("http://203.0.113.10:8080/exerciseFujian/drill1.mp4", video.getDataString());
		// A text file is first downloaded, then handed on as a file with type text/plain.
		tap(files, 2);
		Screen.waitFor("download", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("text/plain", text.getType());
		File file = new File(text.getData().getPath());
		assertEquals("演练方案.txt", file.getName());
		// The downloaded file must be as long as the server's copy; it is deleted afterwards.
		assertEquals(new File("stubs/server/files/exerciseFujian/drill1.txt").length(), file.length());
		file.delete();
	}

	// ---- helpers ----

	private static MainActivity login(String user) {
		// Every supervision account here uses the same password and the third role button.
		return Screen.login(R.id.login_btn3, user, "123456");
	}

	/** Taps the menu of the shown grid with that name and returns the screen it opens. */
	private static Fragment open(MainActivity main, String name) {
		// Looks in the fragment shown now, so a helper may follow another open or pick without
		// leaving it first.
		AdapterView<?> grid = Screen.shown(main).getView().findViewById(R.id.menu_gv);
		int position = names(grid).indexOf(name);
		// The entry's name is the failure message when the grid does not hold it.
		assertTrue(name, position >= 0);
		tap(grid, position);
		Screen.settle(300);
		return Screen.shown(main);
	}

	/** Searches buildings by name on the building search and taps the one named. */
	private static JzMainFragment pick(MainActivity main, String search, String building) {
		View v = open(main, "建筑搜索").getView();
		((EditText) v.findViewById(R.id.build_et)).setText(search);
		ListView results = v.findViewById(R.id.search_lv);
		Screen.waitFor("search", () -> names(results).contains(building));
		tap(results, names(results).indexOf(building));
		Screen.settle(300);
		// Throws ClassCastException if the opened screen is not a building's main fragment.
		return (JzMainFragment) Screen.shown(main);
	}

	/**
	 * Menu items give their menuname; for other items the first text of a freshly built row view
	 * is used.
	 */
	private static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			names.add(item instanceof Menus ? ((Menus) item).getMenuname()
					: Screen.texts(view.getAdapter().getView(i, null, view)).get(0));
		}
		return names;
	}

	/** The texts of each row of the list's adapter (headers and footers included). */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(Screen.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The list of the screen, once its adapter holds at least that many rows. */
	private static ListView list(Fragment screen, int id, int rows) {
		ListView list = screen.getView().findViewById(id);
		// Waits until at least that many rows exist, not exactly that many.
		Screen.waitFor("rows", () -> list.getAdapter().getCount() >= rows);
		return list;
	}

	private static void tap(AdapterView<?> view, int position) {
		// Passes a row view built just for the click, with the adapter's position and id, so the
		// on-screen children need not be laid out.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
	}

	private static BaiduMap map(Fragment fragment) {
		return ((MapView) fragment.getView().findViewById(R.id.bmapView)).getMap();
	}

	private static Menu optionsMenu(Activity activity) {
		// The menu is rebuilt for the fragment shown now and read after a short settle, so it
		// never shows the previous screen's items.
		activity.invalidateOptionsMenu();
		Screen.settle(50);
		return shadowOf(activity).getOptionsMenu();
	}
}
