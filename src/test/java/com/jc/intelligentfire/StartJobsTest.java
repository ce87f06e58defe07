/*
 * Drives StartActivity and the MainActivity screens it opens through their views, checking each
 * result against the rows of the server inherited from AppTest. Expected values are mostly read
 * from server.list(...) rather than written into the test, so they follow the server's data. Loads
 * run asynchronously, so each step is followed by Screen.waitFor or Screen.settle before anything
 * is read. The baidu.location.* system properties decide the location and city the app sees; each
 * test that sets them clears them in finally, so later tests get the defaults again.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.activity.StartActivity;
import com.jc.intelligentfire.constant.FilePath;
import com.jc.intelligentfire.entity.News;
import com.jc.intelligentfire.entity.Phone;
import com.jc.intelligentfire.fragment.JobDescriptionFragment;
import com.jc.intelligentfire.fragment.NewsDetailFragment;
import com.jc.intelligentfire.fragment.NewsFragment;
import com.jc.intelligentfire.fragment.QjxxFragment;
import com.jc.intelligentfire.fragment.YjbjLogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The jobs of the start screen without a login: update check, job description, self-save knowledge, alarm. */
public class StartJobsTest extends AppTest {

	@Test
	public void aNewerVersionIsOfferedAndAPackageOfAnotherAppIsDeleted() throws Exception {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The offer appears only after the version check answers, so the latest alert dialog is
		// polled until one exists.
		Screen.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		String text = Screen.texts(shadowOf(offer).getView()).get(0);
		// startsWith, because the dialog text may go on after the first release note.
		assertTrue(text, text.startsWith("当前版本:1.0\n新版本：2.0\n\n1. 修复若干问题"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download ends with a toast; the rest of the test checks that the package really was
		// fetched in full and then thrown away.
		Screen.waitFor("the download", () -> Screen.toast() != null);
		assertEquals("更新失败", Screen.toast());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		try (InputStream apk = getClass().getClassLoader().getResourceAsStream("files/intelligent_fire.apk")) {
			// The progress bar's maximum must equal the size of the bundled
			// files/intelligent_fire.apk resource, as read through available() on its stream.
			assertEquals(apk.available(), progress.getMax());
		}
		assertEquals(progress.getMax(), progress.getProgress());
		assertFalse(progress.isShowing());
		// Although the whole package arrived (progress equals max), no file is left in the cache
		// and no installer activity is started.
		assertFalse(new File(FilePath.CACHE_PATH + "intelligentfire.apk").exists());
		assertNull(shadowOf(start.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSameVersionShowsNothing() {
		// Version code 1 is the version the app already has, so the check finds nothing newer.
		server.setVersionCode(1);
		// the version file is kept for a second after a check
		Screen.settle(1100);
		Robolectric.buildActivity(StartActivity.class).setup();
		Screen.settle(2000);
		// Two seconds after setup neither an offer dialog nor a toast exists.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(Screen.toast());
	}

	@Test
	public void theJobDescriptionLinksShowTheServersText() {
		// The first jobdescription row is the one each of the three routes below must show.
		JsonObject job = server.list("jobdescription").get(0).getAsJsonObject();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.job_description_tv).performClick();
		MainActivity main = Screen.next();
		assertJobDescription(main, job);
		// Back closes the MainActivity opened for the description, as isFinishing proves.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// the login screen's link
		start.findViewById(R.id.login_btn4).performClick();
		// Gives the login screen time to replace the start screen before its link is looked up.
		Screen.settle(50);
		start.findViewById(R.id.job_description_tv).performClick();
		main = Screen.next();
		assertJobDescription(main, job);
		main.onBackPressed();
		// the personal assistant's menu item, once a building is chosen
		start.findViewById(R.id.pa_btn).performClick();
		MainActivity pa = Screen.next();
		((EditText) pa.findViewById(R.id.build_et)).setText("海景");
		ListView found = pa.findViewById(R.id.search_lv);
		Screen.waitFor("the building", () -> found.getCount() > 0);
		// Position 0 is the first found building; no row view is passed.
		found.performItemClick(null, 0, 0);
		Screen.settle(300);
		// The options menu is read only after a building is chosen and the screen has settled; its
		// first item must be the job description.
		Menu menu = shadowOf(pa).getOptionsMenu();
		assertEquals("职责说明", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertJobDescription(pa, job);
	}

	/**
	 * Waits for the title to match, testing title_tv for null first because the fragment's views
	 * may not exist yet, then checks the shown fragment's type, the action bar title and the body
	 * text.
	 */
	private static void assertJobDescription(MainActivity main, JsonObject job) {
		Screen.waitFor("the job description", () -> main.findViewById(R.id.title_tv) != null && job.get("title").getAsString()
				.equals(((TextView) main.findViewById(R.id.title_tv)).getText().toString()));
		assertTrue(Screen.shown(main) instanceof JobDescriptionFragment);
		assertEquals("职责说明", main.getActionBar().getTitle());
		assertEquals(job.get("content").getAsString(), ((TextView) main.findViewById(R.id.content_tv)).getText().toString());
	}

	@Test
	public void selfSaveKnowledgePagesRefreshesOpensAnItemAndFallsBackToTheCachedFirstPage() throws Exception {
		// Each matching row is put at index 0, so the server's order is reversed: rows A, B, C
		// with code hzzjzs give [C, B, A]. subList(0, 10) below needs at least ten such rows.
		List<String> titles = new ArrayList<String>();
		for (JsonElement news : server.list("news")) {
			if (news.getAsJsonObject().get("code").getAsString().equals("hzzjzs")) {
				titles.add(0, news.getAsJsonObject().get("title").getAsString());
			}
		}
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// the login screen's link
		start.findViewById(R.id.login_btn1).performClick();
		Screen.settle(50);
		start.findViewById(R.id.fssk_tv).performClick();
		MainActivity main = Screen.next();
		Screen.waitFor("the first page", () -> titles(main).equals(titles.subList(0, 10)));
		assertEquals("火灾自救知识", main.getActionBar().getTitle());
		// Closes the news screen; the login screen is still under it.
		main.onBackPressed();
		// the start screen's link
		start.onBackPressed();
		Screen.settle(50);
		start.findViewById(R.id.selfsave_knowledge_tv).performClick();
		MainActivity news = Screen.next();
		Screen.waitFor("the first page", () -> titles(news).equals(titles.subList(0, 10)));
		ListView list = news.findViewById(R.id.xListView);
		// The footer loads the next page; after it the list must hold every matching title.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Screen.waitFor("the second page", () -> titles(news).equals(titles));
		// Pulling down refreshes, which brings the list back to the first page only.
		Screen.pull(list);
		Screen.waitFor("the refresh", () -> titles(news).equals(titles.subList(0, 10)));

		// titles() skips non-News rows, but here the position is an adapter position; getChildAt
		// needs the index among visible children, hence the subtraction of
		// getFirstVisiblePosition.
		News second = (News) list.getItemAtPosition(2);
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 0);
		Screen.settle(100);
		assertTrue(Screen.shown(news) instanceof NewsDetailFragment);
		assertTrue(second.getLink().startsWith("http://"));
		// The detail screen loads the item's own link into its WebView.
		assertEquals(second.getLink(), shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
		news.onBackPressed();
		Screen.settle(100);
		assertTrue(Screen.shown(news) instanceof NewsFragment);

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Loads the second page again so the failed refresh below has more than one page to drop.
		Screen.waitFor("the second page", () -> titles(news).size() == titles.size());
		// the proxy still points at the stopped server: it cannot be reached
		server.stop();
		Screen.pull(list);
		Screen.waitFor("the failure", () -> "网络错误，请检查网络".equals(Screen.toast()));
		// After the failed refresh the list holds only the cached first page.
		assertEquals(titles.subList(0, 10), titles(news));
		// a failed load-more asks for the same page again once the server answers
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The footer load fails too; the test waits until its progress indicator is gone.
		Screen.waitFor("the failed second page", () -> !progressShowing());
		// The new server replaces the field, so later calls in this test and in AppTest use it.
		server = StubServer.startAsProxy();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The retried load-more returns the page that failed, so the full list appears.
		Screen.waitFor("the second page after all", () -> titles(news).equals(titles));
	}

	/**
	 * Returns an empty list while the screen has no xListView yet, and skips rows that are not
	 * News, such as header or footer rows.
	 */
	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		ListView list = activity.findViewById(R.id.xListView);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof News) {
				titles.add(((News) list.getItemAtPosition(i)).getTitle());
			}
		}
		return titles;
	}

	@Test
	public void theAlarmCallsSubmitsAndReachesTheMaintenanceSide() {
		// These properties set the location the app reports with the alarm; the finally block
		// removes them.
		System.setProperty("baidu.location.latitude", "36.0665");
		System.setProperty("baidu.location.longitude", "120.3832");
		try {
			Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			start.findViewById(R.id.fire_yjbjzhyw_tv).performClick();
			MainActivity main = Screen.next();
			assertTrue(Screen.shown(main) instanceof YjbjLogFragment);
			ListView phones = main.findViewById(R.id.listview);
			// Help numbers of city id 1, in the server's order; the screen must show exactly
			// these.
			List<String> expected = numbers(server, "1");
			Screen.waitFor("the help numbers", () -> numbers(phones).equals(expected));
			// Tapping a number only opens the dialer (ACTION_DIAL) with that number.
			phones.performItemClick(phones.getChildAt(0), 0, 0);
			// getNextStartedActivity removes the intent it returns, so the later read gets the
			// call placed after submitting.
			Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + expected.get(0), dial.getDataString());

			CompoundButton call = main.findViewById(R.id.call_btn);
			// The first click starts the alarm sound; after 2.1 seconds at least two plays of
			// baojing are expected, and a dialog asks for the caller's phone.
			call.performClick();
			SoundPool sound = ReflectionHelpers.getField(Screen.shown(main), "soundPool");
			Screen.settle(2100);
			assertTrue(shadowOf(sound).getResourcePlaybacks(R.raw.baojing).size() >= 2);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) ask.findViewById(R.id.phone_tv)).setText("13911112222");
			// Submitting must show the success toast, place a direct call
			// (android.intent.action.CALL) and add a row to the server's alarms.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screen.waitFor("the submit", () -> "提交成功！".equals(Screen.toast()));
			Intent placed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("android.intent.action.CALL", placed.getAction());
			// The newest alarms row carries the typed phone and the latitude and longitude set
			// through the properties.
			JsonObject alarm = last(server.list("alarms"));
			assertEquals("13911112222", alarm.get("phone").getAsString());
			assertEquals(36.0665, alarm.get("latitude").getAsDouble(), 1e-9);
			assertEquals(120.3832, alarm.get("longitude").getAsDouble(), 1e-9);

			// The second click stops the alarm: with the play record cleared, no further plays
			// occur in 2.1 seconds.
			call.performClick();
			shadowOf(sound).clearPlayed();
			Screen.settle(2100);
			assertEquals(0, shadowOf(sound).getResourcePlaybacks(R.raw.baojing).size());
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
		// A maintenance account (login_btn2) must see the submitted number among the distress
		// calls behind its second menu entry.
		MainActivity wb = Screen.login(R.id.login_btn2, "wb1", "123456");
		GridView grid = wb.findViewById(R.id.menu_gv);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Screen.waitFor("the distress calls", () -> Screen.shown(wb) instanceof QjxxFragment
				&& Screen.find(wb.findViewById(R.id.xListView), "13911112222") != null);
	}

