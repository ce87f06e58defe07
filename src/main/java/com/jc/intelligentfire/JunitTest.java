/*
 * Android instrumentation test whose single case reads the test context and builds a
 * DbServiceImpl.
 */
package com.jc.intelligentfire;

import android.test.AndroidTestCase;

import com.jc.intelligentfire.interfac.impl.DbServiceImpl;

public class JunitTest extends AndroidTestCase {
	public void test1() {
		this.getContext();
		new DbServiceImpl();
	}
}
