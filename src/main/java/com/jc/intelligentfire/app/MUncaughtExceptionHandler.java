/*
 * Handles a thread's uncaught exceptions by doing nothing with them: the throwable is neither
 * logged nor rethrown.
 */
package com.jc.intelligentfire.app;

public class MUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
}
