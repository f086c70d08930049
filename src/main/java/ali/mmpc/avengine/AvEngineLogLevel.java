/*
 * Holds trace-level bit masks as int constants that can be OR-ed together, e.g. kTraceWarning |
 * kTraceError = 0x0006; most values match AvEngine.TraceLevel.
 */
package ali.mmpc.avengine;

public class AvEngineLogLevel {
    public static final int kTraceStateInfo          = 0x0001;
    public static final int kTraceWarning            = 0x0002;
    public static final int kTraceError              = 0x0004;
    public static final int kTraceCritical           = 0x0008;
    public static final int kTraceApiCall            = 0x0010;
    /**
     * 0x00ff covers the low eight bits, so it includes kTraceStateInfo through kTraceModuleCall.
     */
    public static final int kTraceDefault            = 0x00ff;
    public static final int kTraceModuleCall         = 0x0020;
    public static final int kTraceMemory             = 0x0100;   // memory info
    public static final int kTraceTimer              = 0x0200;   // timing info
    public static final int kTraceStream             = 0x0400;   // "continuous" stream of data
    public static final int kTraceDebug              = 0x0800;   // debug
    public static final int kTraceInfo               = 0x1000;   // debug info

    public static final int kTraceTerseInfo          = 0x2000;

    public static final int kTraceForParse             = 0x4000;
    /**
     * Unlike TraceLevel.TRACE_ALL (0x0fff), 0xffff also sets kTraceInfo, kTraceTerseInfo and
     * kTraceForParse.
     */
    public static final int kTraceAll                = 0xffff;
}
