package com.miui.launcher.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches hidden or host-only members by reflection. A method is named by its name and its
 * signature, the JVM descriptor that getMethodSignature builds. A failed call or lookup is logged
 * and gives null, so callers treat an absent member like an absent value.
 */
public class ReflectUtils {
	private static final String TAG = "Launcher.ReflectUtils";

	/**
	 * The return type comes first: getMethodSignature(void.class, int.class, String.class) gives
	 * "(ILjava/lang/String;)V".
	 */
	public static String getMethodSignature(Class<?> returnType, Class<?>... paramTypes) {
		StringBuilder signature = new StringBuilder("(");
		for (Class<?> type : paramTypes) {
			signature.append(getDescriptor(type));
		}
		return signature.append(')').append(getDescriptor(returnType)).toString();
	}

	private static String getDescriptor(Class<?> type) {
		if (type.isArray()) {
			return type.getName().replace('.', '/');
		}
		if (!type.isPrimitive()) {
			return "L" + type.getName().replace('.', '/') + ";";
		}
		// The other primitives are named by their first letter: int I, byte B, char C, short S,
		// float F, double D.
		return type == void.class ? "V" : type == boolean.class ? "Z" : type == long.class ? "J"
				: String.valueOf(Character.toUpperCase(type.getName().charAt(0)));
	}

	/**
	 * Looks in clazz and its superclasses, so a method declared on a base class is found from the
	 * runtime class of the target. A static method takes a null target.
	 */
	public static Object invokeObject(Class<?> clazz, Object target, String name, String signature, Object... args) {
		try {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					if (method.getName().equals(name)
							&& getMethodSignature(method.getReturnType(), method.getParameterTypes()).equals(signature)) {
						method.setAccessible(true);
						return method.invoke(target, args);
					}
				}
			}
			Log.w(TAG, "No method " + clazz.getName() + "." + name + signature);
		} catch (Exception e) {
			Log.w(TAG, "Fail at " + name + signature, e);
		}
		return null;
	}

	public static void invoke(Class<?> clazz, Object target, String name, String signature, Object... args) {
		invokeObject(clazz, target, name, signature, args);
	}

	/**
	 * Null when no class has that name.
	 */
	public static Class<?> getClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Calls a public method found by name and parameter types (null for none); the result is cast
	 * to returnType, so a method returning a subtype, such as an array of a hidden class for
	 * Object[].class, is found too.
	 */
	public static <T> T callObjectMethod(Object target, Class<T> returnType, String name, Class<?>[] paramTypes, Object... args) {
		try {
			return returnType.cast(target.getClass().getMethod(name, paramTypes).invoke(target, args));
		} catch (Exception e) {
			Log.w(TAG, "Fail at " + name, e);
			return null;
		}
	}

	public static Object getObjectField(Object target, String name) {
		try {
			return findField(target.getClass(), name).get(target);
		} catch (Exception e) {
			Log.w(TAG, "Fail at reading " + name, e);
			return null;
		}
	}

	public static void setObjectField(Object target, String name, Object value) {
		try {
			findField(target.getClass(), name).set(target, value);
		} catch (Exception e) {
			Log.w(TAG, "Fail at writing " + name, e);
		}
	}

	private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
