package ali.mmpc.util;

import java.io.IOException;

public class SystemUtils {

	public static void runShellCommand(String command) throws IOException {
		Process process = Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
		try {
			// Blocks until the command exits; an interrupt ends the wait early and keeps the
			// interrupt flag set.
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
