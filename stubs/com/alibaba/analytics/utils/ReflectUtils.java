// Stand-in for UT analytics' ReflectUtils: calls a method by name; null when it isn't there.
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            return invokeStaticMethod(Class.forName(className), methodName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) {
        try {
            return clazz.getMethod(methodName).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName) {
        return invokeMethod(target, methodName, new Object[0]);
    }

    public static Object invokeMethod(Object target, String methodName, Object[] params, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(methodName, types);
            return method.invoke(target, params);
        } catch (Exception e) {
            return null;
        }
    }
}
