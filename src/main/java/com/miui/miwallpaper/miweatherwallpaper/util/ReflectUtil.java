/*
 * Calls a static method declared on clazz, found by name and exact parameter types, making it
 * accessible first so private methods work. Every reflection failure is passed to the caller.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {
    public static Object callStaticObjectMethod(Class<?> clazz, String methodName,
                                                Class<?>[] paramTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
