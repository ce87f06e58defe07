/*
 * Creates classes and objects by reflection from a class name or a Class, logging the failures it
 * catches through LogUtils and returning null instead of throwing. The name-based overloads first
 * resolve the class with getclass, then construct it through a public constructor whose parameter
 * types match, or through the no-argument one.
 */
package com.jc.intelligentfire.utils;

import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 反射帮助类
 * 
 */
public class ReflectUtils {

	/**
	 * 获得该类的Class 实例
	 * 
	 * @param name
	 * @return
	 */
	public static Class<?> getclass(String name) {
		Class<?> c = null;
		try {
			// The name must be fully qualified, such as java.lang.String.
			c = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			LogUtils.e(ex.getMessage(), ex);
		}

		return c;
	}

	/**
	 * 获得该类的一个对象实例
	 * 
	 * @param name
	 *            名称
	 * @param classParas
	 *            参数类型
	 * @param paras
	 *            参数对象
	 * @return
	 */

	public static Object getInstance(String name, Class<?>[] classParas,
			Object[] paras) {
		Object o = null;

		try {
			Class<?> c = getclass(name);
			// An unknown name leaves c null; the call then fails inside its catch-all Exception
			// handler and null is still returned.
			o = getInstance(c, classParas, paras);

		} catch (SecurityException ex) {
			LogUtils.e(ex.getMessage(), ex);
		}
		return o;

	}

	/**
	 * 获得该类的一个对象实例
	 * 
	 * @param c
	 *            类
	 * @param classParas
	 *            参数类型
	 * @param paras
	 *            参数对象
	 * @return
	 */

	public static Object getInstance(Class<?> c, Class<?>[] classParas,
			Object[] paras) {
		Object o = null;

		// getConstructor finds only public constructors whose parameter types match classParas
		// exactly and in order; paras must line up with them or the logged
		// IllegalArgumentException follows.
		try {
			// 获得构造函数
			Constructor<?> con = c.getConstructor(classParas);

			try {
				o = con.newInstance(paras);

			} catch (InstantiationException ex) {
				LogUtils.e(ex.getMessage(), ex);
			} catch (IllegalAccessException ex) {
				LogUtils.e(ex.getMessage(), ex);
			} catch (IllegalArgumentException ex) {
				LogUtils.e(ex.getMessage(), ex);
			} catch (InvocationTargetException ex) {
				LogUtils.e(ex.getMessage(), ex);
			}

		} catch (NoSuchMethodException ex) {
			LogUtils.e(ex.getMessage(), ex);
		} catch (SecurityException ex) {
			LogUtils.e(ex.getMessage(), ex);
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}

		return o;

	}

	/**
	 * 获得一个类的对象，前提是该类必须有一个无参数的构造函数！
	 * 
	 * @param name
	 *            类的名称
	 * @return
	 */
	public static Object getInstance(String name) {
		Class<?> c = getclass(name);
		Object o = null;
		// 找不到类时返回null
		if (c == null) {
			return o;
		}
		try {
			// Uses the public no-argument constructor; a class without one ends in a logged
			// exception and null.
			o = c.newInstance();
		} catch (InstantiationException ex) {
			LogUtils.e(ex.getMessage(), ex);
		} catch (IllegalAccessException ex) {
			LogUtils.e(ex.getMessage(), ex);
		}

		return o;

	}

}
