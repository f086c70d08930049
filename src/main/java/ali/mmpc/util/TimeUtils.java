package ali.mmpc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/* current time usable in a file name */
	public static String getCurTimeStr() {
		// Milliseconds keep names apart within a second; the fixed locale keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}
}
