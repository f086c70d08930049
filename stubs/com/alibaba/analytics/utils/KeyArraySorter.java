// Stand-in for UT analytics' KeyArraySorter: sorts the keys that a signature covers.
package com.alibaba.analytics.utils;

import java.util.Arrays;
import java.util.Collections;

public class KeyArraySorter {

    private static final KeyArraySorter INSTANCE = new KeyArraySorter();

    public static KeyArraySorter getInstance() {
        return INSTANCE;
    }

    public String[] sortResourcesList(String[] keys, boolean ascending) {
        String[] sorted = keys.clone();
        Arrays.sort(sorted, ascending ? null : Collections.<String>reverseOrder());
        return sorted;
    }
}
