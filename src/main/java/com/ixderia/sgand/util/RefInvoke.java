package com.ixderia.sgand.util;

import java.lang.reflect.Method;

public class RefInvoke {
	/**
	 * Calls a method found by name and parameter types; null when the class or method is missing or
	 * the call throws.
	 */
	public static Object invokeMethod(String className, String methodName, Object obj,
			Class[] paramTypes, Object[] args) {
		try {
			Method method = Class.forName(className).getMethod(methodName, paramTypes);
			return method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
