/*
 * Runs one Robolectric test class from a plain main method, so the start screen can be built and
 * pictured without an IDE or build tool's test runner. main passes Host to JUnitCore, prints each
 * failure's trace on stderr and turns the result into the exit code. Host does the work in a fixed
 * order: it starts the server, brings StartActivity through setup, waits, and only then reads the
 * texts and draws the decor view.
 */
package com.jc.intelligentfire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jc.intelligentfire.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: does the host's part. Starts the server stand-in and points the JVM's proxy setting at
 * it, launches StartActivity under Robolectric, prints the texts on its screen and writes a PNG of it
 * to target/start.png.
 */
public class StartApp {

	public static void main(String[] args) {
		// A value given on the command line with -D is kept; only when none is given is
		// Robolectric told not to use its preinstrumented Android jars.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		// JUnitCore honours Host's RunWith annotation, so the test runs inside Robolectric's
		// sandbox while main stays outside it.
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit code 0 only when every test passed; System.exit also ends the JVM even if threads
		// such as the server's are still running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void start() throws Exception {
			StubServer.startAsProxy();
			Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			// The texts and the picture are read only after Screen.settle(2000), so that work the
			// activity queued during setup has had its turn.
			Screen.settle(2000);
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			for (String text : Screen.texts(root)) {
				System.out.println(text);
			}
			// Width and height come from the layout done by setup(); with a width or height of 0
			// createBitmap throws. NATIVE graphics mode makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and FileOutputStream throws if target
			// does not exist there.
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		}
	}
}
