// Stand-in for UT analytics' LogAssemble: a log's content is its fields as key=value, joined by "||".
package com.alibaba.analytics.core.logbuilder;

import java.util.HashMap;
import java.util.Map;

public class LogAssemble {

    public static Map<String, String> disassemble(String content) {
        Map<String, String> fields = new HashMap<String, String>();
        if (content != null) {
            for (String field : content.split("\\|\\|")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    fields.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
        }
        return fields;
    }
}
