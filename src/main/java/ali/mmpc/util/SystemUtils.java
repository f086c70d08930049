package ali.mmpc.util;

import java.io.IOException;
import java.io.InputStream;

public class SystemUtils {

	public static void runShellCommand(String command) throws IOException {
		Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
		try {
			// drain the output, so that a command writing much of it doesn't block on a full pipe
			InputStream output = process.getInputStream();
			byte[] buffer = new byte[4096];
			while (output.read(buffer) != -1) {
			}
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			process.destroy();
		}
	}
}
