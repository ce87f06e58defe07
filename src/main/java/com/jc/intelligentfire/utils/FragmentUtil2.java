/*
 * Keeps static navigation state for one registered activity: fragments swapped or added into
 * R.id.container, a tags stack mirroring the fragment back stack, and a stack of earlier
 * activities with their saved tags. Its static fields are its own, separate from FragmentUtil's,
 * so calls to one class never affect the other. register must run first; startActivity can push
 * the current activity and tags, and popBackStack unwinds fragments and then activities.
 * targetFragment is a shared slot for passing results back.
 */
package com.jc.intelligentfire.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.activity.BaseActivity;
import com.jc.intelligentfire.activity.MainActivity;
import com.jc.intelligentfire.fragment.BaseFragment;

import java.util.Stack;

public class FragmentUtil2 {

	/**
	 * 上一个Activity的返回栈列表
	 */
	private static Stack<BaseActivity> activityBackStack = new Stack<BaseActivity>();

	/**
	 * The registered activity; null after unRegister, when every method that uses it would throw.
	 */
	private static BaseActivity activity;

	private static FragmentManager fragmentManager;

	/**
	 * Fragment class names, one per back-stack entry in push order; popBackStack reads the top one
	 * to reach the now-visible fragment.
	 */
	private static Stack<String> tags = new Stack<String>();

	/**
	 * The tags of the activities in activityBackStack, in the same order.
	 */
	private static Stack<Stack<String>> tagsBackStack = new Stack<Stack<String>>();

	/**
	 * Kept across activity switches; startActivity sets it only when a non-null fragment is given.
	 */
	private static Fragment targetFragment;

	/**
	 * 注册一个Activity，在这个方法里获得FragmentManager
	 * 
	 * @param activity
	 */
	public static void register(BaseActivity activity) {
		FragmentUtil2.activity = activity;
		fragmentManager = activity.getFragmentManager();
	}

	/**
	 * 解除注册的Activity，在这个方法里清空FragmentManager、Activity
	 */
	public static void unRegister() {
		activity = null;
		fragmentManager = null;
	}

	/**
	 * 更改Fragment，并自动的加入到返回堆栈中
	 * 
	 * @param fragment
	 *            更改的对象Fragment
	 * @param isMainPager
	 *            是否为主页面，如果是，会清空返回堆栈
	 */
	public static void changeFrament(Fragment fragment, boolean isMainPager) {
		// Throws if no activity is registered, since fragmentManager is then null.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		String className = fragment.getClass().getName();

		// Clearing runs before this transaction commits, leaving the new fragment as the only
		// back-stack entry.
		if (isMainPager) {
			clearBackStack(fragmentManager);
		}
		fragmentTransaction.addToBackStack(className);
		// The tag is the class name, so fragments of the same class share a tag and a lookup
		// returns just one of them.
		fragmentTransaction.replace(R.id.container, fragment, className);
		tags.add(className);
		// Unlike commit, this does not throw when called after the activity has saved its state.
		fragmentTransaction.commitAllowingStateLoss();
		hideSoftInput();
	}

	/**
	 * 增加Fragment，并自动的加入到返回堆栈中
	 * 
	 * @param fragment
	 *            增加的Fragment
	 * @param isMainPager
	 *            是否为主页面，如果是，会清空返回堆栈
	 */
	public static void addFrament(Fragment fragment, boolean isMainPager) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		String className = fragment.getClass().getName();

