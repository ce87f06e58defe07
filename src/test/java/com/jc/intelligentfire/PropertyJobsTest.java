/*
 * Robolectric tests that act as property-role users: each test logs in through Screen.login, opens
 * a page from the main menu grid, and drives it with action bar items, taps and pull gestures.
 * After each step the tests check the fragment shown in the container and the records the test
 * server holds (the server field of AppTest). Within a test, steps build on the server state left
 * by earlier steps, so their order matters; for example, a shift handed over by wy2 is taken over
 * by wy1 and then confirmed by wy3. The helpers at the end wrap Screen so that every lookup is
 * scoped to the view of the currently shown fragment.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.constant.FilePath;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.fragment.GzjlFragment;
import com.jc.intelligentfire.fragment.GzjlReportFragment;
import com.jc.intelligentfire.fragment.JjbDetailFragment;
import com.jc.intelligentfire.fragment.JjbFragment;
import com.jc.intelligentfire.fragment.NewsDetailFragment;
import com.jc.intelligentfire.fragment.NewsImgShowlFragment;
import com.jc.intelligentfire.fragment.YjbjFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the property role (物业消防), each from its item in the main menu grid. */
public class PropertyJobsTest extends AppTest {

	@Test
	public void shiftIsHandedOverTakenOverAndConfirmed() {
		// wy2 hands the shift over; the 上报 action opens the shift form, whose views appear only
		// after the fragment is attached, hence the await.
		MainActivity main = Screen.login(R.id.login_btn1, "wy2", "123456");
		open(main, "交接班");
		Screen.action(main, "上报");
		View handOver = await(main, R.id.jiaoban);
		EditText yewei1 = (EditText) view(main, R.id.yewei1_et);
		assertTrue(yewei1.isEnabled());
		// Clicking with the levels empty must put an error on yewei1 and leave record 3 at status
		// 1, proving an incomplete form is not sent.
		handOver.performClick();
		Screen.settle(300);
		assertNotNull(yewei1.getError());
		assertEquals("1", record(3).get("status").getAsString());
		yewei1.setText("3.5");
		((EditText) view(main, R.id.yewei2_et)).setText("2.2");
		((Spinner) view(main, R.id.runstate_sp)).setSelection(1);
		((EditText) view(main, R.id.question_et)).setText("二层烟感故障");
		handOver.performClick();
		// A successful handover turns record 3 to status 2; the four fields are joined into one
		// string so a mismatch shows them all at once.
		Screen.waitFor("交班", () -> "交班成功".equals(Screen.toast()));
		assertTrue(Screen.shown(main) instanceof JjbFragment);
		JsonObject handedOver = record(3);
		assertEquals("2", handedOver.get("status").getAsString());
		assertEquals("故障 3.5 2.2 二层烟感故障", handedOver.get("runstate").getAsString() + " "
				+ handedOver.get("yewei1").getAsString() + " " + handedOver.get("yewei2").getAsString() + " "
				+ handedOver.get("question").getAsString());

		// A new login as wy1 takes the shift over; the level fields are read-only and prefilled
		// with the 3.5 that wy2 entered.
		main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "交接班");
		Screen.action(main, "上报");
		View takeOver = await(main, R.id.jieban);
		assertFalse(view(main, R.id.yewei1_et).isEnabled());
		assertEquals("3.5", ((EditText) view(main, R.id.yewei1_et)).getText().toString());
		takeOver.performClick();
		Screen.waitFor("接班", () -> "接班成功".equals(Screen.toast()));
		// Taking over stamps record 3 with wy1 and a longitude and latitude, and opens record 4
		// for wy1 at status 1.
		assertEquals("wy1 120.3826 36.0671", record(3).get("nextusername").getAsString() + " "
				+ record(3).get("nextuserlgt").getAsString() + " " + record(3).get("nextuserltt").getAsString());
		assertEquals("wy1 1", record(4).get("workusername").getAsString() + " " + record(4).get("status").getAsString());
		// the record handed over is the second row; only its manager may confirm it
		tap(awaitRows(main, 4), 2);
		assertTrue(Screen.shown(main) instanceof JjbDetailFragment);
		awaitText(main, "二层烟感故障");
		// wy1 is not the manager, so the confirm button stays hidden.
		assertEquals(View.GONE, view(main, R.id.confirm_btn).getVisibility());

