/*
 * Stands in for ALog of the network SDK (anet, Alibaba's, not to be had): the two log switches the app sets.
 */
package anet.channel.util;

public class ALog {
    private static volatile boolean sUseTlog = true;
    private static volatile boolean sPrintLog = false;

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }
}
