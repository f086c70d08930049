/*
 * Declares static native hooks to switch engine logging and trace dumps, set a native log
 * directory, and create or destroy a native UDP transport held as a long.
 */
package ali.mmpc.avengine;

public final class AvEngine {

	public static native boolean enableAvLog(boolean enable, int logLevel);

	public static native boolean enableAvTraceDump(boolean enable);

	public static native boolean enableMmpcNativeLog(
			String sDir);

	public static native long createNativeUdpTransport(
			String sLocalIp, int nLocalPort, int nRemotePort);

	public static native boolean destroyNativeUdpTransport(long longRet);

	// avlog 级别
	public enum TraceLevel {
		/**
		 * Levels are bit flags: TRACE_DEFAULT 0x00ff spans STATE_INFO to MODULE_CALL, while
		 * TRACE_ALL 0x0fff stops at TRACE_DEBUG 0x0800 and leaves out TRACE_INFO 0x1000 and
		 * TRACE_TERSE_INFO 0x2000.
		 */
		TRACE_NONE(0x0000), TRACE_STATE_INFO(0x0001), TRACE_WARNING(0x0002), TRACE_ERROR(
				0x0004), TRACE_CRITICAL(0x0008), TRACE_API_CALL(0x0010), TRACE_DEFAULT(
				0x00ff), TRACE_MODULE_CALL(0x0020), TRACE_MEMORY(0x0100), TRACE_TIMER(
				0x0200), TRACE_STREAM(0x0400), TRACE_DEBUG(0x0800), TRACE_INFO(
				0x1000), TRACE_TERSE_INFO(0x2000), TRACE_ALL(0x0fff);
		public final int level;

		private TraceLevel(int level) {
			this.level = level;
		}
	};

}
