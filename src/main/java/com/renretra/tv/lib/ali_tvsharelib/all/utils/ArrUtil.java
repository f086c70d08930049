/*
 * Copies an Object array into a new array whose runtime element type is desc, checking each
 * element's type on the way.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Array;

public class ArrUtil {
    @SuppressWarnings("unchecked")
    public static<T> T[] safeConvertArr(Object[] src, Class<? extends T> desc) {
        AssertEx.logic(src != null);
        T [] tarr = (T[])Array.newInstance(desc, src.length);
        for(int idx = 0; idx < tarr.length; idx++) {
            // Throws ClassCastException for an element that is not a desc; a null element is
            // copied as null.
            T titem = desc.cast(src[idx]);
            tarr[idx] = titem;
        }
        return tarr;
    }
}
