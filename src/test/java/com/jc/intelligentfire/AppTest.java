package com.jc.intelligentfire;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A test through the real screens against the server stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	/**
	 * Lets the requests still under way end first: DialogUtil's progress dialog is one static, and
	 * one left showing would be closed by the next test on a looper that no longer exists.
	 */
	@After
	public void stopServer() {
		long end = System.currentTimeMillis() + 5000;
		while (progressShowing() && System.currentTimeMillis() < end) {
			Screen.settle(20);
		}
		server.stop();
	}

	protected static boolean progressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