	@Test
	public void theAlarmListsTheHelpNumbersOfTheLocatedCity() {
		// With this city the alarm screen lists the help numbers of city id 2.
		System.setProperty("baidu.location.city", "济南");
		try {
			Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			start.findViewById(R.id.login_btn4).performClick();
			Screen.settle(50);
			start.findViewById(R.id.alarm_btn).performClick();
			MainActivity main = Screen.next();
			ListView phones = main.findViewById(R.id.listview);
			// Waits for one known number, then settles a little more so the remaining rows can
			// arrive before the whole list is compared.
			Screen.waitFor("the numbers of 济南", () -> numbers(phones).contains("0531-86011119"));
			Screen.settle(200);
			assertEquals(numbers(server, "2"), numbers(phones));
		} finally {
			System.clearProperty("baidu.location.city");
		}
	}

	/**
	 * Casts every row to Phone, so the list must hold no header or other rows.
	 */
	private static List<String> numbers(ListView list) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			numbers.add(((Phone) list.getItemAtPosition(i)).getPhone());
		}
		return numbers;
	}

	/**
	 * Keeps the server's order and compares cityid as a string, so "1" and "01" differ.
	 */
	private static List<String> numbers(stubserver.StubServer server, String cityId) {
		List<String> numbers = new ArrayList<String>();
		for (JsonElement phone : server.list("phones")) {
			if (phone.getAsJsonObject().get("cityid").getAsString().equals(cityId)) {
				numbers.add(phone.getAsJsonObject().get("phone").getAsString());
			}
		}
		return numbers;
	}

	/**
	 * Throws on an empty array, because index -1 is asked for.
	 */
	private static JsonObject last(com.google.gson.JsonArray rows) {
		return rows.get(rows.size() - 1).getAsJsonObject();
	}
}
