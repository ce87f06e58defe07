/*
 * Drives the maintenance user's screens end to end under Robolectric, against the stub server held
 * in the inherited server field. Each test logs in as wb1, opens a menu item from the main grid,
 * and works its list, detail and form fragments through taps, dialogs and activity results. Server
 * data is seeded by posting forms or alarms straight to the app's endpoint. It is read back with
 * server.list to check what the app sent. Some tests stop the server mid-test and assign a new
 * proxy to server, so later calls in the same test reach the new instance.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.entity.QjxxEntity;
import com.jc.intelligentfire.fragment.CkyhDetailFragment;
import com.jc.intelligentfire.fragment.ImageLocalShowFragment;
import com.jc.intelligentfire.fragment.JgsbwxDetailFragment;
import com.jc.intelligentfire.fragment.SbgzbjDetailFragment;
import com.jc.intelligentfire.fragment.SbgzbjFragment;
import com.jc.intelligentfire.fragment.SbgzbjSubmitFragment;
import com.jc.intelligentfire.fragment.WbbgjlFragment;
import com.jc.intelligentfire.fragment.WbbgjlReportFragment;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.HttpEntity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.StubServer;
import uk.co.senab.photoview.PhotoView;

/** The jobs of the maintenance role (消防维保), each from its item in the main menu grid. */
public class MaintenanceJobsTest extends AppTest {

