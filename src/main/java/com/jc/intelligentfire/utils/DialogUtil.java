/*
 * Builds date and time picker dialogs that read their start value from a text view and write the
 * picked value back, plus one shared loading dialog. showProgress and stopProgress work through
 * the static myDialog, so a repeat call while it is visible reuses it.
 */
package com.jc.intelligentfire.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jc.intelligentfire.R;

import java.util.Calendar;

public class DialogUtil {
	/**
	 * Shared by showProgress and stopProgress; it still holds the last dialog after that dialog is
	 * dismissed.
	 */
	static ProgressDialog myDialog;
	public static void createDatePickerDialog(final  TextView editText,Context context) {
	    boolean b = false ;
	    int year = 0 ;
	    int month = 0 ;
	    int day = 0 ;
	    
	    Calendar c = Calendar.getInstance();
	    String dateString = editText.getText().toString();
	    // Empty text opens the picker on today's date; otherwise the text must split on '-' into
	    // three integers, the form onDateSet writes.
	    if(dateString.equals("")) {
	    	b = true ;
	    }
	    else{
	    	String[] dateSplited = dateString.split("-");
	    	year = Integer.valueOf(dateSplited[0]);
	    	// Calendar and the picker count months from zero, so text month 03 becomes 2 here and
	    	// onDateSet adds one back.
	    	month = Integer.valueOf(dateSplited[1])-1;
	    	day = Integer.valueOf(dateSplited[2]);
	    }
	    Dialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            	String monthString = String.valueOf(month + 1);
            	String dayOfMonthString = String.valueOf(dayOfMonth);
    			// Adding int 0 to the string prepends a zero digit, so 3 becomes "03"; two-digit
    			// values pass through unchanged.
    			if (monthString.length() == 1) {
    				monthString = 0 + monthString;
    			}
    			if (dayOfMonthString.length() == 1) {
    				dayOfMonthString = 0 + dayOfMonthString;
    			}
               editText.setText(year + "-" + (monthString) + "-" + (dayOfMonthString));

            }
        },b ? c.get(Calendar.YEAR):year, b ? c.get(Calendar.MONTH):month, b ? c.get(Calendar.DAY_OF_MONTH):day);
	    
	    dialog.show();
	}
	
	public static void createTimePickerDialog(final EditText editText,Context context) {
		boolean b = false ;
		Calendar c = Calendar.getInstance();
		
		int hour = 0;
		int minute = 0;
		String dateString = editText.getText().toString();
		// Empty text opens at the current hour and minute; otherwise the text must split on ':'
		// into two integers.
		if(dateString.equals("")) {
			b = true ;
		} else {
			String[] dateSplited = dateString.split(":");
			hour = Integer.valueOf(dateSplited[0]);
			minute = Integer.valueOf(dateSplited[1]);
		}
		
		// The final false asks for the 12-hour display; the text written back still uses the
		// 24-hour hourOfDay.
		Dialog dialogTime = new TimePickerDialog(context, 
				new TimePickerDialog.OnTimeSetListener() {
					

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String hourOfDayString = String.valueOf(hourOfDay);
						String minuteString = String.valueOf(minute);
						if(hourOfDayString.length() == 1){
							hourOfDayString = 0 + hourOfDayString ;
						}
						if(minuteString.length() == 1){
							minuteString = 0 + minuteString ;
						}
						editText.setText(hourOfDayString + ":" + minuteString);
					}
				}, b ? c.get(Calendar.HOUR_OF_DAY):hour, b ? c.get(Calendar.MINUTE):minute, false);

		dialogTime.show();
	}
	/**
	 * 显示进度
	 * @param context
	 * @return
	 */
	public static ProgressDialog showProgress(Context context){
		// A dialog that is still showing is returned as is rather than stacking another; touching
		// outside dismisses it.
		if (myDialog == null || !myDialog.isShowing()) {
			myDialog = ProgressDialog.show(context, null,
					context.getString(R.string.loading));
			myDialog.setCanceledOnTouchOutside(true);
		}
		return myDialog;
	}
	/**
	 * 关闭进度
	 * @param context
	 */
	public static void stopProgress(Context context){
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}
	
}
