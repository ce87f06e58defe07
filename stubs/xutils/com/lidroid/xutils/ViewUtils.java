// Stand-in for xUtils 2 (not served): fills @ViewInject fields and binds @OnClick, @OnItemClick and
// @OnCompoundButtonCheckedChange methods of an object to the views found under a root view.
package com.lidroid.xutils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Looks up every annotated field and method of target (its superclasses included, up to the
	 * framework's classes) in rootView. A listener is set on the view object itself, so it keeps
	 * working when the view's id changes later.
	 */
	public static void inject(Object target, View rootView) {
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						field.set(target, rootView.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException("cannot set " + field, e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					bindClick(target, method, rootView, onClick.value());
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					bindItemClick(target, method, rootView, onItemClick.value());
				}
				OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
				if (onChecked != null) {
					bindCheckedChange(target, method, rootView, onChecked.value());
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("android.");
	}

	private static void bindClick(final Object target, final Method method, View rootView, int[] ids) {
		for (int id : ids) {
			View view = rootView.findViewById(id);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(target, method, v);
					}
				});
			}
		}
	}

	private static void bindItemClick(final Object target, final Method method, View rootView, int[] ids) {
		for (int id : ids) {
			View view = rootView.findViewById(id);
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
						invoke(target, method, parent, v, position, itemId);
					}
				});
			}
		}
	}

	private static void bindCheckedChange(final Object target, final Method method, View rootView, int[] ids) {
		for (int id : ids) {
			View view = rootView.findViewById(id);
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						invoke(target, method, buttonView, isChecked);
					}
				});
			}
		}
	}

	/** Calls method with as many of args as it takes; what it throws is thrown on. */
	private static void invoke(Object target, Method method, Object... args) {
		Object[] used = new Object[method.getParameterTypes().length];
		System.arraycopy(args, 0, used, 0, Math.min(used.length, args.length));
		try {
			method.setAccessible(true);
			method.invoke(target, used);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot call " + method, e);
		}
	}
}
