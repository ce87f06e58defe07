package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.fragment.JjbFragment;
import com.jc.intelligentfire.fragment.MainFragment;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void propertyUserLogsInAndOpensAMenu() {
		MainActivity main = Screen.login(R.id.login_btn1, "wy1", "123456");
		assertTrue(Screen.shown(main) instanceof MainFragment);
		assertEquals("物业管理", main.getActionBar().getTitle());
		GridView grid = main.findViewById(R.id.menu_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Screen.settle(300);
		assertTrue(Screen.shown(main) instanceof JjbFragment);
		main.onBackPressed();
		Screen.settle(100);
		assertTrue(Screen.shown(main) instanceof MainFragment);
	}
}