		if (isMainPager) {
			clearBackStack(fragmentManager);
		}
		fragmentTransaction.addToBackStack(className);
		fragmentTransaction.add(R.id.container, fragment, className);
		tags.add(className);
		fragmentTransaction.commitAllowingStateLoss();
		hideSoftInput();
	}

	/**
	 * 开始一个新的Activity，并且没有返回操作 ， 如果结束以后带回值，会同步到targetFragment
	 * 
	 * @param intent
	 * @param targetFragment
	 */
	public static void startActivity(Intent intent, Fragment targetFragment) {
		startActivity(intent, targetFragment, false);
	}

	/**
	 * 开始一个新的Activity ， 如果结束以后带回值，会同步到targetFragment
	 * 
	 * @param intent
	 * @param targetFragment
	 * @param isBackEnable
	 *            是否需要返回操作， 如果需要 ，则结束后调用 popBackStack()方法，自动的返回上一个Activity
	 */
	public static void startActivity(Intent intent, Fragment targetFragment,
			boolean isBackEnable) {
		if (targetFragment != null) {
			FragmentUtil2.targetFragment = targetFragment;
		}
		// The current activity is kept in a local so it can be finished or pushed after the new
		// one starts.
		BaseActivity baseActivityTem = activity;

		activity.startActivity(intent);
		if (!isBackEnable) {
			baseActivityTem.finish();
		} else {
			activityBackStack.push(baseActivityTem);
			tagsBackStack.push(tags);
		}
		// The new activity's back stack starts empty; the tags above are its starter's.
		tags = new Stack<String>();
	}

	/**
	 * 开始一个新的Activity ， 并且结束以后不会有任何返回值需要返回
	 * 
	 * @param intent
	 * @param isBackEnable
	 *            是否需要返回操作， 如果需要 ，则结束后调用 popBackStack()方法，自动的返回上一个Activity
	 */
	public static void startActivity(Intent intent, boolean isBackEnable) {
		startActivity(intent, null, isBackEnable);
	}

	public static Fragment getTargetFragment() {
		return targetFragment;
	}

	/**
	 * 后退处理，有返回堆栈获得为空的时候会后退Activity
	 */
	public static void popBackStack() {
		int fragmentCount = getFragmentCount();

		// One entry left: go back to the pushed activity if any, else leave. Two or more: pop one
		// fragment. Zero: finish the activity.
		if (fragmentCount == 1) {
			if (isActivityBackEnable()) {
				activity.finish();
				// The previous activity and its tags are restored together; fragmentManager is
				// left unchanged and is reassigned only in register.
				activity = activityBackStack.pop();
				tags = tagsBackStack.pop();
			} else {
				if (activity instanceof MainActivity) {
					((MainActivity) activity).exit();
				} else {
					activity.finish();
				}
			}

		} else if (fragmentCount > 1) {
			// The fragment pop is asynchronous while the tag pop is immediate, so the lookup by
			// tag finds the fragment about to show again.
			fragmentManager.popBackStack();
			tags.pop();
			if (!tags.isEmpty()) {
				BaseFragment baseFragment = (BaseFragment) fragmentManager
						.findFragmentByTag(tags.lastElement());
				// The cast assumes every fragment added here extends BaseFragment.
				baseFragment.onPrepare(true);
			}
		} else {
			activity.finish();
		}
		hideSoftInput();
	}

	private static boolean isActivityBackEnable() {
		return !activityBackStack.isEmpty();
	}

	public static int getFragmentCount() {
		return fragmentManager.getBackStackEntryCount();
	}

	private static void clearBackStack(FragmentManager fragmentManager) {
		tags.clear();
		// A null name with INCLUSIVE removes all entries at once, so the count is zero before the
		// caller adds.
		fragmentManager.popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

	}

	/**
	 * 设置目标Fragment ，表示返回目标
	 * 
	 * @param targetFragment
	 */
	public static void setTargetFragment(Fragment targetFragment) {
		FragmentUtil2.targetFragment = targetFragment;
	}

	/**
	 * 关闭键盘
	 */
	public static void hideSoftInput() {
		// "input_method" equals Context.INPUT_METHOD_SERVICE; with no focused view nothing is
		// hidden.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService("input_method");
		if (inputMethodManager != null) {
			View localView = activity.getCurrentFocus();
			if ((localView != null) && (localView.getWindowToken() != null)) {
				IBinder token = localView.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(token, 0);
			}
		}
	}

}
