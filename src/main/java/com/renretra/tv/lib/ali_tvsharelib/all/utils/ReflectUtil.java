/*
 * Reads and writes fields by name through reflection, making each field accessible first so
 * private fields work too. The get and set helpers pass IllegalAccessException and
 * NoSuchFieldException on to the caller.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static boolean haveCls(String clsName) {
        AssertEx.logic(StrUtil.isValidStr(clsName));
        Class cls = null;
        try {
            // When the class is found, Class.forName also initialises it, so its static
            // initialisers run; only ClassNotFoundException counts as absent.
            cls = Class.forName(clsName);
        } catch (ClassNotFoundException e) {

        }

        return cls != null;
    }

    public static int getInt(Object obj, Class<?> cls, String name) throws IllegalAccessException, NoSuchFieldException {
        // For a static field obj is ignored.
        return getField(cls, name).getInt(obj);
    }

    public static void setInt(Object obj, Class<?> cls, String name, int val) throws IllegalAccessException, NoSuchFieldException {
        getField(cls, name).setInt(obj, val);
    }


    public static String getString(Object obj, Class<?> cls, String name) throws IllegalAccessException, NoSuchFieldException {
        return (String) getField(cls, name).get(obj);
    }

    public static Object getObj(Object obj, Class<?> cls, String name) throws IllegalAccessException, NoSuchFieldException {
        return getField(cls, name).get(obj);
    }

    private static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        AssertEx.logic(cls != null);
        AssertEx.logic(StrUtil.isValidStr(name));
        // getDeclaredField searches cls alone, not its superclasses, so cls must be the class that
        // declares the field.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
