/*
 * Resolves Android resource ids and styleable arrays by name by reading static fields of the R
 * classes generated for the package given to initR. initR stores the Context and package name in
 * static fields that every lookup reads, so it must run before any other call. Each typed accessor
 * passes a resource type to one reflective helper, which builds the nested class name, reads the
 * named field and casts it to the caller's type.
 */
package com.yunos.videochat.phone.app;

import android.content.Context;

import java.lang.reflect.Field;

public class RR {
    private static Context mContext;
    private static String mPk;

    /**
     * Later calls replace both values for all callers, because this state is static and shared.
     */
    public static void initR(Context context, String packName) {
        mContext = context;
        mPk = packName;
    }

    private RR(Context context, String packName) {
        mContext = context;
        mPk = packName;
    }

    private static int getResouceID(String type, String id) {
        return mContext.getResources().getIdentifier(id, type, mPk);
    }

    private static final <T> T getFieldFromStyleable(String name) {
        Object field = null;
        try {
            // Nested classes load by binary name, so package "a.b" gives "a.b.R$styleable".
            Class<?> clazz = Class.forName(mPk + ".R$styleable");

            Field f = clazz.getField(name);
            if (f != null) {
                // A null receiver works because generated R fields are static.
                field = f.get(null);
            }
        } catch (Throwable e) {
            // Any lookup failure is printed and swallowed, which leaves field null.
            e.printStackTrace();
        }

        return (T) field;
    }

    private static final <T> T getFieldFromRes(String type, String id) {
        Object field = null;
        try {
            Class<?> clazz = Class.forName(mPk + ".R$" + type);

            Field f = clazz.getField(id);
            if (f != null) {
                field = f.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return (T) field;
    }

    /**
     * Returns null when no array with that name is found.
     */
    public static int[] getStyleableArray(String id) {
        int[] arr = getFieldFromStyleable(id);
        return arr;
    }

    public static int drawable(String id) {
        return getFieldFromRes("drawable", id);
    }

    public static int id(String id) {
        return getFieldFromRes("id", id);
    }

    public static int layout(String id) {
        return getFieldFromRes("layout", id);
    }

    public static int style(String id) {
        return getFieldFromRes("style", id);
    }

    public static int string(String id) {
        return getFieldFromRes("string", id);
    }

    public static int color(String id) {
        return getFieldFromRes("color", id);
    }

    public static int anim(String id) {
        return getFieldFromRes("anim", id);
    }

    public static int raw(String id) {
        return getFieldFromRes("raw", id);
    }

    public static int dimen(String id) {
        return getFieldFromRes("dimen", id);
    }

    /**
     * Reads an int index entry from R$styleable rather than an array, unboxed from the generic
     * result.
     */
    public static int styleable(String id) {
        return getFieldFromStyleable(id);
    }
}
