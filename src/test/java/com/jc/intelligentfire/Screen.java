package com.jc.intelligentfire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.activity.StartActivity;

import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user and as the host: waits, reads texts, taps, follows activities. */
public class Screen {

	private static ActivityController<? extends Activity> last;

	/** Runs the main looper for the given time, letting requests answer. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The first shown text view under root whose text contains the given text, or null. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts the app, taps the role's login button and logs in; returns the MainActivity opened. */
	public static MainActivity login(int roleButtonId, String user, String password) {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(roleButtonId).performClick();
		settle(50);
		((EditText) start.findViewById(R.id.username_et)).setText(user);
		((EditText) start.findViewById(R.id.password_et)).setText(password);
		// intents started before (a camera, a dialler) are not the one the login starts
		while (shadowOf(start.getApplication()).getNextStartedActivity() != null) {
		}
		start.findViewById(R.id.login_btn).performClick();
		waitFor("login", () -> shadowOf(start.getApplication()).peekNextStartedActivity() != null);
		MainActivity main = next();
		settle(100);
		return main;
	}

	/** Pulls the list down and lets go, as a user refreshes it. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the action bar item of that title, which the shown page adds. */
	public static void action(Activity activity, String title) {
		activity.invalidateOptionsMenu();
		settle(50);
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				settle(600);
				return;
			}
		}
		throw new AssertionError("no action " + title);
	}

	/** The fragment shown in the activity's container. */
	public static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Builds the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			last = Robolectric.buildActivity(cls, intent).setup();
			return (T) last.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Makes the activity that next() built last again, as the system does on a configuration change. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate() {
		return (T) last.recreate().get();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
