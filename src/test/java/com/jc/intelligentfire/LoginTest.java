/*
 * Runs the login flow end to end on the real screens: choosing a role, checking empty fields and a
 * wrong password, landing on the role's home grid, opening a menu and logging out. Each test waits
 * with Screen.settle or Screen.waitFor for fragment changes and server replies to arrive, then
 * checks the shown fragment, titles, icons, toasts and the static login state in ShareData.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.activity.StartActivity;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.fragment.JjbFragment;
import com.jc.intelligentfire.fragment.LoginFragment;
import com.jc.intelligentfire.fragment.MainFragment;
import com.jc.intelligentfire.fragment.SelectRoleFragment;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends AppTest {

	@Test
	public void propertyUserLogsInAndOpensAMenu() {
		// Button 1 is the property role, whose home title is checked below.
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		assertTrue(Screen.shown(main) instanceof MainFragment);
		assertEquals("物业管理", main.getActionBar().getTitle());
		GridView grid = main.findViewById(R.id.menu_gv);
		// Clicking the first cell opens its screen; the settle lets that transaction run.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Screen.settle(300);
		assertTrue(Screen.shown(main) instanceof JjbFragment);
		// Back pops the added screen and shows the home grid again.
		main.onBackPressed();
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof MainFragment);
	}

	@Test
	public void eachRoleButtonOpensTheLoginWithItsLogo() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The two arrays pair by index: button i must show logo i.
		int[] buttons = { R.id.login_btn1, R.id.login_btn2, R.id.login_btn3, R.id.login_btn4 };
		int[] logos = { R.drawable.logo_wygl, R.drawable.logo_xfwb, R.drawable.logo_xfjg, R.drawable.logo_yjzh };
		for (int i = 0; i < buttons.length; i++) {
			start.findViewById(buttons[i]).performClick();
			Screen.settle(50);
			assertTrue(Screen.shown(start) instanceof LoginFragment);
			ImageView logo = start.findViewById(R.id.logo_iv);
			// Compares the resource the drawable was built from, not the bitmap.
			assertEquals(logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
			// Back returns to role selection so the next button can be clicked.
			start.onBackPressed();
			Screen.settle(50);
			assertTrue(Screen.shown(start) instanceof SelectRoleFragment);
		}
	}

	@Test
	public void anEmptyFieldSendsNothingAndAWrongPasswordShowsTheServersMessage() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.login_btn3).performClick();
		Screen.settle(50);
		EditText user = start.findViewById(R.id.username_et);
		EditText password = start.findViewById(R.id.password_et);
		View login = start.findViewById(R.id.login_btn);
		// An empty user field is flagged first.
		login.performClick();
		assertEquals("不能为空！", String.valueOf(user.getError()));
		user.setText("jg1");
		// Blank-only text counts as empty, as the error on the password shows.
		password.setText("  ");
		login.performClick();
		assertNull(user.getError());
		assertEquals("不能为空！", String.valueOf(password.getError()));
		Screen.settle(300);
		// No progress dialog and no toast mean no login was sent.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("a login was sent", dialog instanceof ProgressDialog);
		}
		assertNull(Screen.toast());

		// A wrong password reaches the server; its message is toasted and no activity starts.
		password.setText("654321");
		login.performClick();
		Screen.waitFor("the answer", () -> Screen.toast() != null);
		assertEquals("用户名或密码错误", Screen.toast());
		assertNull(shadowOf(start.getApplication()).getNextStartedActivity());
		assertTrue(Screen.shown(start) instanceof LoginFragment);
	}

	@Test
	public void maintenanceUserLogsInWithItsMenusAndLogsOut() {
		// ShareData is static and survives other tests, so it is reset to prove this login sets
		// it.
		ShareData.isLogin = false;
		MainActivity main = Screen.login(R.id.login_btn2, "wb1", "123456");
		assertTrue(ShareData.isLogin);
		assertEquals("wb1", ShareData.getUserName());
		// Login also stores the user's building id and writes user and building rows, read back
		// through DbServiceImpl.
		assertEquals("63", ShareData.getBuildingId());
		DbServiceImpl db = new DbServiceImpl();
		assertEquals("刘洋", db.getCurrentUser().getRealname());
		assertEquals("海景花园大厦", db.getBuildingInfo().getBuildingname());

		assertTrue(Screen.shown(main) instanceof MainFragment);
		assertEquals("维保管理", main.getActionBar().getTitle());
		GridView grid = main.findViewById(R.id.menu_gv);
		List<String> names = new ArrayList<String>();
		// Expected menus in grid order; each cell's text and icon must match its MenuCode.
		MenuCode[] codes = { MenuCode.ckyh, MenuCode.qjxx, MenuCode.wbbgjl, MenuCode.sbgzbj, MenuCode.sbwxcx, MenuCode.wbbimxz };
		assertEquals(codes.length, grid.getChildCount());
		for (int i = 0; i < codes.length; i++) {
			View cell = grid.getChildAt(i);
			names.addAll(Screen.texts(cell));
			ImageView icon = cell.findViewById(R.id.ic_menu_iv);
			assertEquals(codes[i].getDrawable(), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList("查看隐患", "求救信息", "维保报告记录", "设备故障报警", "设备维修查询", "BIM下载"), names);

		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals("注销", menu.getItem(0).getTitle());
		// Fires the logout item, which opens a confirmation dialog.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销登录？", shadowOf(ask).getMessage());
		// Confirming finishes the home screen, clears the login flag and starts role selection
		// again.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.settle(100);
		assertTrue(main.isFinishing());
		assertFalse(ShareData.isLogin);
		Activity start = Screen.next();
		assertTrue(start instanceof StartActivity);
		assertTrue(Screen.shown(start) instanceof SelectRoleFragment);
	}
}