	@Test
	public void hazardsListLoadsMoreAndOpensTheDetailWithItsPicture() {
		MainActivity main = open("查看隐患");
		ListView list = main.findViewById(R.id.xListView);
		// Row count before the load-more; an empty second page must leave it unchanged.
		int count = rows(list);
		assertNotNull(Screen.find(list, "上报人：王先生  13800000001"));
		// the second page is empty: the footer goes
		footer(list).performClick();
		// The footer hides once a page comes back empty, which marks the end of the list.
		Screen.waitFor("the last page", () -> footer(list).getVisibility() == View.GONE);
		assertEquals(count, rows(list));

		tapRow(list, "楼梯间堆放杂物");
		assertTrue(Screen.shown(main) instanceof CkyhDetailFragment);
		View detail = Screen.shown(main).getView();
		List<String> texts = Screen.texts(detail);
		for (String s : new String[] { "王先生", "13800000001", "A1001", "二层东侧楼梯间堆放纸箱，堵塞疏散通道" }) {
			assertTrue(s, texts.contains(s));
		}
		ImageView image = detail.findViewById(R.id.image);
		// The picture loads in the background, so the test polls until the view holds a
		// BitmapDrawable instead of asserting at once.
		Screen.waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void alarmsPageRefreshAndOpenTheZoomableLocation() throws IOException {
		// Expected rows once page 2 is in: the 11 alarms sent below plus every alarm the server
		// already holds for building 63. For example, with 3 such alarms seeded the total is 14.
		int total = 11;
		for (JsonElement e : server.list("alarms")) {
			total += e.getAsJsonObject().get("buildingid").getAsString().equals("63") ? 1 : 0;
		}
		// Phone endings run 0 to 9 and then 0 again, so the eleventh alarm repeats the first
		// number.
		for (int i = 0; i < 11; i++) {
			alarm("1370000000" + (i % 10));
		}
		MainActivity main = open("求救信息");
		ListView list = main.findViewById(R.id.xListView);
		// The first page holds ten rows, so with at least eleven alarms a second page must exist.
		assertEquals(10, rows(list));
		footer(list).performClick();
		// total is reassigned in the loop and cannot be captured by the lambda, so an unchanging
		// copy is taken.
		int all = total;
		Screen.waitFor("page 2", () -> rows(list) == all);
		footer(list).performClick();
		Screen.waitFor("the last page", () -> footer(list).getVisibility() == View.GONE);

		alarm("13711112222");
		Screen.pull(list);
		// A pull refreshes back to a single page of ten rows, with the newest alarm first and the
		// footer shown again.
		Screen.waitFor("the refresh", () -> rows(list) == 10);
		// Position 0 is the list header, so position 1 is the first data row.
		assertEquals("13711112222", ((QjxxEntity) list.getItemAtPosition(1)).getPhone());
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		tapRow(list, "求救电话：13711112222");
		// The row opens the alarm's location as an image in a zoomable PhotoView.
		assertTrue(Screen.shown(main) instanceof ImageLocalShowFragment);
		PhotoView photo = (PhotoView) Screen.shown(main).getView();
		assertNotNull(photo.getDrawable());
		assertTrue(photo.canZoom());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportFormAsksTheRangeAndSubmitsItWithThePictures() throws IOException {
		MainActivity main = open("维保报告记录");
		ListView list = main.findViewById(R.id.xListView);
		assertNotNull(Screen.find(list, "维保日期：2025-02-01 至 2025-02-28"));
		// the date dialog opens at once; cancelled with no start date it leaves the form
		Screen.action(main, "上报");
		assertTrue(Screen.shown(main) instanceof WbbgjlReportFragment);
		// The report fragment opens its date dialog as soon as it is shown, so the latest alert
		// dialog is that one.
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		dates.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof WbbgjlFragment);

		Screen.action(main, "上报");
		View form = Screen.shown(main).getView();
		dates = ShadowAlertDialog.getLatestAlertDialog();
		TextView end = dates.findViewById(R.id.end_date_tv);
		// pickDate takes months from 1, so 3 becomes the picker's zero-based 2.
		pickDate(dates.findViewById(R.id.start_date_tv), 2025, 3, 1);
		// both dates are required: the dialog stays and marks the end date
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(300);
		assertTrue(dates.isShowing());
		assertNotNull(end.getError());
		ExpandableListView bill = form.findViewById(R.id.wbbg_bill_elv);
		// The bill stays empty until a complete range is confirmed.
		assertEquals(0, bill.getExpandableListAdapter().getGroupCount());
		pickDate(end, 2025, 3, 31);
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor("the bill", () -> bill.getExpandableListAdapter().getGroupCount() == 1);
		assertFalse(dates.isShowing());

		// a cancelled camera adds no picture, not even when the edit icon is tapped next
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The last child of this row is always the add button, which addPicture taps.
		LinearLayout pictures = form.findViewById(R.id.wbbg_ll);
		Intent camera = addPicture(main, pictures, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);

		// the edit icon changes the range; the bill follows, grouped by equipment group
		form.findViewById(R.id.edit_iv).performClick();
		// Only the add button is left: the cancelled shot added no thumbnail, and the edit icon
		// did not bring one either.
		assertEquals(1, pictures.getChildCount());
		dates = ShadowAlertDialog.getLatestAlertDialog();
		// The edit dialog opens with the range already chosen, so only the start needs picking
		// again.
		assertEquals("2025-03-31", ((TextView) dates.findViewById(R.id.end_date_tv)).getText().toString());
		pickDate(dates.findViewById(R.id.start_date_tv), 2025, 2, 1);
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitFor("the new bill", () -> bill.getExpandableListAdapter().getGroupCount() == 4);
		assertEquals("2025-02-01", ((TextView) form.findViewById(R.id.start_date_tv)).getText().toString());
		assertNull(Screen.find(bill, "消火栓泵无法自动启动"));
		// Children stay hidden until their group is expanded; clicking the row at flat position 1
		// expands that group and shows the fault inside it.
		bill.performItemClick(bill.getChildAt(1), 1, 0);
		Screen.settle(200);
		assertNotNull(Screen.find(bill, "消火栓泵无法自动启动"));

		// four pictures from the camera and the album; the add button then goes
		camera = addPicture(main, pictures, 0);
		// The app reads the shot from the file it named in EXTRA_OUTPUT, not from the result data
		// (null here), so the PNG is written there before the OK result.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// Three album picks follow, each result carrying the file's uri as its data.
		for (int i = 0; i < 3; i++) {
			Intent album = addPicture(main, pictures, 1);
			File file = picture(new File(main.getCacheDir(), "album" + i + ".png"));
			shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		Screen.settle(100);
		// Four pictures fill the row, and the add button is gone, so every child is a picture with
		// a delete icon.
		assertEquals(4, pictures.getChildCount());
		assertNotNull(pictures.getChildAt(3).findViewById(R.id.delete_wbbg_iv));
		pictures.getChildAt(1).findViewById(R.id.delete_wbbg_iv).performClick();
		// Deleting one picture brings the add button back, so the count stays four and the last
		// child has no delete icon.
		assertEquals(4, pictures.getChildCount());
		assertNull(pictures.getChildAt(3).findViewById(R.id.delete_wbbg_iv));

		form.findViewById(R.id.confirm_btn).performClick();
		Screen.waitFor("the list", () -> Screen.shown(main) instanceof WbbgjlFragment);
		assertEquals("提交成功", Screen.toast());
		JsonArray reports = server.list("maintainreports");
		// The newest report is the last entry the server holds.
		JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
		assertEquals("2025-02-01", report.get("begindate").getAsString());
		assertEquals("2025-03-31", report.get("enddate").getAsString());
		// Only three images are sent, because one of the four was deleted.
		assertEquals(3, report.getAsJsonArray("images").size());
		Screen.waitFor("the new report", () -> Screen.find(list, "维保日期：2025-02-01 至 2025-03-31") != null);
	}

	@Test
	public void reportedFaultTakesTheRepairOthersAreReadOnly() {
		MainActivity main = open("设备故障报警");
		ListView list = main.findViewById(R.id.xListView);
		// A confirmed fault opens read-only: the confirm button is hidden and the repair text
		// cannot be edited.
		tapRow(list, "湿式报警阀");
		View detail = Screen.shown(main).getView();
		assertEquals("已确认", ((TextView) detail.findViewById(R.id.status_tv)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.confirm_btn).getVisibility());
		EditText content = detail.findViewById(R.id.content_et);
		assertEquals("更换压力开关", content.getText().toString());
		assertFalse(content.isEnabled());
		main.onBackPressed();
		Screen.settle(300);

		// A fault still in the reported state opens with editable fields and a confirm button that
		// sends the repair.
		tapRow(list, "烟感探测器");
		assertTrue(Screen.shown(main) instanceof SbgzbjDetailFragment);
		View reported = Screen.shown(main).getView();
		assertEquals("已上报", ((TextView) reported.findViewById(R.id.status_tv)).getText().toString());
		assertTrue(reported.findViewById(R.id.content_et).isEnabled());
		((EditText) reported.findViewById(R.id.content_et)).setText("清洁探测器");
		((EditText) reported.findViewById(R.id.result_et)).setText("恢复正常");
		reported.findViewById(R.id.confirm_btn).performClick();
		Screen.waitFor("the list", () -> Screen.shown(main) instanceof SbgzbjFragment);
		assertEquals("提交成功", Screen.toast());
		// The server record is looked up by its id rather than by its place in the list.
		JsonObject fault = fault(5);
		assertEquals("1", fault.get("maintainstatus").getAsString());
		assertEquals("清洁探测器", fault.get("content").getAsString());
		// The list reloads after the submit; the first row after the header must now show the
		// repaired state.
		Screen.waitFor("the repaired state", () -> "已维修".equals(((GzEntity) list.getItemAtPosition(1)).getStatus().toString()));
	}

	@Test
	public void faultSubmitNeedsTheEquipmentAndTheServersConsent() {
		MainActivity main = open("设备故障报警");
		ListView list = main.findViewById(R.id.xListView);
		// The row count and the server's fault count are taken before anything is submitted.
		int count = rows(list), faults = server.list("faults").size();
		Screen.action(main, "上报");
		View form = Screen.shown(main).getView();
		Spinner groups = form.findViewById(R.id.equipment_group_sp);
		Spinner equipment = form.findViewById(R.id.equipment_name_sp);
		// The groups load from the server, so the spinner is polled until all four are in;
		// choosing the last group reloads the equipment spinner.
		Screen.waitFor("the groups", () -> groups.getCount() == 4);
		groups.setSelection(3);
		Screen.settle(100);
		assertEquals("正压送风机", equipment.getItemAtPosition(1).toString());
		equipment.setSelection(1);
		((EditText) form.findViewById(R.id.fault_et)).setText("送风机异响");
		// no repair text: the server refuses and the form stays
		form.findViewById(R.id.sumbit_tv).performClick();
		// The refusal comes back from the server as a toast, and the form stays shown.
		Screen.waitFor("the refusal", () -> "请填写维修内容".equals(Screen.toast()));
		assertTrue(Screen.shown(main) instanceof SbgzbjSubmitFragment);
		// A refused submit must not add a record.
		assertEquals(faults, server.list("faults").size());

		((EditText) form.findViewById(R.id.content_et)).setText("更换轴承");
		((EditText) form.findViewById(R.id.result_et)).setText("运行正常");
		form.findViewById(R.id.sumbit_tv).performClick();
		Screen.waitFor("the list", () -> Screen.shown(main) instanceof SbgzbjFragment);
		assertEquals("上报成功", Screen.toast());
		// The new record sits at the index equal to the old size.
		JsonObject fault = server.list("faults").get(faults).getAsJsonObject();
		assertEquals("402", fault.get("itemid").getAsString());
		assertEquals("送风机异响", fault.get("fault").getAsString());
		// The list gains exactly one row, and the new fault is first.
		Screen.waitFor("the new fault", () -> rows(list) == count + 1);
		GzEntity first = (GzEntity) list.getItemAtPosition(1);
		assertEquals("正压送风机", first.getItemname());
		assertEquals("已维修", first.getStatus().toString());

		// without the equipment (it could not load) nothing is sent
		server.stop();   // the proxy keeps its closed port: requests fail at once
		// With the server down, the equipment spinner has nothing to load.
		Screen.action(main, "上报");
		View offline = Screen.shown(main).getView();
		Screen.settle(500);
		offline.findViewById(R.id.sumbit_tv).performClick();
		// The check runs in the app before any request, so the toast is there at once with no
		// wait.
		assertEquals("请选择设备!", Screen.toast());
		assertTrue(Screen.shown(main) instanceof SbgzbjSubmitFragment);
	}

	@Test
	public void repairQueryFiltersByEquipmentDateAndPrincipal() {
		MainActivity main = open("设备维修查询");
		View page = Screen.shown(main).getView();
		ListView list = page.findViewById(R.id.xListView);
		Spinner groups = page.findViewById(R.id.equipment_group_sp);
		// Both the fault list and the group spinner load in the background, so the test waits for
		// both.
		Screen.waitFor("the faults and groups", () -> rows(list) > 1 && groups.getCount() == 4);
		groups.setSelection(1);
		Screen.settle(100);
		// The query filters by the chosen group alone and returns one fault.
		query(main, list, 1);
		assertEquals("消火栓泵", ((GzEntity) list.getItemAtPosition(1)).getItemname());
		TextView date = page.findViewById(R.id.time_tv);
		// Adding a date that matches no repair empties the result.
		pickDate(date, 2025, 2, 21);
		query(main, list, 0);
		// The clear icon empties the date field, so the later queries filter by principal only.
		page.findViewById(R.id.cleartext_iv).performClick();
		assertEquals("", date.getText().toString());
		((EditText) page.findViewById(R.id.principal_tv)).setText("王强");
		query(main, list, 0);
		((EditText) page.findViewById(R.id.principal_tv)).setText("李娜");
		query(main, list, 1);

		tapRow(list, "消火栓泵");
		assertTrue(Screen.shown(main) instanceof JgsbwxDetailFragment);
		List<String> texts = Screen.texts(Screen.shown(main).getView());
		assertTrue(texts.contains("更换控制柜接触器"));
		assertTrue(texts.contains("已维修"));
	}

	@Test
	public void hazardsPageThatFailedToLoadComesOnTheNextTry() throws IOException {
		// The hazard form also carries a file part; picture writes a temporary PNG for it.
		RequestParams hazard = form("action", "SubmitGrps", "buildingid", "63", "neirong", "灭火器过期");
		hazard.addBodyParameter("file", picture(File.createTempFile("hazard", ".png")));
		nextPageAfterAFailure("查看隐患", hazard);
	}

	@Test
	public void faultAlarmsPageThatFailedToLoadComesOnTheNextTry() throws IOException {
		// Fault alarms and the repair query both list faults, so both pages are seeded with the
		// same SubmitFault form.
		nextPageAfterAFailure("设备故障报警", form("action", "SubmitFault", "username", "wy1", "itemid", "101", "fault", "烟感误报"));
	}

	@Test
	public void repairQueryPageThatFailedToLoadComesOnTheNextTry() throws IOException {
		nextPageAfterAFailure("设备维修查询", form("action", "SubmitFault", "username", "wy1", "itemid", "101", "fault", "烟感误报"));
	}

	@Test
	public void reportsPageThatFailedToLoadComesOnTheNextTry() throws IOException {
		nextPageAfterAFailure("维保报告记录", form("action", "SubmitMaintainReport", "buildingid", "63", "username", "wb1",
				"begindate", "2025-01-01", "enddate", "2025-01-31"));
	}

	// ---- helpers ----

	/**
	 * Opens the list with ten more rows of the form; a load-more while the server cannot be reached,
	 * then one when it is back with those rows again, brings the second page.
	 */
	private void nextPageAfterAFailure(String item, RequestParams form) throws IOException {
		// Ten seeded rows ensure a full first page and at least one more page behind it.
		send(form, 10);
		MainActivity main = open(item);
		ListView list = main.findViewById(R.id.xListView);
		Screen.waitFor("the first page", () -> rows(list) == 10);
		server.stop();
		footer(list).performClick();
		// The hidden progress shows that the failed request has finished.
		Screen.waitFor("the failure", () -> !progressShowing());
		// The new proxy replaces server, and it is given the ten rows again before the retry.
		server = StubServer.startAsProxy();
		send(form, 10);
		footer(list).performClick();
		// The retry must bring the page that failed, not skip it.
		Screen.waitFor("the second page", () -> rows(list) > 10);
	}

	/** A form of the fields, each name followed by its value. */
	private static RequestParams form(String... fields) {
		// Fields come in name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		RequestParams form = MyHttpUtil.getUTFParams();
		for (int i = 0; i < fields.length; i += 2) {
			form.addBodyParameter(fields[i], fields[i + 1]);
		}
		return form;
	}

	/** Posts the form to the server n times, as the app's requests do. */
	private static void send(RequestParams form, int n) throws IOException {
		for (int i = 0; i < n; i++) {
			// Each post builds its entity again from the form.
			HttpEntity entity = form.getEntity();
			HttpURLConnection c = (HttpURLConnection) new URL(UrlPath.getPath()).openConnection();
			c.setDoOutput(true);
			// The entity's own content type is sent, so the server parses the body as it does the
			// app's requests.
			c.setRequestProperty("Content-Type", entity.getContentType().getValue());
			entity.writeTo(c.getOutputStream());
			// Reading the whole answer finishes each post before the next one starts; an error
			// status makes getInputStream throw IOException.
			c.getInputStream().readAllBytes();
		}
	}

	/** Logs in as wb1 and opens the menu item. */
	private MainActivity open(String item) {
		MainActivity main = Screen.login(R.id.login_btn2, "wb1", "123456");
		GridView grid = main.findViewById(R.id.menu_gv);
		View cell = Screen.find(grid, item);
		// Screen.find returns the label; its parent is the grid cell, whose child index is the
		// item position.
		int position = grid.indexOfChild((View) cell.getParent());
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The menu item has opened once the action bar shows its name as the title.
		Screen.waitFor(item, () -> item.equals(String.valueOf(main.getActionBar().getTitle())));
		Screen.settle(300);
		return main;
	}

	/** The rows of a list, without its header and footer. */
	private static int rows(ListView list) {
		// The list is wrapped with a header and a footer, so only the wrapped adapter's count is
		// the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The load-more footer (查看更多) of a list. */
	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the header adapter is the footer, and its view is the one the list
		// shows.
		return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static void tapRow(ListView list, String text) {
		TextView found = Screen.find(list, text);
		View row = found;
		// The row is climbed up to the list's direct child, because getPositionForView needs a row
		// of the list.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Screen.settle(500);
	}

	/** Sets the date field through its picker. */
	private static void pickDate(TextView field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 3 is passed as 2.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
	}

	/** Taps 查询 and waits for its answer, the given number of faults, even when the list had that many already. */
	private static void query(MainActivity main, ListView list, int count) {
		Screen.action(main, "查询");
		// Also waiting for the progress to hide keeps a list that already held that count from
		// passing before the answer arrives.
		Screen.waitFor(count + " faults", () -> rows(list) == count && !progressShowing());
	}

	/** Taps the add button and picks the way (0 camera, 1 album); returns the intent started. */
	private static Intent addPicture(MainActivity main, LinearLayout pictures, int way) {
		pictures.getChildAt(pictures.getChildCount() - 1).performClick();
		// The chooser dialog lists camera then album, so way is the item index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		Screen.settle(50);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Writes a small picture to the file. */
	private static File picture(File file) throws IOException {
		// The parent folder is made first, because the camera's output path may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 30 PNG is enough for the app to load and show a thumbnail.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The fault record with the id, as the server holds it. */
	private JsonObject fault(long id) {
		for (JsonElement e : server.list("faults")) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		// A missing id fails the test instead of returning null.
		throw new AssertionError("no fault " + id);
	}

	/** Sends a one-key alarm of wb1 (building 63), as the alarm screens do. */
	private static void alarm(String phone) throws IOException {
		// Alarms are sent as a GET, with every field in the query string.
		URL url = new URL(UrlPath.getPath() + "action=SubmitYjbj&username=wb1&longitude=120.38&latitude=36.06&phone=" + phone);
		try (InputStream in = url.openStream()) {
			in.readAllBytes();
		}
	}
}
