/*
 * Checks the start screen just after setup: all four role buttons are visible, both links carry at
 * least one UnderlineSpan, and the self-save knowledge text is on screen.
 */
package com.jc.intelligentfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.jc.intelligentfire.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTest {

	@Test
	public void startShowsTheRolesAndUnderlinedLinks() {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		for (int id : new int[] { R.id.login_btn1, R.id.login_btn2, R.id.login_btn3, R.id.login_btn4 }) {
			assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
		}
		for (int id : new int[] { R.id.selfsave_knowledge_tv, R.id.job_description_tv }) {
			CharSequence text = ((TextView) root.findViewById(id)).getText();
			// The cast to Spanned fails on plain text, so the underline must come from spans in
			// the text.
			assertTrue(((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length > 0);
		}
		assertTrue(Screen.texts(root).contains("火灾自救知识"));
	}
}
