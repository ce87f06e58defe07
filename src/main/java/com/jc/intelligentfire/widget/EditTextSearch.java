package com.jc.intelligentfire.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box of the building search screens; the owner searches from its TextWatcher on every change.
 */
public class EditTextSearch extends EditText {

	public EditTextSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
