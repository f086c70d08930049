// Stand-in for ACCS's TaoBaseService: only its ExtraInfo (what comes with a message) is used here.
package com.taobao.accs.base;

public abstract class TaoBaseService {

    public static class ExtraInfo {
    }
}
