package ali.mmpc.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LoggerUtil {

	private static final String LOG_PATTERN = "%d{HH:mm:ss.SSS} %-5p [%c] %m%n";

	private static boolean loggerFlag = false;

	public static Logger getLogger(String name) {
		// Sets up the root first, so loggers taken in static initializers also print.
		initRoot();
		return Logger.getLogger(name);
	}

	public synchronized static void initLogger(String app, boolean printLog, boolean debugLevel) {
		initRoot();
		loggerFlag = printLog;
		// printLog false turns all output off; otherwise debugLevel picks DEBUG or INFO.
		Logger.getRootLogger().setLevel(printLog ? (debugLevel ? Level.DEBUG : Level.INFO) : Level.OFF);
		Logger.getRootLogger().info("logger of " + app + " initialized");
	}

	public static boolean getLoggerFlag() {
		return loggerFlag;
	}

	public static void markMilestoneLog(Logger logger, String milestone) {
		logger.info("==== " + milestone + " ====");
	}

	public static void printException(Logger logger, Throwable e) {
		logger.error(e.toString(), e);
	}

	private synchronized static void initRoot() {
		Logger root = Logger.getRootLogger();
		// The appender is added only while the root has none, so repeated calls never duplicate
		// output.
		if (!root.getAllAppenders().hasMoreElements()) {
			root.addAppender(new ConsoleAppender(new PatternLayout(LOG_PATTERN), ConsoleAppender.SYSTEM_OUT));
			root.setLevel(Level.INFO);
		}
	}
}
