// Stand-in for TLog's ProfessionLogCache. Nothing here writes profession logs, so there is no buffer to flush.
package com.taobao.tao.log.profession;

public class ProfessionLogCache {

    private static final ProfessionLogCache INSTANCE = new ProfessionLogCache();

    public static ProfessionLogCache getInstance() {
        return INSTANCE;
    }

    public void flushBuffer() {
    }
}