		// wy3 sees the confirm button; confirming sets record 3 to status 3 and returns to the
		// list.
		main = Screen.login(R.id.login_btn1, "wy3", "123456");
		open(main, "交接班");
		tap(awaitRows(main, 4), 2);
		View confirm = view(main, R.id.confirm_btn);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		Screen.waitFor("确认", () -> "确认成功".equals(Screen.toast()));
		assertEquals("3", record(3).get("status").getAsString());
		assertTrue(Screen.shown(main) instanceof JjbFragment);
		ListView list = awaitRows(main, 4);
		// Index 1 of rows is adapter position 2, the same row tapped above.
		Screen.waitFor("已确认", () -> rows(list).get(1).contains("已确认"));
	}

	@Test
	public void firstTakeOverStartsARecordAndTheListRefreshesAndLoadsMore() {
		// two phones of wy4, whose building has no open record yet
		MainActivity other = Screen.login(R.id.login_btn1, "wy4", "123456");
		open(other, "交接班");
		// This list on the first phone is kept so that, after the second phone's takeover, pulling
		// it shows the refresh fetching the new record.
		ListView list = awaitRows(other, 0);

		MainActivity main = Screen.login(R.id.login_btn1, "wy4", "123456");
		open(main, "交接班");
		Screen.action(main, "上报");
		View takeOver = await(main, R.id.jieban);
		// With no open record there is nothing to hand over, so the form's scroll view is
		// invisible.
		assertEquals(View.INVISIBLE, view(main, R.id.scrollview).getVisibility());
		takeOver.performClick();
		Screen.waitFor("接班", () -> "接班成功".equals(Screen.toast()));
		// The first takeover creates record 4 for building 64 with wy4 on duty at status 1.
		assertEquals("64 wy4 1", record(4).get("buildingid").getAsString() + " "
				+ record(4).get("workusername").getAsString() + " " + record(4).get("status").getAsString());
		assertTrue(rows(awaitRows(main, 1)).get(0).contains("值班人：孙浩"));

		// The first pull refreshes the other phone's list to one row; the second pull and the
		// footer click load more, and the single row that remains shows that no duplicate was
		// appended.
		Screen.pull(list);
		Screen.waitFor("刷新", () -> rows(list).size() == 1);
		Screen.pull(list);
		Screen.settle(500);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.settle(500);
		assertEquals(1, rows(list).size());
	}

	@Test
	public void newsListShowsTheBuildingsNewsAndTheirDetail() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "一人一部位");
		ListView list = awaitRows(main, 2);
		assertTrue(rows(list).get(0).contains("地下车库消防责任人") && rows(list).get(1).contains("一层大厅消防责任人"));
		// Loading more adds nothing here: the count stays at the two rows already shown.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.settle(500);
		assertEquals(2, rows(list).size());
		// Adapter position 1 is the first data row; its detail loads a page whose URL ends in the
		// news id.
		tap(list, 1);
		assertTrue(Screen.shown(main) instanceof NewsDetailFragment);
		WebView web = (WebView) view(main, R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/news/news/22.html"));
	}

	@Test
	public void imageNewsShowTheirPictures() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "逃生通道");
		ListView list = awaitRows(main, 2);
		assertTrue(rows(list).get(0).contains("海景花园大厦疏散通道"));
		// Position 2, the second image news, opens the picture page with its caption.
		tap(list, 2);
		assertTrue(Screen.shown(main) instanceof NewsImgShowlFragment);
		assertEquals("商场疏散通道示意", ((TextView) view(main, R.id.content_tv)).getText().toString());
	}

	@Test
	public void linkagePlaysTheBuildingsVideoOverItsNews() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "联动逻辑");
		assertTrue(rows(awaitRows(main, 2)).get(0).contains("喷淋系统联动说明"));
		View play = view(main, R.id.play_iv);
		// tapped again while it says 请稍后再试! (the video not yet found)
		Screen.waitFor("视频", () -> {
			play.performClick();
			return shadowOf(main.getApplication()).peekNextStartedActivity() != null;
		});
		Intent video = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		assertTrue(video.getDataString().endsWith("/files/ldlj63.mp4"));

		// wy4's building has no video, so a click only shows the retry toast and starts nothing.
		MainActivity other = Screen.login(R.id.login_btn1, "wy4", "123456");
		open(other, "联动逻辑");
		awaitRows(other, 0);
		Screen.settle(300);
		assertEquals(View.VISIBLE, view(other, R.id.play_iv).getVisibility());
		view(other, R.id.play_iv).performClick();
		assertEquals("请稍后再试!", Screen.toast());
		assertEquals(null, shadowOf(other.getApplication()).getNextStartedActivity());
	}

	@Test
	public void maintenanceReportsRefreshAndLoadMoreUntilAPageIsEmpty() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "维保报告");
		ListView list = awaitRows(main, 1);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertTrue(rows(list).get(0).contains("2025-02-01 至 2025-02-28"));
		// Loading more returns an empty page, which hides the footer without adding rows.
		footer.performClick();
		Screen.waitFor("空页", () -> footer.getVisibility() == View.GONE);
		assertEquals(1, rows(list).size());
		// Refreshing makes the footer visible again and still shows the one report.
		Screen.pull(list);
		Screen.waitFor("刷新", () -> footer.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(list).size());
	}

	@Test
	public void faultIsReportedWithItsEquipmentAndARepairIsConfirmed() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "故障记录");
		ListView list = awaitRows(main, 4);
		// Colours are ARGB for rows at adapter positions 1, 2 and 4: red, orange and green.
		assertEquals(0xFFFF0000, colour(list, 1));
		assertEquals(0xFFFF9900, colour(list, 2));
		assertEquals(0xFF008000, colour(list, 4));
		Screen.action(main, "上报");
		// The report form is prefilled with the building, property company, contact and phone.
		List<String> form = Screen.texts(Screen.shown(main).getView());
		assertTrue(form.containsAll(List.of("海景花园大厦", "青岛海景物业管理有限公司", "王强", "0532-80001001")));
		Spinner group = (Spinner) view(main, R.id.equipment_group_sp);
		// The equipment groups load asynchronously; four entries mean the list has arrived.
		Screen.waitFor("设备组", () -> group.getAdapter().getCount() == 4);
		group.setSelection(1);
		Spinner equipment = (Spinner) view(main, R.id.equipment_name_sp);
		// Choosing group 1 reloads the equipment spinner; its first item becoming 消火栓泵 marks that
		// load as done.
		Screen.waitFor("设备", () -> "消火栓泵".equals(String.valueOf(equipment.getSelectedItem())));
		equipment.setSelection(2);
		((TextView) view(main, R.id.fault_et)).setText("消火栓箱玻璃破碎");
		Screen.action(main, "提交");
		Screen.waitFor("上报", () -> "上报成功".equals(Screen.toast()));
		assertTrue(Screen.shown(main) instanceof GzjlFragment);
		// The new fault appears as the first row, showing the chosen equipment and the 已上报 state.
		Screen.waitFor("新故障", () -> rows(listOf(main)).get(0).contains("室内消火栓"));
		assertTrue(rows(listOf(main)).get(0).contains("已上报"));
		// The last stored fault carries item 203, the text typed and the reporting user.
		JsonArray faults = server.list("faults");
		JsonObject fault = faults.get(faults.size() - 1).getAsJsonObject();
		assertEquals("203 消火栓箱玻璃破碎 wy1", fault.get("itemid").getAsString() + " "
				+ fault.get("fault").getAsString() + " " + fault.get("propertyusername").getAsString());

		// A fault that is only reported cannot be confirmed, so the button is hidden.
		tap(listOf(main), 1);
		assertEquals(View.GONE, view(main, R.id.confirm_btn).getVisibility());
		main.onBackPressed();
		Screen.settle(300);
		// Position 4 is a repaired fault; confirming it turns data row 3, the same row, to 已确认.
		tap(listOf(main), 4);
		assertTrue(Screen.texts(Screen.shown(main).getView()).contains("已维修"));
		view(main, R.id.confirm_btn).performClick();
		Screen.waitFor("确认", () -> "确认成功".equals(Screen.toast()));
		Screen.waitFor("已确认", () -> rows(listOf(main)).get(3).contains("已确认"));

		// With the server stopped and no equipment chosen, submitting only shows 请选择设备! and the
		// page stays on the report form.
		server.stop();
		Screen.action(main, "上报");
		Screen.action(main, "提交");
		assertTrue(ShadowToast.showedToast("请选择设备!"));
		assertTrue(Screen.shown(main) instanceof GzjlReportFragment);
	}

	@Test
	public void maintenanceUnitShowsItsContract() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "合同维保单位");
		awaitText(main, "刘洋");
		List<String> texts = Screen.texts(Screen.shown(main).getView());
		assertTrue(texts.containsAll(List.of("青岛安消消防工程有限公司", "0532-80001234", "青岛市市北区辽宁路100号", "刘洋")));
		// (?s) lets the dot match line breaks, so the start and end dates need only appear in that
		// order among the joined texts.
		assertTrue(String.join(" ", texts).matches("(?s).*2025-01-01.*2025-12-31.*"));
	}

	@Test
	public void oneKeyAlarmDialsRingsCallsAndSubmitsThePosition() throws Exception {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "一键报警");
		ListView list = (ListView) view(main, R.id.listview);
		Screen.waitFor("求助电话", () -> list.getAdapter().getCount() == 5);
		// Position 0 of the five help numbers dials 119.
		list.performItemClick(null, 0, 0);
		assertEquals("tel:119", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());

		CompoundButton call = (CompoundButton) view(main, R.id.call_btn);
		call.performClick();
		// The fragment's private SoundPool is read by reflection so that plays of the alarm sound
		// can be counted; two plays show the ring repeats.
		Field poolField = YjbjFragment.class.getDeclaredField("soundPool");
		poolField.setAccessible(true);
		SoundPool pool = (SoundPool) poolField.get(Screen.shown(main));
		Screen.waitFor("响铃", () -> shadowOf(pool).getResourcePlaybacks(R.raw.baojing).size() >= 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.phone_tv)).setText("13900001111");
		// Confirming the phone in the dialog places a call and submits a third alarm, with the
		// typed number and the position.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
		assertEquals("android.intent.action.CALL", shadowOf(main.getApplication()).getNextStartedActivity().getAction());
		Screen.waitFor("报警", () -> server.list("alarms").size() == 3);
		JsonObject alarm = server.list("alarms").get(2).getAsJsonObject();
		assertEquals("wy1 13900001111 120.3826 36.0671", alarm.get("username").getAsString() + " "
				+ alarm.get("phone").getAsString() + " " + alarm.get("longitude").getAsString() + " "
				+ alarm.get("latitude").getAsString());
		// A second click stops the ring: the play count read after 400 ms is unchanged 700 ms
		// later.
		call.performClick();
		Screen.settle(400);
		int played = shadowOf(pool).getResourcePlaybacks(R.raw.baojing).size();
		Screen.settle(700);
		assertEquals(played, shadowOf(pool).getResourcePlaybacks(R.raw.baojing).size());

		// a report that does not reach the server says so
		server.stop();
		call.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor("报警失败", () -> "提交失败请重试！".equals(Screen.toast()));
		call.performClick();
	}

	@Test
	public void bimFileIsDownloadedWithProgressAndOpened() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		open(main, "BIM下载");
		ListView list = (ListView) view(main, R.id.listview);
		Screen.waitFor("BIM文件", () -> list.getAdapter().getCount() == 2);
		assertEquals("海景花园大厦建筑模型.ifc", list.getAdapter().getItem(0).toString());
		list.performItemClick(null, 0, 0);
		// The view intent is started only after the download ends, so waiting for it waits for the
		// download.
		Screen.waitFor("下载", () -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
		Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File file = new File(open.getData().getPath());
		assertEquals(new File(FilePath.CACHE_PATH, "海景花园大厦建筑模型.ifc"), file);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(file.length() > 0);
		// The progress dialog counts bytes: its maximum is the file length, its progress reached
		// that maximum, and it is closed by the end.
		assertEquals(file.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
		assertFalse(progress.isShowing());
	}

	// ---- helpers ----

	/** Taps the item of the main menu grid with the given name. */
	private static void open(MainActivity main, String name) {
		GridView grid = main.findViewById(R.id.menu_gv);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Menus) grid.getAdapter().getItem(i)).getMenuname().equals(name)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Screen.settle(600);
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	private static View view(MainActivity main, int id) {
		// Looks only under the shown fragment's view, so it returns null for ids of other pages.
		return Screen.shown(main).getView().findViewById(id);
	}

	/** Waits for the view with the id in the shown screen. */
	private static View await(MainActivity main, int id) {
		// Polls until the shown fragment has the view, then fetches it again.
		Screen.waitFor("view " + id, () -> view(main, id) != null);
		return view(main, id);
	}

	private static void awaitText(MainActivity main, String text) {
		// Passes once any visible text view of the shown page contains the text.
		Screen.waitFor(text, () -> Screen.find(Screen.shown(main).getView(), text) != null);
	}

	/** Waits until the pull list of the shown screen has the number of rows; returns the list. */
	private static ListView awaitRows(MainActivity main, int count) {
		// The count must match exactly, so it also waits out rows still loading.
		ListView list = (ListView) await(main, R.id.xListView);
		Screen.waitFor(count + " rows", () -> rows(list).size() == count);
		return list;
	}

	private static ListView listOf(MainActivity main) {
		return (ListView) view(main, R.id.xListView);
	}

	/** The texts of each data row of a pull list (its position 0 is the header). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Skips position 0 and the last adapter position; an adapter of 6 items gives rows for
		// positions 1 to 4, so rows index i is adapter position i + 1.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			rows.add(String.join(" ", Screen.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	private static void tap(ListView list, int position) {
		// Positions are adapter positions, so 1 is the first data row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screen.settle(600);
	}

	/** The colour the state box of a row is drawn in. */
	private static int colour(ListView list, int position) {
		// The row is built off screen, measured at a 320-pixel width, laid out and drawn into a
		// bitmap, so any colour set while drawing is applied before status_cb's text colour is
		// read.
		View row = list.getAdapter().getView(position, null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		row.draw(new Canvas(Bitmap.createBitmap(row.getMeasuredWidth(), row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
		return ((TextView) row.findViewById(R.id.status_cb)).getCurrentTextColor();
	}

	/** The shift record of the server with the id. */
	private JsonObject record(int id) {
		// Scans the server's workrecords by id each time it is called, so it sees the latest
		// state; a missing id fails the test.
		for (int i = 0; i < server.list("workrecords").size(); i++) {
			JsonObject r = server.list("workrecords").get(i).getAsJsonObject();
			if (r.get("id").getAsInt() == id) {
				return r;
			}
		}
		throw new AssertionError("no record " + id);
	}

}
