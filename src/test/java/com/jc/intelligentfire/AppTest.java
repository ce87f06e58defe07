package com.jc.intelligentfire;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A test through the real screens against the server stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
