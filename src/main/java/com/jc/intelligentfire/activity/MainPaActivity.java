/*
 * Activity that shows the activity_main_pa layout, then passes itself to FragmentUtil.register
 * once that layout is set, and turns on the action bar's up arrow.
 */
package com.jc.intelligentfire.activity;

import android.os.Bundle;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.utils.FragmentUtil;

public class MainPaActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_pa);
		FragmentUtil.register(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
