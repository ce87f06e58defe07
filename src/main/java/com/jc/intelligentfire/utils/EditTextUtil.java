/*
 * Checks whether a text view holds only whitespace, marking it with an error and giving it focus
 * when it does, and reads its trimmed text.
 */
package com.jc.intelligentfire.utils;

import android.widget.TextView;

/**
 * 对一个EditText的内容是否为空进行判断和错误信息提示！
 * 
 */
public class EditTextUtil {

	/**
	 * 判断某文本框是否为空，为空时对其错误提示为：“不能为空！”
	 * 
	 * @param editText
	 *            判断的输入框
	 * @return
	 */
	public static boolean isEmplty(TextView editText) {

		return isEmplty(editText, "不能为空！");
	}

	/**
	 * 判断某文本框是否为空
	 * 
	 * @param editText
	 *            判断的输入框
	 * @param error
	 *            输入为空时提示的错误信息
	 * @return
	 */
	public static boolean isEmplty(TextView editText, String error) {
		boolean result = false;
		String temp = editText.getText().toString();
		String strTemp = temp.trim();

		// Whitespace-only input counts as empty; non-empty input clears any earlier error, so
		// repeated checks leave no stale marker.
		if (strTemp.equals("")) {
			editText.setError(error);
			editText.requestFocus();
			result = true;
		} else {
			editText.setError(null);
		}

		return result;
	}
	/**
	 * 获得一个TextView的值（去掉了空格）
	 * @param textView
	 * @return
	 */
	public static String getText(TextView textView){
		String str = textView.getText().toString().trim();
		return str;
	}
}
